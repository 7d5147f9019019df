/*
 * Lets a driver enter a bank card number, look up which bank issued it, and bind it to their
 * account. onCreate first calls initViews, which finds the views, disables the confirm button,
 * installs the keyboard listener and attaches the digit-spacing watcher. It then calls
 * loadDriverInfo and loadBankCard to fill in the driver's name, ID card and any card already
 * bound. A bank lookup (queryBankInfo) runs when the soft keyboard closes or the bank icon is
 * tapped; only its success path enables the confirm button and sets bankName. bindBankCard later
 * sends that bankName together with the space-stripped number and the bankId saved by
 * loadBankCard.
 */
package com.ly.domestic.driver.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.SpaceSeparatedTextWatcher;
import app.util.ToastUtil;

import org.json.JSONObject;

public class BandBankActivityTwo extends HomeActivity implements View.OnClickListener{
    private RelativeLayout layoutBankIcon;
    private TextView tvAccount, tvName, tvIdCard;
    private EditText etBankCard;
    /**
     * bankId stays null until loadBankCard succeeds, and onClick refuses to bind while it is null.
     * The field bankName is only written by queryBankInfo, because loadBankCard uses a local
     * variable of the same name.
     */
    private String bankId = null, bankName;
    private Button btnEnter;
    private LinearLayout llBankRoot;
    private ImageView ivBankLogo;
    private TextView tvBankError;

    /**
     * Makes the lookup run once per keyboard close: it is set back to true while the keyboard is
     * open and cleared on the first layout pass after it closes. Because it starts true, the first
     * layout with the keyboard hidden already runs the check; the field is empty then, so no toast
     * appears, the logo is hidden and confirm stays disabled.
     */
    private boolean canCheckCard = true;
    /**
     * Every global layout pass compares the root view's height with the bottom of the visible
     * window frame; a gap above 200 px is taken as an open keyboard.
     */
    private void listenSoftInput() {
        llBankRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                //获取当前页面窗口的显示范围
                llBankRoot.getWindowVisibleDisplayFrame(r);
                //根视图高度
                int screenHeight = llBankRoot.getRootView().getHeight();
                //软键盘高度
                int heightDifference = screenHeight - r.bottom;
                //一般超过 200 视为输入法显示
                if (heightDifference > 200) {
                    //输入法显示时，重置弹键盘标识位
                    canCheckCard = true;
                }else {
                    //输入法隐藏
                    if (canCheckCard) {
                        //第一次触发隐藏事件时
                        canCheckCard = false;
                        // Spaces added by SpaceSeparatedTextWatcher are stripped before counting,
                        // so "6222 0212" counts as 8 digits and triggers a lookup, while 7 digits
                        // go to the error branch.
                        if (String.valueOf(etBankCard.getText()).replace(" ", "").length() >= 8) {
                            //获取银行卡信息
                            queryBankInfo();
                        } else {
                            //输入银行卡后，点击别处弹出提示，并隐藏银行logo
                            if (etBankCard.getText().toString().length() > 0) {
                                // The toast appears only when something was typed, so an empty
                                // field closes the keyboard silently but still blocks confirm.
                                ToastUtil.showShort(BandBankActivityTwo.this, "请输入正确的银行卡号");
                            }
                            ivBankLogo.setVisibility(View.GONE);
                            setEnterBlock();
                        }
                    }
                }
            }
        });
    }

    /**
     * Greys out and disables the confirm button; only the success path of queryBankInfo turns it
     * back on.
     */
    private void setEnterBlock() {
        btnEnter.setEnabled(false);
        btnEnter.setBackground(getResources().getDrawable(R.drawable.bandbank_btngraybg_shape));
    }

    private void initViews() {
        tvBankError = (TextView) findViewById(R.id.tv_band_bank_name_error);
        ((TextView)findViewById(R.id.tv_title_content)).setText("绑定账户");
        ((RelativeLayout)findViewById(R.id.rl_title_black)).setOnClickListener(this);
        llBankRoot = (LinearLayout) findViewById(R.id.bank_ll);
        tvName = (TextView) findViewById(R.id.name);
        tvIdCard = (TextView) findViewById(R.id.idcard);
        etBankCard = (EditText) findViewById(R.id.bank_et);
        layoutBankIcon = (RelativeLayout) findViewById(R.id.bank_ivrl);
        ivBankLogo = (ImageView) findViewById(R.id.bank_iv);
        tvAccount = (TextView) findViewById(R.id.account);
        btnEnter = (Button) findViewById(R.id.enter);

        // The cached name and ID card are shown right away; loadDriverInfo overwrites them with
        // server values when it succeeds.
        tvName.setText(getPrefs().getString("name",""));
        tvIdCard.setText(getPrefs().getString("idCard",""));
        // The card input stays hidden until loadBankCard succeeds.
        etBankCard.setVisibility(View.GONE);
        layoutBankIcon.setOnClickListener(this);
        tvAccount.setText(getIntent().getStringExtra("driverInfos"));
        btnEnter.setOnClickListener(this);
        setEnterBlock();

        //监听软键盘打开收起
        listenSoftInput();
        // The watcher puts spaces into the number as it is typed, which is why every read of
        // etBankCard strips spaces first.
        SpaceSeparatedTextWatcher.attach(etBankCard);//银行格式
    }

    /**
     * Sends the space-stripped number for lookup. A response with code 200 and a non-empty
     * bankName enables confirm and picks a logo from the first keyword the name contains, checked
     * in the order written. A non-200 code changes nothing on screen.
     */
    private void queryBankInfo(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json.optInt("code")==200){
                    JSONObject data = json.optJSONObject("data");
                    bankName = data.optString("bankName","");
                    if (!bankName.equals("")){
                        btnEnter.setEnabled(true);
                        btnEnter.setBackground(getResources().getDrawable(R.drawable.ly_main_fragment_right_button_bg));
                        ivBankLogo.setVisibility(View.VISIBLE);
                        tvBankError.setVisibility(View.GONE);
                        if(bankName.contains("工商")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_gongshang));
                        }else if(bankName.contains("建设")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_jianshe));
                        }else if(bankName.contains("农业")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_nongye));
                        }else if(bankName.contains("中国银行")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_zhongguo));
                        }else if(bankName.contains("邮政")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_youzheng));
                        }else if(bankName.contains("中信")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_zhongxin));
                        }else if(bankName.contains("招商")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_zhaoshang));
                        }else if(bankName.contains("交通")){
                            ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_jiaotong));
                        }else{
                            ivBankLogo.setVisibility(View.GONE);
                            tvBankError.setVisibility(View.VISIBLE);
                            tvBankError.setText(bankName);
                        }
                    }else {
                        ivBankLogo.setVisibility(View.GONE);
                        setEnterBlock();
                        ToastUtil.showShort(BandBankActivityTwo.this, "请检查银行卡号是否正确");
                    }
                }
            }
            @Override
            public void onError() {
                ToastUtil.showShortReuse(BandBankActivityTwo.this, "暂不支持该银行");
                ivBankLogo.setVisibility(View.GONE);//无法识别银行卡，就直接提示不再显示旁边logo
                setEnterBlock();
                tvBankError.setVisibility(View.VISIBLE);
                tvBankError.setText("暂不支持该银行");
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/bankcard/getInfo");
        apiRequest.addParam("bankcardNo", String.valueOf(etBankCard.getText()).replace(" ", ""));
        apiRequest.addOAuthParams();
        apiRequest.request(this,false);
    }


    /**
     * Replaces the cached name and ID card with server values. The ID card arrives encrypted and
     * is decrypted with AesUtil before display. If the request fails, the cached values stay.
     */
    private void loadDriverInfo(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject driverinfo = json.optJSONObject("data").optJSONObject("driverInfo");
                tvName.setText(driverinfo.optString("name"));
                String text = "YOUR_AES_KEY";
                String idcard = driverinfo.optString("idCard");
                tvIdCard.setText(AesUtil.decrypt( text, idcard));
            }
            @Override
            public void onError() {}
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        apiRequest.request(this,false);
    }
    /**
     * On success this reveals the card input, saves the current card's id and prefills the number
     * and logo through showBankInfo.
     */
    private void loadBankCard() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                etBankCard.setVisibility(View.VISIBLE);
                JSONObject data = json.optJSONObject("data");
                // optString returns "" when "id" is missing, so after any success bankId is
                // non-null and binding is allowed; bindBankCard then leaves out the id when it is
                // empty.
                bankId = data.optString("id");//当前卡id
                String bankName = data.optString("bankName");
                String accountNo = data.optString("accountNo");
                showBankInfo(bankName, accountNo);
            }
            @Override
            public void onError() {
                ToastUtil.showShortReuse(BandBankActivityTwo.this, "获取银行卡信息失败，请重试");
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/bankcard/get");
        apiRequest.request(this,true);
    }

    /**
     * Does nothing when both values are empty. It prefills the number and logo but does not enable
     * confirm, so a lookup is still needed before binding. An unmatched name is written into
     * tvBankError without changing that view's visibility.
     */
    private void showBankInfo(String bankName, String accountNo) {
        if (!accountNo.equals("") || !bankName.equals("")) {
            etBankCard.setText(accountNo);
            ivBankLogo.setVisibility(View.VISIBLE);
            if(bankName.contains("工商")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_gongshang));
            }else if(bankName.contains("建设")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_jianshe));
            }else if(bankName.contains("农业")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_nongye));
            }else if(bankName.contains("中国银行")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_zhongguo));
            }else if(bankName.contains("邮政")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_youzheng));
            }else if(bankName.contains("中信")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_zhongxin));
            }else if(bankName.contains("招商")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_zhaoshang));
            }else if(bankName.contains("交通")){
                ivBankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_jiaotong));
            }else{
                tvBankError.setText(bankName);
            }
        }
    }

    /**
     * Binds with type "1", the bankName from the last successful lookup and the space-stripped
     * number; the id is added only when an existing card was loaded. Success shows a toast and
     * closes the screen.
     */
    private void bindBankCard() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtil.showShort(BandBankActivityTwo.this, "绑定银行卡成功");
                finish();
            }
            @Override
            public void onError() {
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/bankcard/bind");
        apiRequest.addParam("type","1");
        apiRequest.addParam("bankName", bankName);
        apiRequest.addParam("accountNo", String.valueOf(etBankCard.getText()).replace(" ", ""));
        if (!bankId.equals("")) apiRequest.addParam("id", bankId);
        apiRequest.request(this,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.enter:
                // Confirm requires at least 15 digits, stricter than the 8 digits that enable the
                // button. For example, "6222 0212 3456 7890" strips to 16 digits and proceeds,
                // while an enabled button with 12 digits only shows a toast.
                if (String.valueOf(etBankCard.getText()).replace(" ", "").length() >= 15) {
                    if (bankId != null) {
                        bindBankCard();
                    }else {
                        ToastUtil.showShort(BandBankActivityTwo.this, "获取银行卡信息失败，请重试");
                    }
                }else {
                    ToastUtil.showShort(this, "请输入正确的银行卡号");
                }
                break;
            case R.id.bank_ivrl:
                // Uses the same 8-digit threshold as the keyboard-close check, but also shows the
                // error inline in tvBankError.
                if (String.valueOf(etBankCard.getText()).replace(" ", "").length() >= 8) {
                    queryBankInfo();
                } else {
                    ToastUtil.showShort(this, "请输入正确的银行卡号");
                    ivBankLogo.setVisibility(View.GONE);
                    setEnterBlock();
                    tvBankError.setVisibility(View.VISIBLE);
                    tvBankError.setText("请输入正确的银行卡号");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bandbanktwo);
        // initViews must run before the two requests, because their callbacks write into the views
        // it looks up.
        initViews();
        loadDriverInfo();
        loadBankCard();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
