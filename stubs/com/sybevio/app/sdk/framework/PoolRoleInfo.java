package com.sybevio.app.sdk.framework;

/**
 * Stand-in for the pool aggregator framework's PoolRoleInfo (outside code that no registry serves):
 * the role the game reports; callType "1" is entering the game, "2" a level-up.
 */
public class PoolRoleInfo {

    private String callType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
