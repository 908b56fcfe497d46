package app.contract;

public interface GiftActions {

    /**
     * The caller supplies pltId, and it is sent as the p_id field.
     */
    void loadGifts(int pltId, String uid);

    void redeemGiftCode(int pltId, String uid, String giftId);
}
