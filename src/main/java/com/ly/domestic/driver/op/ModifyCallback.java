/*
 * Handles the reply to a driver-change request from OP_DriverSearchActivity.modifyOrder. It stores
 * the reply's prompt on the activity. A request sent with force "false" then shows that prompt in
 * a confirm dialog, and the dialog's ConfirmListener resends the change with force "true". A
 * forced request calls finishTaskActivities instead.
 */
package com.ly.domestic.driver.op;

import com.ly.domestic.driver.DomesticApplication;

import app.dialog.AskDialog;

import app.util.ApiRequest;

import org.json.JSONObject;

class ModifyCallback extends ApiRequest {
    final OP_DriverSearchActivity activity;
    final String force;
    final String driverId;
    ModifyCallback(OP_DriverSearchActivity activity,String force,String driverId){
        this.activity = activity;
        this.force = force;
        this.driverId = driverId;
    }
    @Override
    public void onSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A reply without a data object leaves the prompt empty, so the dialog title is empty.
        if (data == null){
            activity.prompt = "";
        }else{
            activity.prompt = data.optString("prompt","");
        }
        // force must not be null; only the exact text "false" leads to the dialog.
        if (force.equals("false")){
            AskDialog askDialog = new AskDialog(activity);
            askDialog.setLeftText("取消");
            askDialog.setRightText("确定");
            askDialog.setTitleText(activity.prompt);
            askDialog.setListener(new ConfirmListener(this));
            askDialog.show();
        }else{
            DomesticApplication.getInstance().finishTaskActivities();
        }

    }

    @Override
    public void onError() {

    }
}
