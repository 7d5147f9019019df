/*
 * Shows an agreement or web page in a WebView and, for one kind of page, lets the driver sign it.
 * onCreate picks what to load from the "url" extra or, if that is empty, from the "type" extra. A
 * url without "http" is treated as a path on the API host: it is loaded with the app headers and
 * the bottom sign bar is shown. signAgreement then swaps in the signed contract and hides the bar.
 * While url is non-empty, the hardware back key is swallowed, and the title-bar back posts an
 * event before finishing.
 */
package com.ly.domestic.driver.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.Event;

import app.base.HomeActivity;
import org.greenrobot.eventbus.EventBus;
import app.util.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AgreementActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;

    private WebView webView;
    private TextView agreeUpView;

    /**
     * Holds the "url" extra, and later the contract URL after signing; non-empty means "url mode"
     * for the back-key and title-bar logic.
     */
    private String url;
    /**
     * Defaults to -1 when the extra is absent; only 0, 1 and 2 load a page.
     */
    private int agreementType;
    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);
        url = getIntent().getStringExtra("url");
        agreementType = getIntent().getIntExtra("type", -1);
        backLayout = findViewById(R.id.rl_title_black);
        backLayout.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title_content);
        webView = findViewById(R.id.wb_agree);

        agreeUpView = findViewById(R.id.tv_agreement_up);
        agreeUpView.setOnClickListener(this);

        bottomLayout = findViewById(R.id.ll_bottom);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setDomStorageEnabled(true);

        // Sets the title after every finished load, so it follows redirects and the page loaded
        // after signing; the fixed text is used when the page has no title.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView.getTitle() != null) {
                    titleView.setText("" + webView.getTitle());
                } else {
                    titleView.setText("协议");
                }
            }
        });

        // These headers are passed only to loads of API paths and the type 0/1 pages; absolute
        // http(s) urls and the type 2 page load without them.
        Map<String, String> headers = new HashMap<>();
        headers.put("version", DomesticApplication.getInstance().getAppVersion());
        headers.put("System", "Android");
        headers.put("token", DomesticApplication.getInstance().getToken());

        if (url != null && url.length() > 0) {
            // contains("http") is only a substring test, so isWebUrl also checks the scheme. A
            // value like "page/http" passes here but has no scheme, so nothing is loaded.
            if (url.contains("http")) {
                if (isWebUrl(url)) {
                    webView.loadUrl(app.http.HttpClient.resolveUrl(url));
                }
            } else {
                // The bottom bar holding the sign button is shown only for API-path pages.
                bottomLayout.setVisibility(View.VISIBLE);
                webView.loadUrl(app.http.HttpClient.resolveUrl("https://api.example/internalCarMerchantAppApi/" + url), headers);
            }
        } else {
            // Any other type, including the -1 default, loads nothing but still hides the bottom
            // bar.
            if (agreementType == 0) {
                webView.loadUrl(app.http.HttpClient.resolveUrl("https://api.example/internalCarMerchantAppApi/v1/web/declare/driverPrivacyAgreement"),
                        headers);
            } else if (agreementType == 1) {
                webView.loadUrl(app.http.HttpClient.resolveUrl("https://api.example/internalCarMerchantAppApi/v1/web/declare/driverServiceAgreement"),
                        headers);
            } else if(agreementType == 2){
                webView.loadUrl("https://beian.miit.gov.cn");
            }
            bottomLayout.setVisibility(View.GONE);

        }
    }

    private static boolean isWebUrl(String value) {
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In url mode the back key is consumed, so the title-bar back, which posts the event, is
        // the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (url != null && url.length() > 0) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                if (url != null && url.length() > 0) {
                    // The event is posted before finish() and only in url mode.
                    EventBus.getDefault().post(new Event<>(11));
                }
                finish();
                break;
            case R.id.tv_agreement_up:
                signAgreement();
                break;
        }
    }

    /**
     * Sends the tagged sign request. On success it reads data.contractUrl (default ""), stores it
     * in url, loads it and hides the sign bar; onError does nothing, so the bar stays for another
     * try.
     */
    private void signAgreement() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                data.optBoolean("signed", true);
                String contractUrl = data.optString("contractUrl", "");
                // Updating url keeps the back-key and title-bar behaviour in url mode.
                url = contractUrl;
                webView.loadUrl(app.http.HttpClient.resolveUrl(url));
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/agreement/labor/sign");
        apiRequest.request(AgreementActivity.this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();

    }
}
