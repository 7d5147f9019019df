/*
 * Shows the driver's wallet (withdrawable balance, frozen amount, withdrawal notes and bound bank
 * card) and lets the driver request a withdrawal. onCreate binds the views and builds one rotate
 * animation. Each onResume reloads the wallet, so the fields and the bankName/accountNo pair match
 * the server after the driver returns from binding a card or viewing records. The apply button
 * needs a non-empty accountNo from that load before applyWithdraw runs. applyWithdraw shows a
 * spinning loading popup and hides it in both callbacks, and the server's result codes choose
 * between the withdrawal detail screen, a hint popup whose button routes back through onClick, a
 * forced-logout dialog, or a toast.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;
import com.ly.domestic.driver.view.CustomPopup;

import app.base.HomeActivity;

import app.dialog.SingleDialog;

import app.util.ApiRequest;
import app.util.ToastUtil;

import app.listener.ConfirmListener;

import app.http.HttpClient;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ResultCallback;

public class DriverInfoActivity extends HomeActivity implements View.OnClickListener{

    /**
     * Built once in initViews and reused by every loading popup; cancelled and set to null in
     * onDestroy.
     */
    private RotateAnimation mRotateAnimation;
    private RelativeLayout topLayout;
    private TextView cardNameView;
    private TextView cardNumView;

    private RelativeLayout tixianLayout;//提现记录的布局
    private RelativeLayout contentLayout;

    private TextView titleView;
    private RelativeLayout titleBlackLayout;//返回键

    private RelativeLayout noMoneyLayout;//未结算的布局
    private RelativeLayout bankLayout;//银行卡布局

    private TextView titleRightView;//账本明细

    private TextView balanceView;//司机可以提现的钱
    private TextView frozenView;

    private TextView applyButton;
    private TextView withdrawInfoView;

    /**
     * Filled by loadWallet, with "" when the server omits a field. onClick treats a null or empty
     * accountNo as no bound card and blocks withdrawal.
     */
    private String accountNo,bankName;
    /**
     * Copy of the wallet's withdraw flag; it only decides the apply button's enabled state and
     * background.
     */
    private boolean canWithdraw;

    /**
     * Replaced on each showLoading call; dismissLoading acts on the latest popup and icon, so it
     * must only run after showLoading.
     */
    private CustomPopup loadingPopup;
    private ImageView loadingIcon;

    /**
     * Created by showHint. Because its enter button uses this activity as its listener, onClick
     * dismisses it.
     */
    private CustomPopup enterHintPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_info_activity);
        setStatusBar(this, true, true, "#4E5264");
        // initViews must run before onResume, whose wallet callback writes into these views.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRotateAnimation != null) {
            // Stops the infinitely repeating rotation once the screen is gone.
            mRotateAnimation.cancel();
            mRotateAnimation = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the balance and card each time the
        // screen comes back into view.
        loadWallet();
    }

    private void initRotateAnimation() {
        // Full turn about the view's own center (0.5 of its width and height), so the loading icon
        // spins in place.
        mRotateAnimation = new RotateAnimation(0, 360 , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lir);
        // One turn every 800 ms at constant speed, repeating until clearAnimation or cancel is
        // called.
        mRotateAnimation.setDuration(800);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setStartOffset(10);
    }


    /**
     * 初始化界面元素
     */
    private void initViews() {
        cardNameView = (TextView) findViewById(R.id.tv_driver_info_card_name);
        cardNumView = (TextView) findViewById(R.id.tv_driver_info_card_num);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);

        tixianLayout = (RelativeLayout) findViewById(R.id.rl_driver_tixian);
        tixianLayout.setOnClickListener(this);

        contentLayout = (RelativeLayout) findViewById(R.id.rl);

        titleView = (TextView) findViewById(R.id.tv_title_content);
        titleView.setText("钱包");

        titleBlackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);

        noMoneyLayout = (RelativeLayout) findViewById(R.id.rl_driver_info_no_money);

        bankLayout = (RelativeLayout) findViewById(R.id.rl_driver_info_bank);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
        titleRightView.setText("账本明细");

        balanceView = (TextView) findViewById(R.id.tv_driver_info_yes_money);

        frozenView = (TextView) findViewById(R.id.tv_driver_info_no_money);

        withdrawInfoView = (TextView) findViewById(R.id.tv_driver_info_up_info);

        applyButton = (TextView) findViewById(R.id.tv_driver_info_apply);

        titleBlackLayout.setOnClickListener(this);
        noMoneyLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);

        titleRightView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // The animation must exist before showLoading starts it on the loading icon.
        initRotateAnimation();
    }

    @Override
    public void onClick(View v) {
        // The enter id belongs to the hint popup's layout, not this activity's; it arrives here
        // because showHint registers this activity as that button's listener.
        int id = v.getId();
        if (id == R.id.rl_driver_tixian) {
            startActivity(new Intent(DriverInfoActivity.this,PresentRecordActivity.class));
        }else if (id==R.id.rl_title_black){
            finish();//返回界面
            //未结算
        }else if (id==R.id.rl_driver_info_no_money){
            // The unsettled row opens the ledger with status 0 and source 2, while the ledger link
            // and top area use status 1 and source 1.
            Intent intent = new Intent(DriverInfoActivity.this, AccountActivity.class);
            intent.putExtra("status",0);
            intent.putExtra("source",2);
            startActivity(intent);
            //去账本明细
        }else if (id==R.id.tv_title_right||id==R.id.rl_top){
            Intent intent = new Intent(DriverInfoActivity.this, AccountActivity.class);
            intent.putExtra("status",1);
            intent.putExtra("source",1);
            startActivity(intent);
        }else if (id==R.id.rl_driver_info_bank){
            //去绑定银行卡
            Intent intent = new Intent(DriverInfoActivity.this, BandBankActivityTwo.class);
            // Passes the withdrawal notes exactly as loadWallet built them, header line included.
            intent.putExtra("driverInfos",withdrawInfoView.getText().toString());
            startActivity(intent);
        }else if (id==R.id.tv_driver_info_apply){
            // accountNo is null until the first wallet load succeeds and "" when no card is bound;
            // either case stops here with a toast.
            if (accountNo == null || accountNo.length()<1){
                ToastUtil.showShort(DriverInfoActivity.this,"请绑定银行卡提现");
                return;
            }
            applyWithdraw();
        }else if (id == R.id.enter) {
            if (enterHintPopup != null) {
                enterHintPopup.dismiss();
            }
            // Opened without the driverInfos extra, unlike a tap on the bank row.
            startActivity(new Intent(DriverInfoActivity.this, BandBankActivityTwo.class));
        }
    }

    private void showLoading(){
        // Disabling the button while the popup shows keeps a second tap from sending another
        // request.
        applyButton.setEnabled(false);
        loadingPopup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_loading)
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.9f)
                .create()
                .showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
        loadingIcon = (ImageView) loadingPopup.getPopupWindow().getContentView()
                .findViewById(R.id.loading_iv);
        loadingIcon.startAnimation(mRotateAnimation);
    }

    private void dismissLoading(){
        // Runs before any result handling, so a later branch such as inner code 1000 can disable
        // the button again.
        applyButton.setEnabled(true);
        loadingIcon.clearAnimation();
        loadingPopup.dismiss();
    }

    private void applyWithdraw(){
        showLoading();
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/withdraw/apply";
        HttpClient.newRequest()
                .url(url)
                .build().execute(new ResultCallback() {
            @Override
            public void onError(Call request, Exception e, int id) {
                dismissLoading();
            }
            @Override
            public void onResponse(JSONObject json, int id) {
                dismissLoading();
                // Outer code 200 means the call went through, and the inner data.code picks the
                // outcome. For example, {"code":200,"data":{"code":1001}} shows the name-mismatch
                // hint and leaves the button enabled, while {"code":200} with no data opens the
                // detail screen.
                if (json.optInt("code") == 200) {
                    JSONObject data = json.optJSONObject("data");
                    if (data == null){
                        Intent intent = new Intent(DriverInfoActivity.this, PresentRecordInfoActivity.class);
                        // The detail screen gets status 99 and the balance text as currently
                        // displayed, not an amount from this response.
                        intent.putExtra("status", 99);
                        intent.putExtra("amount", balanceView.getText().toString());
                        startActivity(intent);
                    } else {
                        if(data.optInt("code") == 1000){
                            showHint("银行卡认证失败已达到5次，今日无法提现。");
                            // Keeps the button disabled after dismissLoading re-enabled it, until
                            // the next wallet load sets it from the withdraw flag.
                            applyButton.setEnabled(false);
                        } else if(data.optInt("code") == 1001){
                            showHint("银行卡信息与身份证姓名信息不符，请检查银行卡信息是否填写正确。");
                        } else {
                            Intent intent = new Intent(DriverInfoActivity.this, PresentRecordInfoActivity.class);
                            intent.putExtra("status", 99);
                            intent.putExtra("amount", balanceView.getText().toString());
                            startActivity(intent);
                        }
                    }
                } else if (json.optInt("code") == 1110) {
                    // Code 1110 clears the push alias, then shows the server message in a dialog
                    // whose confirm action logs out and restarts at login.
                    JPushInterface.setAlias(DomesticApplication.getInstance().getApplicationContext(), 0, "");
                    SingleDialog singleDialog = new SingleDialog(DriverInfoActivity.this);
                    singleDialog.setContent(json.optString("message"));
                    singleDialog.setListener(new ConfirmListener() {
                        @Override
                        public void onConfirm(String id) {
                            DomesticApplication.getInstance().logout();
                            Intent intent = new Intent(DomesticApplication.getInstance().getCurrentActivity(), NewLoginActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so the logged-in
                            // screens cannot be reached with back.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    singleDialog.show();
                } else {
                    // Any other outer code shows the server message as a short toast.
                    ToastUtil.showShort(DriverInfoActivity.this,json.optString("message"));
                }
            }
        });
    }

    private void loadWallet(){
        ApiRequest request = new ApiRequest(){
            @Override
            public void onSuccess(JSONObject json) {
                // data and cashInfos are dereferenced without null checks, so the response must
                // contain both objects.
                JSONObject data = json.optJSONObject("data");
                canWithdraw = data.optBoolean("withdraw");
                if (canWithdraw) {
                    applyButton.setEnabled(true);
                    applyButton.setBackground(getResources().getDrawable(R.drawable.ly_main_fragment_right_button_bg));
                } else {
                    applyButton.setEnabled(false);
                    applyButton.setBackground(getResources().getDrawable(R.drawable.ly_main_fragment_right_button_off_bg));
                }
                balanceView.setText(data.optString("balanceAmount"));
                frozenView.setText(data.optString("frozenAmount"));
                JSONObject cashInfos = data.optJSONObject("cashInfos");
                JSONArray array = cashInfos.optJSONArray("driverInfos");
                StringBuffer str = new StringBuffer();
                str.append("提现说明：");
                str.append("\n");
                if (array != null) {
                    // Joins the entries with newlines but breaks before adding one after the last
                    // entry. For example, ["a","b"] gives the header, a newline, "a", a newline
                    // and then "b". When the array is missing, the text is only the header and a
                    // newline.
                    for (int j = 0; j < array.length(); j++) {
                        str.append(array.opt(j));
                        if (j == array.length() - 1) {
                            break;
                        }
                        str.append("\n");
                    }
                }
                withdrawInfoView.setText(str.toString());
                bankName = data.optString("bankName","");
                accountNo = data.optString("accountNo","");
                // The card name and number are shown only when both are non-empty. Otherwise the
                // name view shows the bind prompt and the number view keeps whatever it showed
                // before.
                if (!bankName.equals("")&&!accountNo.equals("")){
                    cardNameView.setText(bankName);
                    cardNumView.setText(accountNo);
                }else {
                    cardNameView.setText("请绑定银行卡账号提现");
                }
            }
            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/wallet");
        request.request(this, true);
    }

    private void showHint(String message){
        // Each call builds a new popup and overwrites enterHintPopup, so only the latest one can
        // be dismissed from onClick.
        enterHintPopup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_wallet)
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.9f)
                .create()
                .showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
        TextView hintView = (TextView)enterHintPopup.getPopupWindow().getContentView()
                .findViewById(R.id.hint);
        hintView.setText(message);
        View enter = enterHintPopup.getPopupWindow().getContentView()
                .findViewById(R.id.enter);
        // Sending this button to onClick lets the enter branch dismiss the popup and open bank
        // binding.
        enter.setOnClickListener(this);
    }

}
