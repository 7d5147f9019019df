/*
 * Shows the account-closing screen and sends the close request only after the driver confirms it.
 * The back row finishes the activity. The enter button opens a confirmation dialog, and choosing
 * position 1 there sends the request. On success the explanatory layout is swapped for the result
 * text. That text is hidden in onCreate, so before the request succeeds only the explanatory
 * layout is visible.
 */
package com.ly.domestic.driver.miaozou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.util.ApiRequest;

import com.ly.domestic.driver.R;

import org.json.JSONObject;

/**
 * desc   : 账号注销
 */
public class CloseAccountActivity extends HomeActivity implements View.OnClickListener {
    private TextView titleText;

    private RelativeLayout backLayout;
    /**
     * contentLayout and contentText are shown one at a time: contentLayout before the account is
     * closed, contentText after a successful close.
     */
    private LinearLayout contentLayout;
    private TextView contentText;
    private TextView enterText;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.enter:
                // A new dialog is built on each tap, so repeated taps never reuse a previously
                // dismissed instance.
                AskDialog askDialog = new AskDialog(this);
                askDialog.setTitleText("您确定要注销账户吗？");
                askDialog.setLeftText("取消");
                askDialog.setRightText("确认");
                askDialog.setListener(new AskDialog.AskListener() {

                    @Override
                    public void select(int position) {
                        // Only position 1 sends the request; any other position leaves the screen
                        // as it is.
                        if (position == 1) {
                            ApiRequest apiRequest = new ApiRequest() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    // The swap happens only in onSuccess, so a failed request
                                    // leaves the explanatory layout visible and the driver can try
                                    // again.
                                    contentLayout.setVisibility(View.GONE);
                                    contentText.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {

                                }
                            };
                            // The request is tagged with the close-account endpoint before it is
                            // sent with this activity as its context.
                            apiRequest.cancelTag("https://api.driver.example/internalCarMerchantAppApi/v1/driver/driver/closeAccount");
                            apiRequest.request(CloseAccountActivity.this, true);
                        }
                    }
                });
                askDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_account_activity);

        titleText = findViewById(R.id.tv_title_content);
        backLayout = findViewById(R.id.rl_title_black);
        contentLayout = findViewById(R.id.ll_content);
        contentText = findViewById(R.id.tv_content);
        enterText = findViewById(R.id.enter);

        enterText.setOnClickListener(this);
        backLayout.setOnClickListener(this);


        // Hidden at start so the result text cannot appear before a successful close.
        contentText.setVisibility(View.GONE);

        titleText.setText("账号注销");

    }
}
