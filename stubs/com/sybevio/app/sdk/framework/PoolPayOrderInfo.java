package com.sybevio.app.sdk.framework;

/**
 * Stand-in for the pool aggregator framework's PoolPayOrderInfo (outside code that no registry
 * serves): the order the pool server created (its queryId, postAmount, serverId and roleId).
 */
public class PoolPayOrderInfo {

    private final String queryId;
    private final String postAmount;
    private final String serverID;
    private final String roleID;

    public PoolPayOrderInfo(String queryId, String postAmount, String serverID, String roleID) {
        this.queryId = queryId;
        this.postAmount = postAmount;
        this.serverID = serverID;
        this.roleID = roleID;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getPostAmount() {
        return postAmount;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }
}
