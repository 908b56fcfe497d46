package app.contract;

import com.talriria.sdk.oversea.core.common.entity.RoleData;

public interface VipActions {

    /**
     * The VIP info upload sends the phone, email, area code, contact and birthday fields alongside
     * the RoleData.
     */
    void loadVipInfo(RoleData role);

    void reportDialogState(RoleData role);

    /**
     * Takes seven arguments, six of them strings in a fixed order, so swapping two still compiles.
     */
    void uploadVipInfo(RoleData role, String tel, String email, String areaNum, String communicationType, String communicationNum, String birthday);
}
