/*
 * Shows the driver level description page in a WebView. The page URL comes from the "url" extra,
 * and the app token is appended to it as an Authorization query parameter.
 */
package com.ly.domestic.driver.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

import java.util.HashMap;
import java.util.Map;

public class DriverLevelDescriptionActivity extends HomeActivity implements View.OnClickListener{

    private RelativeLayout titleBlackLayout;
    private TextView titleContentView;

    private String url;
    private WebView webView ;
    private Map<String, String> requestHeaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverleveldescription);
        // Null when the extra is absent; initViews then skips loading.
        url = getIntent().getStringExtra("url");
        initViews();
    }
    /**
     * 初始化界面元素
     */
    private void initViews() {
        titleBlackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleContentView = (TextView) findViewById(R.id.tv_title_content);
        titleBlackLayout.setOnClickListener(this);
        titleContentView.setText("司机等级说明");

        webView = (WebView)findViewById(R.id.webView);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode fits the page to the screen width. The mixed-content
        // rule is set only on API 21 and above, where the setting exists.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        requestHeaders = new HashMap<>();
        requestHeaders.put("Authorization",
                "Basic " + DomesticApplication.getInstance().getToken());
        requestHeaders.put("version","4.0.65");
        requestHeaders.put("System","Android");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        if (url!=null) {
            // Chooses & or ? so the token either extends an existing query string or starts one.
            // For example, "page?x=1" becomes "page?x=1&Authorization=" followed by the token.
            if (url.contains("?")) {
                webView.loadUrl(url + "&Authorization=" + DomesticApplication.getInstance().getToken());
            } else {
                webView.loadUrl(url + "?Authorization=" + DomesticApplication.getInstance().getToken());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_title_black) {
            finish();
        }
    }
}
