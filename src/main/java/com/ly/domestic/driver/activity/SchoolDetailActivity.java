/*
 * Shows one article page in a WebView, taking the URL from the content extra and the title from
 * the title extra. onCreate reads both extras before initViews. initViews configures the WebView,
 * appends the app token to the URL as an Authorization query parameter and loads it. Once loading
 * finishes, the title bar falls back to the page's own title.
 */
package com.ly.domestic.driver.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

import app.base.HomeActivity;

import java.util.HashMap;
import java.util.Map;

public class SchoolDetailActivity extends HomeActivity implements View.OnClickListener {
    private WebView webView;
    private RelativeLayout titleBar;
    private TextView titleText;
    private String contentUrl;
    private String pageTitle;
    private Map<String, String> headers;

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        webView = (WebView) findViewById(R.id.wv_school_detail);
        WebSettings settings = webView.getSettings();
        //置于效果，没有横向滚动条
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //关闭缩放功能，关闭按钮
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        //禁止缩放
        settings.setSupportZoom(false);
        //将图片调整到适合WebView的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //不允许无图
        settings.setBlockNetworkImage(false);
        // Mixed content mode exists only from Lollipop on, so older releases keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //请求头
        headers = new HashMap<>();
        headers.put("Authorization", "Basic " + DomesticApplication.getInstance().getToken());
        headers.put("version", "3.0.0");
        headers.put("System", "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A non-empty title extra takes priority; otherwise the loaded page's title is
                // shown if it has one.
                if (pageTitle != null && !pageTitle.equals("")) {
                    titleText.setText(pageTitle);
                } else if (webView.getTitle() != null) {
                    titleText.setText(webView.getTitle().toString() + "");
                }
            }
        });
        //url中是否有其他参数
        if (contentUrl.contains("?")) {
            webView.loadUrl(app.http.HttpClient.resolveUrl(contentUrl + "&Authorization=" + DomesticApplication.getInstance().getToken()));
        } else {
            webView.loadUrl(app.http.HttpClient.resolveUrl(contentUrl + "?Authorization=" + DomesticApplication.getInstance().getToken()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_black) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_detail_activity);
        // Both extras must be read before initViews, which loads contentUrl at once and reads
        // pageTitle in its page-finished callback.
        contentUrl = getIntent().getStringExtra("content");
        pageTitle = getIntent().getStringExtra("title");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loads an empty document and clears history before destroying the WebView, then drops
            // the reference so the null check skips this block on a later call.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
