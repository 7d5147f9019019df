/*
 * Wraps a single HTTP call whose outcome is handed to a subclass through onSuccess or onError. The
 * constructor takes a fresh RequestBuilder, the setters add params, files and headers to it, and
 * request() builds it and runs it with a callback. In that callback the optional loading dialog is
 * dismissed, then the JSON "code" field picks the path: 200 goes to onSuccess, 1110 logs the user
 * out and offers a re-login dialog, and other codes toast the server message and call onError. The
 * exception is a context whose simple class name is LoginCodeActivity or NewLoginActivity, where
 * other codes also reach onSuccess. For Activity contexts, results are delivered only while the
 * activity is still alive.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.callback.ResultCallback;
import app.dialog.LoadingTwoDialog;
import app.dialog.SingleDialog;
import app.http.HttpClient;
import app.listener.ConfirmListener;
import app.request.RequestBuilder;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class ApiRequest {

    /**
     * Created once per instance, so every param, file and header call must come before request()
     * builds it.
     */
    private RequestBuilder httpClient;
    /**
     * Stays null unless request() asked for loading and got an Activity, which is why both
     * callbacks check it before dismissing.
     */
    private LoadingTwoDialog loadingDialog;
    /**
     * Set by request() and used afterwards for toasts, logging and to choose the response path.
     */
    private Context context;
    /**
     * Created at most once per instance, so a repeated 1110 response on the same instance does not
     * stack a second dialog.
     */
    private SingleDialog reLoginDialog;

    public ApiRequest() {
        httpClient = HttpClient.newRequest();
    }

    public abstract void onSuccess(JSONObject response);

    public abstract void onError();

    /**
     * Defaults to true. When false, the network-failure toast and the server-message toasts are
     * skipped, but onSuccess and onError are still called.
     */
    private boolean showError = true;

    /**
     * Sends the file under form field "img" with the fixed file name "avatar.jpg", whatever the
     * file's real name is.
     */
    public void uploadAvatar(File file) {
        httpClient.addFile("img", "avatar.jpg", file);
    }

    public void addParam(String key, String value) {
        httpClient.addParam(key, value);
    }

    public void uploadFile(String type, String fileName, File file) {
        httpClient.addFile(type, fileName, file);
    }

    /**
     * The loading dialog is only shown for an Activity context, because a dialog needs an activity
     * window to attach to. Subclass callbacks are only reached through the callback passed to
     * execute.
     */
    public void request(final Context context, boolean showLoading) {
        this.context = context;
        if (showLoading && context instanceof Activity) {
            loadingDialog = new LoadingTwoDialog(this.context);
            loadingDialog.show();
        }

        httpClient.build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissIfShowing();
                        }
                        if (showError) {
                            ToastUtil.showShort(ApiRequest.this.context, "网络连接失败，请检查网络");
                        }
                        LogUtil.logWithTag("okhttputil==", e.toString());
                        ApiRequest.this.onError();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissIfShowing();
                        }
                        // With a null context, a response is logged nowhere and neither onSuccess
                        // nor onError is called.
                        if (context != null) {
                            LogUtil.logWithTag("请求来源", ApiRequest.this.context.getClass().getSimpleName());
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                // Session-invalid code. The push alias is cleared, and if the
                                // app's current activity exists and is not finishing, the user is
                                // logged out and shown the server message. Confirming the dialog
                                // starts NewLoginActivity with NEW_TASK|CLEAR_TASK, which empties
                                // the back stack, and finishes the current activity. In this
                                // Activity branch neither subclass callback is called.
                                if (response.optInt("code") == 1110) {
                                    DomesticApplication.getInstance().setPushAlias("", null);
                                    if (DomesticApplication.getInstance().getCurrentActivity() != null &&
                                            !DomesticApplication.getInstance().getCurrentActivity().isFinishing()) {
                                        DomesticApplication.getInstance().logout();
                                        if (reLoginDialog == null) {
                                            reLoginDialog = new SingleDialog(DomesticApplication.getInstance().getCurrentActivity());
                                            reLoginDialog.setContent(response.optString("message"));
                                            reLoginDialog.setListener(new ConfirmListener() {
                                                @Override
                                                public void onConfirm(String remark) {
                                                    Intent intent = new Intent(DomesticApplication.getInstance().getCurrentActivity(), NewLoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    DomesticApplication.getInstance().getCurrentActivity().startActivity(intent);
                                                    DomesticApplication.getInstance().getCurrentActivity().finish();
                                                }
                                            });
                                            reLoginDialog.show();
                                        }
                                    }
                                } else {
                                    // Activity.isDestroyed only exists from API 17
                                    // (JELLY_BEAN_MR1), so older devices check isFinishing alone.
                                    // A response for a finishing activity is dropped with no
                                    // callback.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (!activity.isFinishing()) {
                                            if (response.optInt("code") == 200) {
                                                onSuccess(response);
                                            } else {
                                                if (showError) {
                                                    ToastUtil.showShort(ApiRequest.this.context, response.optString("message"));
                                                }
                                                // Login screens get non-200 responses through
                                                // onSuccess so they can inspect the code themselves.
                                                // For example, code 500 while the context is
                                                // NewLoginActivity shows the message toast and then
                                                // calls onSuccess instead of onError.
                                                if (ApiRequest.this.context.getClass().getSimpleName().equals("LoginCodeActivity") || ApiRequest.this.context.getClass().getSimpleName().equals("NewLoginActivity"))
                                                    onSuccess(response);
                                                else
                                                    ApiRequest.this.onError();
                                            }
                                        }
                                    } else {
                                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                                            if (response.optInt("code") == 200) {
                                                onSuccess(response);
                                            } else {
                                                if (showError) {
                                                    ToastUtil.showShort(ApiRequest.this.context, response.optString("message"));
                                                }
                                                if (ApiRequest.this.context.getClass().getSimpleName().equals("LoginCodeActivity") || ApiRequest.this.context.getClass().getSimpleName().equals("NewLoginActivity"))
                                                    onSuccess(response);
                                                else
                                                    ApiRequest.this.onError();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A non-Activity context such as a Service gets no lifecycle
                                // check, and its responses are delivered as they arrive.
                                if (response.optInt("code") == 200) {
                                    onSuccess(response);
                                } else if (response.optInt("code") == 1110) {
                                    DomesticApplication.getInstance().setPushAlias("", null);
                                    if (DomesticApplication.getInstance().getCurrentActivity() != null &&
                                            !DomesticApplication.getInstance().getCurrentActivity().isFinishing()) {
                                        DomesticApplication.getInstance().logout();
                                        if (reLoginDialog == null) {
                                            reLoginDialog = new SingleDialog(DomesticApplication.getInstance().getCurrentActivity());
                                            reLoginDialog.setContent(response.optString("message"));
                                            reLoginDialog.setListener(new ConfirmListener() {
                                                @Override
                                                public void onConfirm(String remark) {
                                                    Intent intent = new Intent(DomesticApplication.getInstance().getCurrentActivity(), NewLoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    DomesticApplication.getInstance().getCurrentActivity().startActivity(intent);
                                                    DomesticApplication.getInstance().getCurrentActivity().finish();
                                                }
                                            });
                                            reLoginDialog.show();
                                        }
                                    }
                                    // Unlike the Activity branch, here a 1110 response also
                                    // reaches onError after the re-login handling.
                                    ApiRequest.this.onError();
                                } else {
                                    if (showError) {
                                        ToastUtil.showShort(ApiRequest.this.context, response.optString("message"));
                                    }
                                    // Same login-screen rule as the Activity branch. This only
                                    // matches when a login activity is passed as a non-Activity
                                    // context, which the instanceof check above rules out.
                                    if (ApiRequest.this.context.getClass().getSimpleName().equals("LoginCodeActivity") || ApiRequest.this.context.getClass().getSimpleName().equals("NewLoginActivity"))
                                        onSuccess(response);
                                    else
                                        ApiRequest.this.onError();
                                }
                            }
                        }
                    }
                });
    }

    public void validate(String message) {
        // The comparison result is not used
        message.equals("");
    }

    /**
     * Must be set before the response arrives, because the callbacks read the field at that time.
     */
    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void cancelTag(String tag) {
        httpClient.url(tag).tag(tag);
    }

    /**
     * The token goes into the Authorization header exactly as given, with no scheme prefix added
     * here.
     */
    public void setToken(String token) {
        httpClient.addHeader("Authorization", token);
    }

    public void setWithoutToken() {
        httpClient.withoutToken();
    }

    public void addOAuthParams(){
        httpClient.addParam("client_id", "YOUR_CLIENT_ID").addParam("client_secret", "YOUR_CLIENT_SECRET");
    }
}
