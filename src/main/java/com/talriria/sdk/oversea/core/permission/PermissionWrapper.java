/*
 * Mutable value describing one permission. It holds the permission string, the description that
 * the settings dialog shows, and a usage text that must also be non-empty for the dialog to list
 * it. It also records whether PermissionManager counts a denial as necessary when choosing between
 * result codes 1005 and 1006.
 */
package com.talriria.sdk.oversea.core.permission;

public class PermissionWrapper {
    private String permission;
    private String description;
    private String usage;
    private boolean necessary;

    public PermissionWrapper(String permission, String description, String usage, boolean necessary) {
        this.permission = permission;
        this.description = description;
        this.usage = usage;
        this.necessary = necessary;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Used as the key in PermissionManager's map; changing it after the wrapper is added leaves
     * the map keyed by the old value.
     */
    public String getPermission() {
        return permission;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * When false, PermissionManager drops the entry after a denial, so denying it alone still
     * yields 1005.
     */
    public boolean isNecessary() {
        return necessary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        return "PermissionWrapper{" +
                "permission='" + permission + '\'' +
                ", description='" + description + '\'' +
                ", usage='" + usage + '\'' +
                ", necessary=" + necessary +
                '}';
    }
}
