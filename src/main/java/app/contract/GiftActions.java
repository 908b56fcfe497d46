package app.contract;

public interface GiftActions {

    /**
     * The caller supplies the product id, and it is sent as the p_id field.
     */
    void loadGifts(int productId, String uid);

    void redeemGiftCode(int productId, String uid, String giftId);
}
