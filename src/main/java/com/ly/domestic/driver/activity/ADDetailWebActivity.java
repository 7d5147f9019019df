/*
 * Hosts a WebView that loads the URL passed in the launching intent, adds the user token as an
 * Authorization query parameter, and sends version, system and token headers. PageViewClient keeps
 * the title bar in step with the page and sends tel links and port-808 URLs to other apps.
 * FileChooserClient turns a page's file input into a camera permission request, then a camera or
 * image-chooser launch. That result returns through onActivityResult and is saved again to
 * MediaStore before the page receives it; the pending WebView callback and cameraImageUri carry
 * state between these steps. Leaving through the title bar or the back key either just finishes,
 * or, when where is 1, routes to the guide screen or to a home screen chosen by the stored user
 * type.
 */
package com.ly.domestic.driver.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.ImageUtil;
import app.util.JsAndroidBridge;
import app.util.LogUtil;
import app.util.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.GuideActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;
import com.ly.domestic.driver.op.OPMainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that taps on the title bar reach onClick in this activity.
 */
public class ADDetailWebActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    private TextView titleText;
    private WebView webView;
    /**
     * Single-Uri file callback; when it is non-null and no array callback is pending,
     * onActivityResult delivers one Uri to it and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array callback handed in by onShowFileChooser; it stays set until a result, or null on
     * cancel or denial, is delivered, and is then cleared so the WebView can open another chooser.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Destination for a camera photo, created in launchImageChooser; it becomes the result when
     * the returned intent is null or carries neither ClipData nor a data URI.
     */
    private Uri cameraImageUri;
    private String url;
    private String title;
    private String lastUrl = null;
    /**
     * Launch flag from the intent extra, defaulting to 0; the value 1 makes leaving the page route
     * to the guide or home screen instead of just finishing.
     */
    private int where;
    /**
     * Set by shouldOverrideUrlLoading to whether the last intercepted non-empty URL contains
     * "video".
     */
    private boolean isVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addetailweb);
        // The url extra must be present, because initView calls contains on it before loading.
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        where = intent.getIntExtra("where", 0);
        LogUtil.logWithTag("ADDetailWebActivity", url + "--" + title + "--" + where);
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBar.setOnClickListener(this);
        // A null title shows the fallback "详情" (details). The value "获取网页" leaves the layout's own
        // text until onPageFinished replaces it with the page title. Any other title is shown as
        // given.
        if (title != null) {
            if (!title.equals("获取网页")) {
                titleText.setText(title);
            }
        } else {
            titleText.setText("详情");
        }
        // Settings and clients are installed before loadUrl, so the first page already runs with
        // JavaScript enabled and with these clients.
        setupWebSettings();
        JsAndroidBridge bridge = new JsAndroidBridge(this);
        webView.addJavascriptInterface(bridge, "jsInterface");
        webView.addJavascriptInterface(bridge, "jsInterface");
        // The token travels both in a token header here and as a query parameter below.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("version", DomesticApplication.getInstance().getAppVersion());
        extraHeaders.put("System", "Android");
        extraHeaders.put("token", DomesticApplication.getInstance().getToken());
        // The separator depends on whether the URL already has a query: "page?id=7" becomes
        // "page?id=7&Authorization=<token>", while "page" becomes "page?Authorization=<token>";
        // the result then passes through HttpClient.resolveUrl.
        if (url.contains("?")) {
            webView.loadUrl(app.http.HttpClient.resolveUrl(url + "&Authorization=" + DomesticApplication.getInstance().getToken()), extraHeaders);
        } else {
            webView.loadUrl(app.http.HttpClient.resolveUrl(url + "?Authorization=" + DomesticApplication.getInstance().getToken()), extraHeaders);
        }
    }

    /**
     * Later calls override earlier ones, so JavaScript access from file URLs ends up disabled even
     * though it is enabled a few lines above; plain file and content access stay on.
     */
    private void setupWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//使 WebView 支持 JavaScript
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccessFromFileURLs(true);// 设置允许访问文件数据
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setDomStorageEnabled(true); //设置是否开启本地DOM存储
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); //是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(true);    //是否可访问本地文件，默认值 true
        webSettings.setAllowFileAccessFromFileURLs(false);  //是否允许通过file url加载的Javascript读取本地文件，默认值 false
        webSettings.setAllowUniversalAccessFromFileURLs(false); //是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //在5.0上允许加载http和https混合的页面(5.0以上默认禁止了https和http混用)
        }
        webView.setWebViewClient(new PageViewClient()); //WebViewClient帮助WebView去处理响应页面，各种通知，请求事件
        webView.setWebChromeClient(new FileChooserClient());
    }

    /**
     * Keeps the title bar in step with the loaded page and decides, for each navigation, whether
     * to hand the URL to another app or load it in this WebView.
     */
    private class PageViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, so the page title replaces whatever initView set; a null
            // title falls back to "详情".
            if (webView.getTitle() != null) {
                titleText.setText("" + webView.getTitle());
            } else {
                titleText.setText("详情");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logWithTag("ADDetailWebActivity", url);
            if(!TextUtils.isEmpty(url)) {
                isVideo = url.contains("video");
            }
            // A URL starting with tel, after trimming, goes to the system through ACTION_VIEW,
            // which opens the dialer with that number.
            if (url.trim().startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            //自动拨号
            else {
                try {
                    if (url.substring(url.lastIndexOf(":") + 1, url.lastIndexOf("/")).equals("808")) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(url));
                        startActivity(intent2);
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.loadUrl(url);
                }

            }
            //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
            return true;
        }

    }

    /**
     * Sends the logout request without waiting on its outcome: both callbacks are empty and error
     * display is off, so the caller carries on at once.
     */
    private void logout() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject json) {

            }
        };
        // The endpoint goes through cancelTag and the token through validate before request sends
        // the call; routeByUserType uses the same call order.
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/logout");
        request.setShowError(false);
        request.validate(getToken());
        request.request(this, false);
    }

    /**
     * Chooses the next screen from the stored sp_user_type: 1 fetches driver info, 2 fetches
     * company info, and any other value, including the default 0, goes straight to login. Each
     * branch that navigates also finishes this activity.
     */
    private void routeByUserType() {
        SharedPreferences prefs = getPrefs();
        int userType = prefs.getInt("sp_user_type", 0);
        if(userType == 1) {
            ApiRequest request = new ApiRequest() {
                @Override
                public void onError() {
                    Intent intent = new Intent(ADDetailWebActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSuccess(JSONObject json) {
                    // A response without data does nothing, so the user stays on this page.
                    JSONObject data = json.optJSONObject("data");
                    if(data != null) {
                        SharedPreferences.Editor editor = getPrefs().edit();
                        JSONObject info = data.optJSONObject("driverInfo");
                        // The status decides the outcome. Above 10 (for example 11), the driver
                        // profile is cached and MainActivity opens. At 10 or below (for example
                        // 5), or when status is missing and read as 0, the user is logged out and
                        // returned to login.
                        if(info.optInt("status",0) >10) {
                            editor.putString("merchantCode", info.optString("merchantCode"));
                            editor.putString("cellphone", info.optString("cellphone"));
                            editor.putInt("regStatus", info.optInt("status"));
                            editor.putString("cityId", info.optString("cityId"));
                            editor.putString("autoAssign", info.optString("autoAssign","0"));
                            editor.putString("carType", data.optJSONObject("carInfo").optString("carType"));
                            editor.putString("name", info.optString("name"));
                            // idCard and cellphoneView arrive encrypted and are stored after
                            // AesUtil.decrypt; the other fields are copied as received, with
                            // autoAssign defaulting to "0".
                            editor.putString("idCard", AesUtil.decrypt("YOUR_AES_KEY",info.optString("idCard")));
                            editor.putString("cityName", info.optString("cityName"));
                            editor.putString("openDriverId", info.optString("openDriverId"));
                            editor.putString("cellphoneView", AesUtil.decrypt("YOUR_AES_KEY",info.optString("cellphoneView")));
                            editor.commit();
                            Intent intet = new Intent(ADDetailWebActivity.this, MainActivity.class);
                            startActivity(intet);
                            finish();
                        }
                        else {
                            // The logout request is fired without waiting; then the push alias is
                            // cleared with sequence 3 and the stored token is blanked before login
                            // opens.
                            logout();
                            JPushInterface.setAlias(getApplicationContext(), 3, "");
                            editor.putString("token","");
                            editor.commit();
                            Intent intet = new Intent(ADDetailWebActivity.this, NewLoginActivity.class);
                            startActivity(intet);
                            finish();
                        }
                    }
                }
            };
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
            request.validate(getToken());
            request.setShowError(false);
            request.request(this,false);
        } else if(userType == 2){
            // Operator accounts need only a successful company info call before OPMainActivity
            // opens; the response body is not read.
            ApiRequest request = new ApiRequest() {
                @Override
                public void onError() {
                    Intent intet = new Intent(ADDetailWebActivity.this, NewLoginActivity.class);
                    startActivity(intet);
                    finish();
                }

                @Override
                public void onSuccess(JSONObject json) {
                    Intent intet = new Intent(ADDetailWebActivity.this, OPMainActivity.class);
                    startActivity(intet);
                    finish();
                }
            };
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/reg/company/info");
            request.validate(getToken());
            request.setShowError(false);
            request.request(this,false);
        }
        else {
            startActivity(new Intent(this, NewLoginActivity.class));
            finish();
        }
    }

    /**
     * Receives the page's file-input requests and starts the permission, capture and result flow
     * that ends in handleFileChooserResult or cancelFileChooser.
     */
    public class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true below means this activity owns the callback and must complete it, so
            // it is stored for the later activity result or a permission failure to answer.
            uploadMessageAboveL = filePathCallback;
            LogUtil.logWithTag("ADDetailWebActivity", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)---" + fileChooserParams.getAcceptTypes().length);
            String[] types = fileChooserParams.getAcceptTypes();
            for(int i = 0; i < types.length;i ++) {
                LogUtil.logWithTag("ADDetailWebActivity", "acceptTypes = " + types[i]);
            }
            String acceptType = types.length > 0 ? types[0] : "";
            if(acceptType.equals("image/*")) {
                requestCameraPermission(1);
            }
            else {
                requestCameraPermission(0);
            }
            return true;
        }
    }

    /**
     * Builds the Uri array for the pending callback. On RESULT_OK it prefers ClipData (several
     * picks), then the data URI, then cameraImageUri. Any other result code sends null, which the
     * WebView treats as a cancel.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && uploadMessageAboveL != null) {
            LogUtil.logWithTag("ADDetailWebActivity","onActivityResultAboveL=" + "requestCode=" + requestCode + "-" + "resultCode=" + resultCode);
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                LogUtil.logWithTag("ADDetailWebActivity","onActivityResultAboveL--" + "RESULT_OK");
                if (data == null) {
                    LogUtil.logWithTag("ADDetailWebActivity","onActivityResultAboveL--" + "data == null");
                    results = new Uri[]{cameraImageUri};
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    } else if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else {
                        results = new Uri[]{cameraImageUri};
                    }
                }
            }
            // Each picked image is decoded at reduced size and inserted again into MediaStore, and
            // its entry is replaced with the new content URI; if an exception stops the loop, the
            // remaining entries keep their original URIs.
            try {
                if (results != null && results.length > 0){
                    for (int i = 0; i < results.length; i++) {
                        Bitmap bp = ImageUtil.decodeSampledBitmap(this, results[i]);
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bp, null, null);
                        results[i] = Uri.parse(path);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The callback is cleared after delivery so the next file input starts a fresh flow.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    /**
     * choose 0 opens the camera through ImageUtil.openCamera; any other value shows a chooser that
     * joins a multi-select image picker with a camera option. Both paths use request code 100, so
     * results land in handleFileChooserResult.
     */
    private void launchImageChooser(int choose) {
        File imageStorageDir = new File(getFilesDir() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
        cameraImageUri = Uri.fromFile(imageStorageDir);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(this, "com.ly.domestic.driver.fileProvider",imageStorageDir);
        }
        if (choose == 0) {
            ImageUtil.openCamera(this, cameraImageUri, 100);
        }
        else {
            Intent captureIntent = new Intent();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Read permission is granted on the content URI, and EXTRA_OUTPUT makes the camera
                // write to cameraImageUri, which is why a photo result can come back without data.
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            i.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // The capture intent is offered as an extra initial option beside the gallery picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
            startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), 100);
        }
    }

    /**
     * Delivering null tells the WebView the selection was cancelled; clearing the field stops
     * onActivityResult from delivering a second time.
     */
    private void cancelFileChooser() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Camera permission is requested even for the gallery path, so a denial cancels the whole file
     * input.
     */
    public void requestCameraPermission(final int choose) {
        XXPermissions.with(this)
                // 申请单个权限
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // isAll false means only part of the request was granted; the input is
                        // cancelled rather than left pending.
                        if (isAll) {
                            launchImageChooser(choose);
                        }else {
                            ToastUtil.showShort(ADDetailWebActivity.this,"获取权限成功，部分权限未正常授予");
                            cancelFileChooser();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        cancelFileChooser();
                        // quick marks a permanent denial, so the user is sent to the app's
                        // permission settings; otherwise only a toast is shown.
                        if(quick) {
                            ToastUtil.showShort(ADDetailWebActivity.this,"被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(ADDetailWebActivity.this);
                        }else {
                            ToastUtil.showShort(ADDetailWebActivity.this,"获取权限失败");
                        }
                    }
                });
    }

    /**
     * Request code 100 comes from launchImageChooser; code 120 is handled here too and passes the
     * single returned Uri. Either way nothing happens unless a callback is pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result;
            if(intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            else {
                result = null;
            }
            // The array callback takes priority and gets the full multi-image handling; the
            // single-Uri callback receives only intent.getData(), or null on cancel.
            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
         /*
         * 高版本用于给webview回调的uploadMessageAboveL, 低版本用于给webview回调的uploadMessage
         * 不为空，说明之前点击过input file选择按钮
         * */
        else if (requestCode == 120){
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result;
            if(intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            else {
                result = null;
            }
            // For code 120, a cancelled pick yields an empty array or Uri.EMPTY instead of null,
            // while a successful pick without data yields an array holding null.
            if (uploadMessageAboveL != null) {
                if (resultCode == RESULT_OK){
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                }else {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{});
                    uploadMessageAboveL = null;
                }
            } else if (uploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }else {
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                    uploadMessage = null;
                }
            }
        }

    }


    /**
     * Handles only the title bar, using the same navigation as the back key in onKeyDown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                if(where == 1) {
                    // Integer.valueOf("114") unboxes to 114; any stored guide value other than
                    // that, including the default 0, sends the user to GuideActivity first.
                    if(getPrefs().getInt("guide",0) != Integer.valueOf("114")) {
                        Intent intent = new Intent(this, GuideActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        routeByUserType();
                    }
                }
                else {
                    finish();
                }
                break;
        }

    }



    private long lastBackTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the WebView's own history is never walked; other keys keep
        // their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(where == 1) {
                    if(getPrefs().getInt("guide",0) != Integer.valueOf("114")) {
                        Intent intent = new Intent(this, GuideActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        routeByUserType();
                    }
                }
                else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clients are detached first so no callback reaches this activity during teardown. The blank
     * page and cleared history drop the loaded content before destroy, and nulling the field makes
     * the null check skip any second cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
