package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.miaozou.CustomerProblemActivity;
import com.ly.domestic.driver.miaozou.NewInfoActivity;
import com.ly.domestic.driver.miaozou.RegisterCarActivity;
import com.ly.domestic.driver.miaozou.RegisterMsgActivity;
import com.ly.domestic.driver.miaozou.TimeQueryActivity;

import app.base.HomeActivity;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.CircleTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Driver's personal center: a header with avatar, name, phone, plate, level and account-state
 * labels, plus entry rows that open related screens. Some data loads once in onCreate; the message
 * badge and expiry reminder reload on every onResume.
 */
public class PersonalCenterActivity extends HomeActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout titleBackLayout;
    private RelativeLayout carLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout doubleCardLayout;
    private RelativeLayout addInfoLayout; // 补充资料
    private RelativeLayout companyLayout;
    private RelativeLayout infoLayout;
    private LinearLayout moneyLayout;
    private LinearLayout histLayout;
    private LinearLayout kefuLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout setLayout;
    private ImageView messageButton;
    private RelativeLayout timeQueryLayout;
    private RelativeLayout expiredLayout;
    private ImageView titleTips;
    private TextView nameText;
    private TextView phoneText;
    private TextView carTypeText;
    private ImageView avatarView;
    private TextView frozenText;
    private ImageView infoAuditIcon;
    private TextView infoExText;
    private TextView carNumText;

    private ImageView levelIcon;

    /**
     * Holds unread messages from both notice types. Only its size is used, to decide whether the
     * title badge shows.
     */
    private List<JPushMessageBean> messages = new ArrayList<>();
    private String avatarUrl;

    /**
     * Fills the header from driverInfo and carInfo. It also saves balanceRate, cityName, cityId
     * and regStatus to prefs, where loadMessages reads cityId.
     */
    private void loadDriverInfo() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONObject driverInfo = data.optJSONObject("driverInfo");
                JSONObject carInfo = data.optJSONObject("carInfo");
                getPrefs().edit().putString("balanceRate", driverInfo.optString("balanceRate")).commit();
                getPrefs().edit().putString("cityName", driverInfo.optString("cityName")).commit();
                getPrefs().edit().putString("cityId", driverInfo.optString("cityId")).commit();
                // Both values are read by the avatar click in onClick. driverLevelClick defaults
                // to 3 when the field is absent, and that makes the avatar click do nothing.
                levelDeclareUrl = data.optString("levelDeclareUrl");
                avatarUrl = driverInfo.optString("avatar");
                driverLevelClick = data.optInt("driverLevelClick", 3);
                String gender = driverInfo.optString("gender");
                String name = driverInfo.optString("name");
                String phone = driverInfo.optString("cellphone");
                int status = driverInfo.optInt("status");
                // A value shorter than 5 characters, such as "" or "abcd", counts as no avatar and
                // falls back to a bundled drawable chosen by gender. Only "F" gets the female
                // image; any other value, including a missing one, gets the male image.
                if (avatarUrl.length() < 5) {
                    if (gender.equals("F")) {
                        Glide.with(PersonalCenterActivity.this).load(R.drawable.ly_touxiang_woman).centerCrop().transform(new CircleTransform(PersonalCenterActivity.this)).into(avatarView);
                    } else {
                        Glide.with(PersonalCenterActivity.this).load(R.drawable.ly_touxiang_man).centerCrop().transform(new CircleTransform(PersonalCenterActivity.this)).into(avatarView);
                    }
                } else {
                    Glide.with(PersonalCenterActivity.this).load(avatarUrl).transform(new CircleTransform(PersonalCenterActivity.this)).into(avatarView);
                }
                // Only status 1000 hides the audit icon and its text. Every other value shows
                // them, including a missing field, which is read as 0.
                if (status == 1000) {
                    infoExText.setVisibility(View.INVISIBLE);
                    infoAuditIcon.setVisibility(View.INVISIBLE);
                } else {
                    infoExText.setVisibility(View.VISIBLE);
                    infoAuditIcon.setVisibility(View.VISIBLE);
                }
                getPrefs().edit().putInt("regStatus", status).commit();
                nameText.setText(name);
                phoneText.setText(phone);
                // plateNumber arrives encrypted and is decrypted here before it is masked.
                String plateNumber = AesUtil.decrypt("YOUR_AES_KEY_16B", carInfo.optString("plateNumber"));
                // Keeps the first two and last two characters, e.g. "ABCDEFG" becomes "AB***FG". A
                // plate of 3 characters or fewer leaves the text view unchanged.
                if (plateNumber.length() > 3) {
                    carNumText.setText(plateNumber.substring(0, 2) + "***" +
                            plateNumber.substring(plateNumber.length() - 2, plateNumber.length()));
                }
                // An empty or missing carType hides the label with GONE, so it takes no space.
                if (!carInfo.optString("carType", "").equals("")) {
                    carTypeText.setText(carInfo.optString("carType"));
                    carTypeText.setVisibility(View.VISIBLE);
                } else {
                    carTypeText.setVisibility(View.GONE);
                }
                // 1 blocks withdrawals, 2 freezes the account, and 3 suspends order taking until
                // silenceExpiryTime. A missing field defaults to 99 and hides the label.
                int frozen = driverInfo.optInt("frozen", 99);
                switch (frozen) {
                    case 1:
                        frozenText.setVisibility(View.VISIBLE);
                        frozenText.setText("禁止提现");
                        break;
                    case 2:
                        frozenText.setVisibility(View.VISIBLE);
                        frozenText.setText("账号冻结");
                        break;
                    case 3:
                        frozenText.setVisibility(View.VISIBLE);
                        // If the expiry text contains "2100", the label says order taking is
                        // stopped; otherwise it says paused. Both forms append the expiry text and
                        // then the unfreeze wording.
                        if (driverInfo.optString("silenceExpiryTime").contains("2100")) {
                            frozenText.setText("停止接单 " + driverInfo.optString("silenceExpiryTime") + "解冻");
                        } else {
                            frozenText.setText("暂停接单 " + driverInfo.optString("silenceExpiryTime") + "解冻");
                        }

                        break;
                    default:
                        frozenText.setVisibility(View.INVISIBLE);
                        break;
                }
                // Levels 1 to 5 load the matching badge. Any other value, including the default
                // 99, hides the icon.
                int level = driverInfo.optInt("level", 99);
                levelIcon.setVisibility(View.VISIBLE);
                switch (level) {
                    case 1:
                        Glide.with(PersonalCenterActivity.this).load(R.drawable.ly_level_1).into(levelIcon);
                        break;
                    case 2:
                        Glide.with(PersonalCenterActivity.this).load(R.drawable.ly_level_2).into(levelIcon);
                        break;
                    case 3:
                        Glide.with(PersonalCenterActivity.this).load(R.drawable.ly_level_3).into(levelIcon);
                        break;
                    case 4:
                        Glide.with(PersonalCenterActivity.this).load(R.drawable.ly_level_4).into(levelIcon);
                        break;
                    case 5:
                        Glide.with(PersonalCenterActivity.this).load(R.drawable.ly_level_5).into(levelIcon);
                        break;
                    default:
                        levelIcon.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.request(this, true);
    }

    /**
     * Shows the add-information row only when infoStatus is 1. Any other value, including a
     * missing field read as 0, hides it with GONE.
     */
    private void loadInfoStatus() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                int infoStatus = response.optJSONObject("data").optInt("infoStatus");
                if (infoStatus == 1) { // 1、需要补充资料
                    addInfoLayout.setVisibility(View.VISIBLE);
                } else { // 不需要补充资料
                    addInfoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/driver/infoStatus");
        request.request(this, false);
    }

    /**
     * Counts unread messages in two chained requests, noticeType 1 and then noticeType 2. The
     * second request starts only when the first succeeds. The badge is set only after the second
     * succeeds, so a failure in either request leaves the badge as it was.
     */
    private void loadMessages() {
        // Cleared first because onResume calls this on every return; without it, counts would
        // build up across visits.
        messages.clear();
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray result = response.optJSONArray("data");
                // Each server id is looked up in the local message table. If no row matches, the
                // id counts as unread and an empty placeholder bean is added. One unread row is
                // added as is. A read row, or more than one matching row, adds nothing.
                for (int i = 0; i < result.length(); i++) {
                    List<JPushMessageBean> messageBeans = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder()
                            .where(JPushMessageBeanDao.Properties.messageId.eq(result.optJSONObject(i).optInt("id")))
                            .list();
                    if (messageBeans.size() == 0) {
                        messages.add(new JPushMessageBean());
                    } else if (messageBeans.size() == 1) {
                        JPushMessageBean message = messageBeans.get(0);
                        if (!message.isRead()) {
                            messages.add(message);
                        }
                    }
                }
                ApiRequest request1 = new ApiRequest() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray result = response.optJSONArray("data");
                        for (int i = 0; i < result.length(); i++) {
                            List<JPushMessageBean> messageBeans = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder()
                                    .where(JPushMessageBeanDao.Properties.messageId.eq(result.optJSONObject(i).optInt("id")))
                                    .list();
                            if (messageBeans.size() == 0) {
                                messages.add(new JPushMessageBean());
                            } else if (messageBeans.size() == 1) {
                                JPushMessageBean message = messageBeans.get(0);
                                if (!message.isRead()) {
                                    messages.add(message);
                                }
                            }
                        }
                        // Shows the badge when at least one message from either notice type is
                        // unread.
                        if (messages.size() > 0) {
                            titleTips.setVisibility(View.VISIBLE);
                        } else {
                            titleTips.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                };
                request1.cancelTag("https://car.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
                request1.addParam("receiverType", "1");
                request1.addParam("noticeType", "2");
                request1.addOAuthParams();
                // cityId is whatever loadDriverInfo last saved to prefs, or an empty string if
                // nothing was ever saved.
                request1.addParam("cityId", getPrefs().getString("cityId", ""));
                request1.setShowError(false);
                request1.request(PersonalCenterActivity.this, false);
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
        request.addParam("receiverType", "1");
        request.addParam("noticeType", "1");
        request.addOAuthParams();
        request.addParam("cityId", getPrefs().getString("cityId", ""));
        request.setShowError(false);
        request.request(this, false);
    }

    /**
     * Shows the time-query row only when guaranteeStatus is 1; any other value hides it with GONE.
     */
    private void loadGuaranteeStatus() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                int guaranteeStatus = response.optJSONObject("data").optInt("guaranteeStatus");
                if (guaranteeStatus == 1) {
                    timeQueryLayout.setVisibility(View.VISIBLE);
                } else {
                    timeQueryLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/account/guaranteelength");
        request.addOAuthParams();
        request.setShowError(false);
        request.request(this, false);
    }

    private void loadExpiredRemind() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A response without data leaves the reminder row in its current state.
                if (data != null) {
                    boolean isIdCard = data.optBoolean("isIdCardExpired");
                    boolean isInsurance = data.optBoolean("isInsuranceExpired");
                    boolean isLicense = data.optBoolean("isLicenceExpired");
                    // One expired document, whether ID card, insurance or licence, is enough to
                    // show the reminder row.
                    if (isIdCard || isInsurance || isLicense) {
                        expiredLayout.setVisibility(View.VISIBLE);
                    } else {
                        expiredLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/merchant/expired/remind");
        request.request(this, false);
    }

    private void bindViews() {
        timeQueryLayout = (RelativeLayout) findViewById(R.id.rl_personal_time_query);
        timeQueryLayout.setOnClickListener(this);
        infoAuditIcon = (ImageView) findViewById(R.id.iv_personal_info_shenhe);
        carNumText = (TextView) findViewById(R.id.tv_personal_car_num);
        titleTips = (ImageView) findViewById(R.id.iv_personal_title_tips);
        messageButton = (ImageView) findViewById(R.id.iv_personal_message);
        messageButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_personal_name);
        phoneText = (TextView) findViewById(R.id.tv_personal_phone);
        carTypeText = (TextView) findViewById(R.id.tv_personal_carType);
        kefuLayout = (LinearLayout) findViewById(R.id.ll_personal_kefu);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_personal_feedback);
        setLayout = (LinearLayout) findViewById(R.id.ll_personal_set);
        infoExText = (TextView) findViewById(R.id.tv_main_left_info_ex);
        frozenText = (TextView) findViewById(R.id.tv_main_left_frozen);
        avatarView = (ImageView) findViewById(R.id.iv_main_left_tou);
        levelIcon = (ImageView) findViewById(R.id.iv_main_level);
        avatarView.setOnClickListener(this);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        carLayout = (RelativeLayout) findViewById(R.id.rl_personal_car);
        carLayout.setOnClickListener(this);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_personal_phone);
        phoneLayout.setOnClickListener(this);
        doubleCardLayout = (RelativeLayout) findViewById(R.id.rl_personal_double_card);
        doubleCardLayout.setOnClickListener(this);
        addInfoLayout = (RelativeLayout) findViewById(R.id.rl_personal_buchong);
        addInfoLayout.setOnClickListener(this);
        companyLayout = (RelativeLayout) findViewById(R.id.rl_personal_company);
        companyLayout.setOnClickListener(this);
        expiredLayout = (RelativeLayout) findViewById(R.id.rl_personal_supplement);
        expiredLayout.setOnClickListener(this);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_personal_money);
        histLayout = (LinearLayout) findViewById(R.id.ll_personal_hist);
        infoLayout = (RelativeLayout) findViewById(R.id.ll_personal_info);
        moneyLayout.setOnClickListener(this);
        histLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.act_recyclerView);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_personal_time_query:
                intent = new Intent(PersonalCenterActivity.this, TimeQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_personal_message:
                intent = new Intent(PersonalCenterActivity.this, com.ly.domestic.driver.miaozou.MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_money:
                intent = new Intent(PersonalCenterActivity.this, DriverInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_hist:
                intent = new Intent(PersonalCenterActivity.this, OrderHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_info:
                intent = new Intent(PersonalCenterActivity.this, RegisterMsgActivity.class);
                intent.putExtra("status", 1);
                startActivity(intent);
                break;
            case R.id.ll_personal_kefu:
                intent = new Intent(PersonalCenterActivity.this, CustomerProblemActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_feedback:
                intent = new Intent(PersonalCenterActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_set:
                intent = new Intent(PersonalCenterActivity.this, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.rl_personal_car:
                intent = new Intent(PersonalCenterActivity.this, RegisterCarActivity.class);
                intent.putExtra("status", 1);
                startActivity(intent);
                break;
            case R.id.rl_personal_phone:
                intent = new Intent(PersonalCenterActivity.this, ChangePhoneOneActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_double_card:
                intent = new Intent(PersonalCenterActivity.this, DoubleCardActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_company:
                intent = new Intent(PersonalCenterActivity.this, CompanyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_buchong:
                intent = new Intent(PersonalCenterActivity.this, AddInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_supplement:
                intent = new Intent(PersonalCenterActivity.this, NewInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_main_left_tou:
                // Until loadDriverInfo's response arrives, driverLevelClick is 0 and a tap on the
                // avatar does nothing.
                if (driverLevelClick == 1) {
                    intent = new Intent(PersonalCenterActivity.this, DriverLevelDescriptionActivity.class);
                    intent.putExtra("url", levelDeclareUrl);
                    startActivity(intent);
                } else if (driverLevelClick == 2) {
                    intent = new Intent(PersonalCenterActivity.this, DriverLevelActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private String levelDeclareUrl;
    // 1 等级说明 2 司机等级 其他不跳转
    private int driverLevelClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        setStatusBar(this, true, false, "#ffffff");
        bindViews();
        // These three run once per creation, so their rows are not refreshed when the user returns
        // to this screen.
        loadDriverInfo();
        loadInfoStatus();
        loadGuaranteeStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first. Returning from MessageActivity or
        // NewInfoActivity therefore refreshes the badge and the reminder row.
        loadMessages();
        loadExpiredRemind();
    }
}
