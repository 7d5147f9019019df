/*
 * Listens to the reassignment confirm dialog and resends the same driver's reassignment through
 * the activity, with force set to "true".
 */
package com.ly.domestic.driver.op;

import app.dialog.AskDialog;

class ForceConfirmListener implements AskDialog.AskListener
{
    final DriverModifyCallback callback;

    ForceConfirmListener(DriverModifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void select(int id) {
        // 1 为确定，确认后强制改派
        if (id == 1)
        {
            callback.activity.modifyDriver("true", callback.driverId);
        }
    }
}
