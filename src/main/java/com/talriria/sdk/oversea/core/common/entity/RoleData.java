/*
 * Describes one game character: server number, name, remark, channel mark, role id, level, area
 * name and owning uid. Fields are plain mutable values with no checks, so sid and level start at 0
 * and the strings start at null until set. toString prints them in declaration order, with
 * areaName shown under the label AreaName.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class RoleData {
    /**
     * An int, unlike the string roleId, so a missing server reads as 0 rather than null.
     */
    private int sid;
    private String name;
    private String remark;
    private String channel_mark;
    private String roleId;
    /**
     * Any int is accepted, including 0 or a negative value. Nothing enforces a range.
     */
    private int level;
    private String areaName;
    private String uid;

    public String getAreaName() {
        return areaName;
    }

    public String getChannel_mark() {
        return channel_mark;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setChannel_mark(String channel_mark) {
        this.channel_mark = channel_mark;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Null strings print inside quotes as 'null', so an unset field and the literal text null
        // look the same.
        return "RoleData{" +
                "sid=" + sid +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", channel_mark='" + channel_mark + '\'' +
                ", roleId='" + roleId + '\'' +
                ", level=" + level +
                ", AreaName='" + areaName + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
