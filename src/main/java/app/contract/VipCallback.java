package app.contract;

import com.talriria.sdk.oversea.core.common.entity.VipData;

public interface VipCallback {

    /**
     * A report or upload the server accepted comes through onSubmitSuccess, which carries no data.
     */
    void onVipLoaded(VipData vip);
    void onSubmitSuccess();
    void onFail(String msg);
}
