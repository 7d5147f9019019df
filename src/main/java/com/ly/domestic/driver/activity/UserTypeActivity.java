/*
 * Lets the user pick personal or company, and the meaning of the pick depends on the userType
 * extra, which defaults to 1. With userType 2 both choices open the password screen, tagged 1 for
 * personal or 2 for company; otherwise personal opens the first registration screen and company
 * only closes this page.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

public class UserTypeActivity extends HomeActivity implements View.OnClickListener{

	private RelativeLayout titleBackLayout;
	private TextView titleText;

	private ImageView personalTypeView;
	private ImageView companyTypeView;


	/**
	 * Read once in onCreate; 2 selects the password flow and any other value the registration
	 * flow.
	 */
	private int userType;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		case R.id.rl_title_black:
			finish();
			break;
		case R.id.iv_user_type_per:
			if (userType == 2) {
				//修改登录密码
				Intent intent = new Intent(this, FindPassActivity.class);
				intent.putExtra("user_type", 1);
				startActivity(intent);
			} else {
				//注册
				startActivity(new Intent(this, RegisteredOneActivity.class));
			}
			// Every choice closes this page, so going back from the next screen does not return
			// here.
			finish();
			break;
		case R.id.iv_user_type_company:
			if (userType == 2) {
				//修改登录密码
				Intent intent = new Intent(this, FindPassActivity.class);
				intent.putExtra("user_type", 2);
				startActivity(intent);
			} else {
					//注册
				// No merchant registration screen exists in the app (OPRegisterOneActivity is
				// missing and has no endpoints), so this choice only closes the page.
			}
			finish();
			break;
			default:break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.user_type_activity);
		DomesticApplication.getInstance().addActivity(this);
		userType = getIntent().getIntExtra("userType", 1);
		titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleText.setText("选择用户");
		titleBackLayout.setOnClickListener(this);


		personalTypeView = (ImageView) findViewById(R.id.iv_user_type_per);
		personalTypeView.setOnClickListener(this);

		companyTypeView = (ImageView) findViewById(R.id.iv_user_type_company);
		companyTypeView.setOnClickListener(this);
		// The company option is made visible only in the password flow.
		if (userType == 2) {
			companyTypeView.setVisibility(View.VISIBLE);
		}



	}
	
	
}
