/*
 * Handles the server's reply to a reassignment request. It stores the reply's prompt text on the
 * activity. If the request was not forced, it shows a cancel/confirm dialog titled with that
 * prompt, whose listener can resend the request with force set. A forced request closes the
 * activity instead.
 */
package com.ly.domestic.driver.op;

import app.dialog.AskDialog;
import app.util.ApiRequest;

import org.json.JSONObject;

class DriverModifyCallback extends ApiRequest
{
    final OP_DriverListActivity activity;
    final String force;
    final String driverId;

    DriverModifyCallback(OP_DriverListActivity activity, String force, String id) {
        this.activity = activity;
        this.force = force;
        driverId = id;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(JSONObject data) {
        JSONObject dataObject = data.optJSONObject("data");
        if (dataObject == null)
        {
            // A missing data object still sets prompt to an empty string, so the dialog title is
            // never left null.
            activity.prompt = "";
        }else
        {
            activity.prompt = dataObject.optString("prompt", "");
        }
        // Only the exact string "false" opens the dialog, so the forced resend from
        // ForceConfirmListener ends in finish() rather than in a second dialog.
        if (force.equals("false"))
        {
            AskDialog dialog = new AskDialog(activity);
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setTitleText(activity.prompt);
            dialog.setListener(new ForceConfirmListener(this));
            dialog.show();
        }else
        {
            activity.finish();
        }
    }

}
