/*
 * Receives gift lists, the code and hint from a redemption for a gift id, or failures.
 */
package app.contract;

import com.talriria.sdk.oversea.core.common.entity.GiftData;

import java.util.ArrayList;

public interface GiftCallback {

    void onGifts(ArrayList<GiftData> gifts);
    void onRedeemResult(String giftId, String code, String msg);
    void onFail(String msg);
}
