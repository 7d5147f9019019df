/*
 * Shows the campaign rule text passed as the "activityRule" extra, rendered as HTML, on a
 * fullscreen screen whose title back area closes it.
 */
package com.ly.domestic.driver.miaozou.gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;

/**
 * 活动规则
 */
public class RuleActivity extends HomeActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This follows the fullscreen flag and comes before setContentView, which window feature
        // requests require.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

        setContentView(com.ly.domestic.driver.R.layout.rule_activity);


        Intent intent = getIntent();
        TextView textView = (TextView) findViewById(R.id.tv_rule);
        RelativeLayout titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is parsed as HTML, so tags in the rule text become styled spans instead of
        // literal text. NewDriverActivity sends the text "null" when no rule had arrived.
        textView.setText(Html.fromHtml(intent.getStringExtra("activityRule")));



    }
}
