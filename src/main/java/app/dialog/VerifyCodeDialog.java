/*
 * Shows a non-cancelable image captcha prompt. The constructor fetches the captcha bitmap for the
 * given phone, and tapping the image or the refresh button fetches a new one. The submit button
 * passes the typed code to the ConfirmListener but leaves the dialog open, so the caller decides
 * when to dismiss. The close image dismisses without any callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

import app.callback.BitmapCallback;
import app.http.HttpClient;
import app.listener.ConfirmListener;
import app.util.AesUtil;
import app.util.ToastUtil;

public class VerifyCodeDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private TextView goButton;
    private TextView againButton;
    private ImageView codeImage;
    private EditText codeInput;
    private String phone;
    private int type;
    private ConfirmListener listener;
    private ImageView closeButton;

    public VerifyCodeDialog(Context context, String phone, int type) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.ly_dialog_ver);
        this.context = context;
        this.phone = phone;
        this.type = type;
        setCancelable(false);
        codeInput = (EditText) findViewById(R.id.et_dialog_content);
        codeImage = (ImageView) findViewById(R.id.iv_dialog_ver);
        againButton = (TextView) findViewById(R.id.tv_dialog_again);
        goButton = (TextView) findViewById(R.id.tv_dialog_go);
        closeButton = (ImageView) findViewById(R.id.iv_dialog_close);

        closeButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        codeImage.setOnClickListener(this);

        loadCode();
    }

    private void loadCode() {
        String path = "";
        // A type of 1 selects the driver path; every other value selects the merchant path.
        if (type == 1){
            path = "capi/v1/driver/oauth/getVerifiCode?";
        }else{
            path = "capi/v1/merchant/oauth/getVerifiCode?";
        }
        // The request sends the app version and platform as headers and the phone, encrypted
        // through AesUtil, as its only parameter. BitmapCallback decodes the response body as a
        // Bitmap.
        HttpClient.get()
                .addHeader("version",DomesticApplication.getInstance().getAppVersion())
                .addHeader("System","Android")
                .url("https://car.example/internalCarMerchantAppApi/"+path)
                .addParam("phone", AesUtil.encrypt("YOUR_AES_KEY",phone))
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // Each response replaces the image. If repeated taps start several
                        // fetches, whichever response arrives last is the one shown.
                        codeImage.setImageBitmap(response);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                    }
                });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_dialog_close:
                dismiss();
                break;
            case R.id.tv_dialog_go:
                if (codeInput.getText().toString().equals("")){
                    ToastUtil.showShort(context,"请填写验证码");
                    return;
                }
                // Codes shorter than two characters, empty included, get the same toast and are
                // not submitted: "7" is rejected, "7a" passes.
                if (codeInput.getText().toString().length()<2){
                    ToastUtil.showShort(context,"请填写验证码");
                    return;
                }
                // No dismiss follows, so after a wrong code the user can retype or refresh the
                // image in the same dialog.
                listener.onConfirm(codeInput.getText().toString());
                break;
            case R.id.tv_dialog_again:
                loadCode();
                break;
            case R.id.iv_dialog_ver:
                loadCode();
                break;
        }
    }
}
