/*
 * First step of changing the login phone number. It checks that the entered number is non-empty
 * and exactly 11 characters long, then passes it to ChangePhoneTwoActivity as the "phone" extra. A
 * text watcher keeps the next button enabled only while the field holds text.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ToastUtil;

import com.ly.domestic.driver.R;

public class ChangePhoneOneActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;

    private TextView nextButton;
    private EditText phoneEditText;



    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_change_phone_next:
                // The checks run in order. Empty input shows the first toast, and any other length
                // than 11 shows the second; for example, a 10-character entry gets "请输入正确的手机号".
                // Only the length is checked, not the characters.
                if (phoneEditText.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请输入手机号");
                    return;
                }
                if (phoneEditText.getText().toString().length() != 11) {
                    ToastUtil.showShort(this, "请输入正确的手机号");
                    return;
                }

                Intent intent = new Intent(ChangePhoneOneActivity.this,ChangePhoneTwoActivity.class);
                intent.putExtra("phone",phoneEditText.getText().toString());
                // This activity does not finish, so it stays beneath the second step.
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_one_activity);
        initViews();

    }

    private void initViews () {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("登录手机号更改");

        nextButton = (TextView) findViewById(R.id.tv_change_phone_next);
        nextButton.setOnClickListener(this);

        phoneEditText = (EditText) findViewById(R.id.et_change_phone_one_num);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled state follows each edit. Clearing the field disables the button
                // again, and the state before the first edit comes from the layout.
                if (s.toString().length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }





}
