/*
 * Shows the personal center for a driver who has not registered. initViews binds the rows, loads a
 * round head image and shows the stored cellphone masked. Rows open the agreement, phone-change
 * and password-change screens, or check for a new version. The version check calls
 * showUpdateDialog when the server reports an update, and a forced update that is declined closes
 * the app's activities. Exit sends a logout request, clears the token and cellphone entries from
 * the preferences, and restarts at the login screen in a new task.
 */
package com.ly.domestic.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;
import com.ly.domestic.driver.miaozou.log.PassChangeActivity;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.ApkUpdater;
import app.util.CircleTransform;
import app.util.ToastUtil;

import org.json.JSONObject;

/**
 * Description: 未注册的个人中心页面
 */
public class UnregistPersonalCenterActivity extends HomeActivity implements View.OnClickListener{
	private RelativeLayout privacyAgreementLayout;	
	private RelativeLayout serviceAgreementLayout;	
	private RelativeLayout versionLayout;
	private RelativeLayout titleBlackLayout;
	private RelativeLayout changePhoneLayout;
	private RelativeLayout changePassLayout;

	private TextView versionText;
	private TextView exitText;
	private TextView titleText;
	private TextView phoneText;

	/**
	 * Kept as a field so that both dialog buttons can cancel the same instance.
	 */
	private Dialog upversionDialog;
	private ImageView headImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unregist_personalcenter);
		initViews();
	}

	private void initViews() {
		changePhoneLayout = (RelativeLayout)findViewById(R.id.rl_change_phone);
		changePhoneLayout.setOnClickListener(this);
		changePassLayout = (RelativeLayout)findViewById(R.id.rl_change_pass);
		titleBlackLayout = (RelativeLayout)findViewById(R.id.rl_title_black);
		titleBlackLayout.setOnClickListener(this);
		changePassLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleText.setText("个人中心");
		headImage = (ImageView)findViewById(R.id.head);
		phoneText = (TextView)findViewById(R.id.phone);
		privacyAgreementLayout = (RelativeLayout)findViewById(R.id.privacy_agreement);
		serviceAgreementLayout = (RelativeLayout)findViewById(R.id.service_agreement);
		versionLayout = (RelativeLayout)findViewById(R.id.rl_version);
		versionText = (TextView)findViewById(R.id.version);
		exitText = (TextView)findViewById(R.id.exit);
		// Glide centre-crops the bundled head drawable and rounds it with CircleTransform.
		Glide.with(this).load(R.drawable.icon_unregist_head).centerCrop().transform(new CircleTransform(this)).into(headImage);
		versionText.setText("4.0.65");
		String phone = getPrefs().getString("cellphone", "");
		// Only values over ten characters are masked, keeping the first three and the last four,
		// so "12345678901" shows as "123****8901"; shorter values leave the layout's text.
		if (phone.length()>10){
			phoneText.setText(phone.substring(0,3) + "****" + phone.substring(phone.length()-4));
		}
		privacyAgreementLayout.setOnClickListener(this);
		serviceAgreementLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	/**
	 * The call is sent without waiting for the outcome, since both callbacks are empty and errors
	 * are not shown; the caller clears the local session either way.
	 */
	private void logout() {
		ApiRequest logoutRequest = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject response) {

			}

			@Override
			public void onError() {

			}
		};

		logoutRequest.cancelTag("https://api.carservice.example/internalCarMerchantAppApi/v1/driver/driver/logout");
		// 设置若请求失败的时候不弹修弹框
		logoutRequest.setShowError(false);
		logoutRequest.validate(getToken());
		logoutRequest.request(this, false);
	}

	private void showUpdateDialog(String content, final String downloadUrl,
			final int flag) {
		upversionDialog = new Dialog(this);
		// The dialog cannot be cancelled with back or an outside touch, so the user has to pick
		// one of its two buttons.
		upversionDialog.setCancelable(false);
		Window win = upversionDialog.getWindow();
		win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.float_transparent)));
		win.setGravity(Gravity.CENTER);
		// Window features must be requested before content is set, which is why this comes before
		// setContentView and show.
		upversionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		win.setContentView(R.layout.item_splash_upversion_dialog);
		upversionDialog.show();

		TextView contentTv = (TextView) win
				.findViewById(R.id.tv_upversion_dialog_content);
		TextView cancelTv = (TextView) win
				.findViewById(R.id.tv_upversion_dialog_clean);
		TextView confirmTv = (TextView) win
				.findViewById(R.id.tv_upversion_dialog_up);

		// Turns each literal backslash-n pair from the server text into a real line break, so
		// "a\\nb" shows on two lines.
		content = content.replace("\\n", "\n");
		contentTv.setText(content);

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != upversionDialog){
					upversionDialog.cancel();
				}
				// flag 1 marks a forced update, so declining it closes this screen and all
				// activities the application tracks.
				if (flag == 1) {
					finish();
					DomesticApplication.getInstance().finishActivities();
				}
			}
		});
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != upversionDialog){
					upversionDialog.cancel();
				}
				// Starts the download from the server-supplied url after the dialog is closed.
				ApkUpdater downloader = new ApkUpdater(
						UnregistPersonalCenterActivity.this, downloadUrl);
				downloader.show2();
			}
		});
	}
	private void checkVersion() {
		// 发起检测更新的网络请求
		ApiRequest versionRequest = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// A missing update field counts as 0, which means the app is up to date.
				int update = data.optInt("update", 0);
				if (update == 0) {
					ToastUtil.showShort(UnregistPersonalCenterActivity.this,"当前为最新版本");

				} else { // 有新版本
					String message = data.optString("message", "");
					String downloadUrl = data.optString("url");
					String msgUpperCase = message;
					// force defaults to 0, so a missing field makes the update optional.
					int flag = data.optInt("force", 0);

					showUpdateDialog(msgUpperCase, downloadUrl, flag);
				}

			}

			@Override
			public void onError() {
				
			}
		};

		// 加入数据和配置请求参数数据
		versionRequest.cancelTag("https://api.carservice.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/version");
		// Builds the request with OAuth parameters, the token, the current version name, a fixed
		// edition value and the stored cityId, with error popups turned off.
		versionRequest.addOAuthParams();
		versionRequest.validate(getToken());
		versionRequest.addParam("version",getVersionName());
		versionRequest.addParam("edition", "114");
		versionRequest.addParam("cityId",getPrefs().getString("cityId",""));
		versionRequest.setShowError(false);
		versionRequest.request(this,true);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_title_black:
			finish();
			break;
		case R.id.privacy_agreement:
			Intent privacyIntent = new Intent(this,
					AgreementActivity.class);
			privacyIntent.putExtra("type",0);
			startActivity(privacyIntent);
			break;
		case R.id.service_agreement:
			Intent serviceIntent = new Intent(this,
					AgreementActivity.class);
			serviceIntent.putExtra("type",1);
			startActivity(serviceIntent);
			break;
		case R.id.rl_version:
			checkVersion();
			break;
		case R.id.rl_change_phone:
			startActivity(new Intent(UnregistPersonalCenterActivity.this,
					ChangePhoneOneActivity.class));
			break;
		case R.id.rl_change_pass:
			startActivity(new Intent(UnregistPersonalCenterActivity.this,
					PassChangeActivity.class));
			break;
		case R.id.exit:
			// logout() runs before the preferences are edited, so its request is built before the
			// token is blanked.
			logout();

			SharedPreferences prefs = getPrefs();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("token", "");
			editor.remove("cellphone");
			editor.remove("cellphoneView");
			editor.commit();
			Intent intent = new Intent(UnregistPersonalCenterActivity.this, NewLoginActivity.class);
			// NEW_TASK together with CLEAR_TASK clears the existing back stack, so back cannot
			// return to logged-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
