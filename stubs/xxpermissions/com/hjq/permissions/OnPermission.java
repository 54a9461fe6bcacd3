// Stand-in for XXPermissions' (com.hjq.permissions) OnPermission callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * @param granted the permissions held
     * @param all     whether every requested permission is held
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * @param denied the permissions refused
     * @param quick  whether a refusal is permanent (the system no longer asks)
     */
    void noPermission(List<String> denied, boolean quick);
}
