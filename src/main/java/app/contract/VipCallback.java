package app.contract;

import com.talriria.sdk.oversea.core.common.entity.VipData;

public interface VipCallback {

    /**
     * An absent VIP record comes through onVipEmpty, not as a null argument.
     */
    void onVipLoaded(VipData vip);
    void onVipEmpty();
    void onFail(String msg);
}
