/*
 * Shows a full-screen dialog, anchored to the bottom, where four typed digits are mirrored into
 * four boxes. The digits are sent with the order id to the server as soon as exactly four are
 * entered. If the response has success 1, the keyboard is hidden and the listener gets 1.
 * Otherwise a toast is shown and the input is cleared, which blanks the boxes through the same
 * watcher. setOrderId and setListener must be called before the fourth digit, since the request
 * carries the id and success calls the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.StringUtil;
import app.util.ToastUtil;

public class PhoneVerifyDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private String orderId;

    private OnVerifiedListener listener;

    private RelativeLayout closeLayout;
    private TextView codeView1, codeView2, codeView3, codeView4;
    private TextView tipsView;
    private EditText codeInput;

    /**
     * Digit boxes in display order, filled once in initViews; the box at index i shows character i
     * of the input.
     */
    private List<TextView> digitViews = new ArrayList<>();
    private String lastFourDigits;

    /**
     * 手机验证
     */
    private void verifyPhone(String phone) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A missing success field counts as 0, that is, a failure.
                int success = data.optInt("success", 0);

                if (success == 1) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

                    // This path does not dismiss the dialog; what happens after success is up to
                    // the listener.
                    listener.onVerified(1);
                } else {
                    ToastUtil.showShort(context, "手机号验证失败");
                    // Clearing the text fires onTextChanged with length 0, which blanks all four
                    // boxes and sends no request.
                    codeInput.setText("");
                }
            }

            @Override
            public void onError() {

            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/verifyCellphone");
        apiRequest.addParam("orderId", orderId);
        apiRequest.addParam("cellphone", phone);
        apiRequest.request(context, true);
    }

    private void initViews() {
        closeLayout = (RelativeLayout) findViewById(R.id.rl_dialog_order_ask_close);
        closeLayout.setOnClickListener(this);

        codeView1 = (TextView) findViewById(R.id.tv_login_code_1);
        codeView2 = (TextView) findViewById(R.id.tv_login_code_2);
        codeView3 = (TextView) findViewById(R.id.tv_login_code_3);
        codeView4 = (TextView) findViewById(R.id.tv_login_code_4);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        tipsView.setText(Html.fromHtml("请与乘客核实行程，并输入乘车人手机号<font color = '#FE5043'>后四位</font>验证"));

        digitViews.add(codeView1);
        digitViews.add(codeView2);
        digitViews.add(codeView3);
        digitViews.add(codeView4);

        codeInput = (EditText) findViewById(R.id.et_login_code);
        // Focus is requested now, but the keyboard is shown only in onShow, once the dialog's
        // window is showing.
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();

        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(codeInput,0);
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.logWithTag("LoginCodeActivity", s.toString() + "---" + start + "---" + before + "---" + count + "??" + digitViews.size());

                // Rewrites all four boxes on every change. For example, "12" gives boxes "1", "2",
                // "", "", and deleting a digit blanks the box it came from.
                for (int i = 0; i < 4; i++) {
                    if (i < s.length()) {
                        digitViews.get(i).setText("" + s.charAt(i));
                    } else {
                        digitViews.get(i).setText("");
                    }
                }

                // A request is sent only at exactly four characters. Deleting and retyping the
                // last digit sends another one. With more than four characters, the boxes show the
                // first four and nothing is sent.
                if (s.length() == 4) {
                    LogUtil.logWithTag("", "验证输入结果==" + s.toString());
                    verifyPhone(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public PhoneVerifyDialog(Context context) {
        super(context, R.style.dialog_phone);
        setContentView(R.layout.mz_dialog_order_phone);
        this.context = context;
        // Runs after setContentView so the view lookups in initViews succeed.
        setupWindow();
        initViews();
    }

    /**
     * Sizes the window to the full display width and height in pixels.
     */
    private void setupWindow() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight();


        getWindow().setAttributes(layoutParams);

        //设置dialog从底部弹出
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setListener(OnVerifiedListener listener) {
        this.listener = listener;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Keeps the last four characters: "12345678" yields "5678". A null or empty string, or one
     * shorter than four characters, yields "0000".
     */
    public void setPhoneTail(String phone) {
        if (!StringUtil.isEmpty(phone)) {
            if (phone.length() > 3) {
                this.lastFourDigits = phone.substring(phone.length() - 4);
            } else {
                this.lastFourDigits = "0000";
            }
        } else {
            this.lastFourDigits = "0000";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_order_ask_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Called with 1, and only after a response with success 1.
     */
    public interface OnVerifiedListener {
        void onVerified(int result);
    }
}
