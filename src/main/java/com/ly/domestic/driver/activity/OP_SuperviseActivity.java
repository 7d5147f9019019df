/*
 * Shows a static screen with a titled bar whose back button closes the activity; it keeps no state
 * beyond its two views.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;

public class OP_SuperviseActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_supervise);

        backLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);

        // The back layout is the only view given this listener, so onClick handles just its id.
        backLayout.setOnClickListener(this);
        titleText.setText("纪检监督");
    }

}
