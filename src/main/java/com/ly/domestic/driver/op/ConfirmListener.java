/*
 * Reacts to the confirm dialog: selection 1 resends the driver change for the same driver with
 * force "true", and any other selection does nothing.
 */
package com.ly.domestic.driver.op;

import app.dialog.AskDialog;

class ConfirmListener implements AskDialog.AskListener{

    ModifyCallback callback;
    ConfirmListener(ModifyCallback callback){
        this.callback = callback;
    }

    @Override
    public void select(int selected) {
        switch (selected){
            case 1:
                callback.activity.modifyOrder("true",callback.driverId);
                break;
        }
    }
}
