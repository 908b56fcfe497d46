package app.contract;

import com.talriria.sdk.oversea.core.common.entity.RoleData;

public interface RoleReportActions {

    /**
     * The detail variant sends area, role, power and VIP fields alongside the RoleData.
     */
    void uploadRole(RoleData role);

    void reportRole(RoleData role);

    void reportRoleDetail(RoleData role, String gameAreaId, String gameAreaName, String gameRoleId, String gameRoleName, String gameRolePower, String gameVipLevel);
}
