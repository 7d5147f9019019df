package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.RegisterMsgActivity;

import app.base.HomeActivity;

/**
 * 准备注册页面
 */
public class PrepareRegistActivity extends HomeActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens RegisterMsgActivity without the "status" extra. PersonalCenterActivity passes
            // status 1 to the same screen.
            case R.id.go:
                startActivity(new Intent(PrepareRegistActivity.this, RegisterMsgActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepareregist);
        ImageView btnBack = (ImageView) findViewById(R.id.back);
        TextView btnGo = (TextView) findViewById(R.id.go);
        btnBack.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }
}
