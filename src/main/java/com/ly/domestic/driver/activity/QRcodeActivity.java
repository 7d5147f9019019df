/*
 * Shows an invitation screen for the recommendId passed in the intent. It fetches the activity
 * data, then renders a QR code from the returned url, background images, the reward amount, the
 * invitee counts and the notes. The share fields from the same response are stored for later. The
 * invite button opens a bottom popup only when the response marked the activity valid, and the
 * popup sends the stored fields to WeChat moments, a WeChat chat or an SMS composer. A single
 * onClick handles the screen's buttons and the popup's buttons, and the generated QR bitmap is
 * recycled when the activity is destroyed.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.view.CustomPopup;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.base.BaseActivity;
import app.qrcode.QrCodeUtil;
import app.util.ApiRequest;
import app.util.ImageUtil2;
import app.util.ToastUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class QRcodeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView qrCodeImage;
	/**
	 * Created in the success callback and recycled in onDestroy, so it stays null if the screen
	 * closes before a response arrives.
	 */
	private Bitmap qrBitmap;
	private LinearLayout qrCodeLayout;
	private TextView amountText;
	private TextView invitedCountText;
	private TextView completeCountText;
	private Button inviteButton;

	private TextView notesText;
	/**
	 * Stays false until the response sets it, so tapping invite before the request returns shows
	 * the "activity has ended" toast.
	 */
	private boolean valid;
	private CustomPopup sharePopup;
	/**
	 * The share fields come from the same response as the screen data and are read only when the
	 * user picks a share target.
	 */
	private String shareTitle;
	private String shareDescription;
	private String shareImage;
	private String shareUrl;
	private String shareMessage;
	private RelativeLayout titleLayout;
	private ImageView bgImage;

	@Override
	protected int getLayoutId() {
		return R.layout.qrcode_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers leaving the screen before any response has created the bitmap.
		if (qrBitmap != null) {
			qrBitmap.recycle();
		}
	}

	@Override
	protected void initViews() {
		getIntent().getStringExtra("title");
		// recommendId is the only parameter added to the request below.
		final String recommendId = getIntent().getStringExtra("recommendId");
		ApiRequest request = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject object) {
				// Every value shown or stored below is read from the nested "data" object of the
				// response.
				JSONObject resul = object.optJSONObject("data");
				Glide.with(QRcodeActivity.this) //
						.load(resul.optString("bgImage")) //
						.dontTransform() //
						.into(new ViewTarget<View, GlideDrawable>(qrCodeLayout) {
							@Override
							public void onResourceReady(
									GlideDrawable resource,
									GlideAnimation<? super GlideDrawable> glideAnimation) {
							}
						});
				Glide.with(QRcodeActivity.this) //
						.load(resul.optString("bgImage")) //
						.centerCrop() //
						.into(bgImage);
				// The url field is encoded as a QR bitmap, compressed to PNG bytes and handed to
				// Glide as a byte array; PNG is lossless, so the quality value of 100 has no
				// effect.
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				qrBitmap = QrCodeUtil.createQrCode(resul.optString("url"), 400);
				qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOut);
				byte[] bytes = byteOut.toByteArray();
				Glide.with(QRcodeActivity.this) //
						.load(bytes) //
						.into(qrCodeImage);
				amountText.setText(resul.optString("amount"));
				invitedCountText.setText(resul.optString("invitedUserCount"));
				completeCountText
						.setText(resul.optString("completeUserCount"));
				// The server text carries literal backslash-n pairs, so a value like a\nb is shown
				// on two lines once each pair becomes a real newline.
				notesText.setText(resul.optString("introduction").replace("\\n",
						"\n"));
				valid = resul.optBoolean("valid");
				shareTitle = resul.optString("shareTitle");
				shareDescription = resul.optString("shareDescription");
				shareImage = resul.optString("shareImage");
				shareUrl = resul.optString("shareUrl");
				shareMessage = resul.optString("shareMessage");

			}

			@Override
			public void onError() {
			}
		};
		request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/activity/recommend/info");
		request.addParam("recommendId", recommendId);
		// The callback writes to view fields, so initListeners must have bound them before the
		// response arrives.
		request.request(this, true);
	}

	@Override
	protected void initListeners() {
		try {
			// setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
			// what lets the window paint the status bar in that color.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(
						R.color.qrcode_transparent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		bgImage = (ImageView) findViewById(R.id.iv_qr_code_bg);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleLayout.setOnClickListener(this);
		qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code_img);
		qrCodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);
		amountText = (TextView) findViewById(R.id.tv_amount);
		invitedCountText = (TextView) findViewById(R.id.tv_invitedusercount);
		completeCountText = (TextView) findViewById(R.id.tv_completeusercount);
		inviteButton = (Button) findViewById(R.id.btn_invite);
		notesText = (TextView) findViewById(R.id.tv_activenotes);
		inviteButton.setOnClickListener(this);
	}

	/**
	 * Builds a new popup on each call and replaces sharePopup, then routes its four buttons back
	 * into onClick; those branches can only fire after this has run, so they use sharePopup
	 * without a null check.
	 */
	private void showSharePopup() {
		sharePopup = new CustomPopup.Builder(this) //
				.setLayout(R.layout.pop_qrcode) //
				.setFocusable(true) //
				.setBackgroundAlpha(0.5f) //
				.create() //
				.showAtLocation(qrCodeLayout, Gravity.BOTTOM, 0, 0);
		sharePopup.getPopupWindow().getContentView()
				.findViewById(R.id.qrcode_share_frinds) //
				.setOnClickListener(this);
		sharePopup.getPopupWindow().getContentView().findViewById(R.id.qrcode_share_wx) //
				.setOnClickListener(this);
		sharePopup.getPopupWindow().getContentView().findViewById(R.id.qrcode_share_sms) //
				.setOnClickListener(this);
		sharePopup.getPopupWindow().getContentView().findViewById(R.id.qrcode_share_cancle) //
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_invite:
			// The popup opens only when the last response marked the activity valid; otherwise a
			// toast says the activity has ended.
			if (valid) {
				showSharePopup();
			} else {
				ToastUtil.showShort(this, "活动已结束");
			}
			break;
		// Tapping the title bar closes the screen.
		case R.id.rl_title_black:
			finish();
			break;
		case R.id.qrcode_share_cancle:
			sharePopup.getPopupWindow().dismiss();
			break;
		case R.id.qrcode_share_frinds:
			// 微信朋友圈
			sharePopup.getPopupWindow().dismiss();
			shareToWeChat(true);
			break;
		case R.id.qrcode_share_wx:
			// 微信好友
			sharePopup.getPopupWindow().dismiss();
			shareToWeChat(false);
			break;
		case R.id.qrcode_share_sms:
			// 短信
			try {
				// The bare smsto: URI opens a composer with no recipient, prefilled from the
				// sms_body extra.
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				it.putExtra("sms_body", "" + shareMessage);
				startActivity(it);
				sharePopup.getPopupWindow().dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShort(this, "没有安装短信功能");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A true frinds targets WeChat moments (the timeline scene) and false targets a single chat
	 * (the session scene); the message is built only after Glide delivers the share image, and
	 * only onResourceReady sends it.
	 */
	private void shareToWeChat(final boolean frinds) {
		final IWXAPI wxApi = DomesticApplication.getInstance().getWxApi();
		// Without a registered API or an installed WeChat client, it shows a toast and returns
		// before loading any image.
		if (wxApi == null || !wxApi.isWXAppInstalled()) {
			ToastUtil.showShortReuse(this, "请您安装微信客户端");
			return;
		}
		Glide.with(this)
				.load(shareImage)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(
							final Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = shareTitle;
						msg.description = shareDescription;

						// The loaded share image becomes the PNG thumbnail bytes of the web page
						// message.
						msg.thumbData = ImageUtil2.toPngBytes(resource);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.scene = frinds ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;
						req.message = msg;
						// The current time in milliseconds serves as the transaction string for
						// this request.
						req.transaction = String.valueOf(System
								.currentTimeMillis());
						wxApi.sendReq(req);
					}
				});
	}

}
