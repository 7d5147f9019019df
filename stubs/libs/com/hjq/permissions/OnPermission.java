// Stand-in for XXPermissions' result callback (library not served by any registry).
package com.hjq.permissions;

import java.util.List;

/** Receives the outcome of {@link XXPermissions#request(OnPermission)}. */
public interface OnPermission {

    /**
     * Called when at least one permission is granted.
     *
     * @param granted the granted permissions, in request order
     * @param all     true when every requested permission is granted
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * Called when at least one permission is denied (after {@link #hasPermission} for a partial grant).
     *
     * @param denied the denied permissions, in request order
     * @param quick  true when a denied permission can no longer be asked for by dialog
     *               ("don't ask again"), so only the settings page can grant it
     */
    void noPermission(List<String> denied, boolean quick);
}
