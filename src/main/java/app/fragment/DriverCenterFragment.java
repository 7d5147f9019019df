package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.CarsInfoActivity;
import com.ly.domestic.driver.activity.ChangePhoneOneActivity;
import com.ly.domestic.driver.activity.CompanyActivity;
import com.ly.domestic.driver.activity.CustomerActivity;
import com.ly.domestic.driver.activity.DriverInfoActivity;
import com.ly.domestic.driver.activity.MessageActivity;
import com.ly.domestic.driver.activity.OrderHistoryActivity;
import com.ly.domestic.driver.activity.SchoolActivity;
import com.ly.domestic.driver.activity.SetActivity;
import com.ly.domestic.driver.activity.UserInfoActivity;
import com.ly.domestic.driver.bean.EventBusDriverCenter;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;

import app.base.BaseFragment;
import app.util.ApiRequest;
import app.util.CircleTransform;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Driver profile screen. It shows the avatar, name, phone, car type and order-taking state, plus a
 * marker for unread messages. Each row opens its own activity. Data is reloaded on every resume
 * and whenever a refresh event arrives.
 */
public class DriverCenterFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout accountLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout personLayout;
    private RelativeLayout carLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout schoolLayout;
    private LinearLayout setLayout;
    private LinearLayout serviceLayout;


    private String avatarUrl;
    private String gender;
    private String driverName;
    private String cellphone;

    private ImageView avatarImage;
    private ImageView avatarBackgroundImage;
    private TextView nameText;
    private TextView cellphoneText;
    private TextView carLevelText;
    private TextView frozenText;
    private TextView tipsText;

    private List<JPushMessageBean> messages = new ArrayList<>();

    /**
     * Fetches the driver profile and fills the header views. The response must carry
     * data.driverInfo and data.carInfo objects, because both are read without a null check. The
     * onError callback leaves the views unchanged.
     */
    private void loadDriverInfo(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject driverInfo = jsonObject.optJSONObject("data").optJSONObject("driverInfo");
                JSONObject carInfo = jsonObject.optJSONObject("data").optJSONObject("carInfo");
                avatarUrl = driverInfo.optString("avatar");
                gender = driverInfo.optString("gender");
                driverName = driverInfo.optString("name");
                cellphone= driverInfo.optString("cellphone");
                // Any avatar value shorter than 5 characters, such as an empty or 4-character
                // string, counts as no photo and gets a bundled drawable instead. Only longer
                // values are loaded as a URL.
                if (avatarUrl.length()<5){
                    // Only "F" selects the female drawable. Every other value, including a missing
                    // gender, gets the male one.
                    if (gender.equals("F")){
                        Glide.with(getActivity())
                                .load(R.drawable.ly_touxiang_woman)
                                .centerCrop()
                                .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                                .into(avatarImage);

                    }else {
                        Glide.with(getActivity())
                                .load(R.drawable.ly_touxiang_man)
                                .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                                .into(avatarImage);
                    }

                }else {
                    Glide
                            .with(getActivity())
                            .load(avatarUrl)
                            .centerCrop()
                            .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                            .into(avatarImage);

                    Glide
                            .with(getActivity())
                            .load(R.drawable.ly_touxiang_bg)
                            .centerCrop()
                            .into(avatarBackgroundImage);
                    avatarBackgroundImage.setVisibility(View.INVISIBLE);
                }

                nameText.setText(driverName);
                cellphoneText.setText(cellphone);
                // When carType is absent or empty, the label is hidden instead of showing blank
                // text.
                if (!carInfo.optString("carType","").equals("")){
                    carLevelText.setText(carInfo.optString("carType"));
                }else {
                    carLevelText.setVisibility(View.GONE);
                }

                // A missing "frozen" field reads as 0. Values other than 0, 1 and 2 leave the
                // label's previous text as it was.
                int frozenId = driverInfo.optInt("frozen",0);
                switch (frozenId){
                    case 0 :
                        frozenText.setText("正常接单");
                        break;
                    case 1:
                        frozenText.setText("停止接单");
                        break;
                    case 2:
                        frozenText.setText("平台冻结");
                        break;
                }

            }

            @Override
            public void onError() {

            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        apiRequest.validate(getToken());
        apiRequest.request(getActivity(),false);

    }



    /**
     * Shows the tips marker when any unread message is stored locally for the current cellphone
     * and user type from preferences. Messages for another account on the same device are not
     * counted.
     */
    private void updateTipsVisibility(){
        messages = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder()
                .where(JPushMessageBeanDao.Properties.isRead.eq(false),JPushMessageBeanDao.Properties.cellphone.eq(getPrefs().getString("cellphone","")),JPushMessageBeanDao.Properties.userType.eq(getPrefs().getInt("sp_user_type",0)))
                .list();
        // INVISIBLE keeps the marker's layout space, so the row does not shift when it toggles.
        if (messages.size()>0){
            tipsText.setVisibility(View.VISIBLE);
        }else {
            tipsText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes no arguments; all state comes from the network and preferences.
     */
    public static DriverCenterFragment newInstance(){
        DriverCenterFragment fragment = new DriverCenterFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Each clickable row maps to one activity by view id. Ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_fragment_driver_account:
                startActivity(new Intent(getActivity(),DriverInfoActivity.class));
                break;
            case R.id.rl_fragment_driver_history:
                startActivity(new Intent(getActivity(),OrderHistoryActivity.class));
                break;
            case R.id.rl_fragment_driver_person:
                startActivity(new Intent(getActivity(),UserInfoActivity.class));
                break;
            case R.id.rl_fragment_driver_car:
                startActivity(new Intent(getActivity(),CarsInfoActivity.class));
                break;
            case R.id.rl_fragment_driver_company:
                startActivity(new Intent(getActivity(),CompanyActivity.class));
                break;
            case R.id.rl_fragment_driver_phone:
                startActivity(new Intent(getActivity(),ChangePhoneOneActivity.class));
                break;
            case R.id.rl_fragment_driver_school:
                startActivity(new Intent(getActivity(),SchoolActivity.class));
                break;
            case R.id.ll_fragment_driver_set:
                startActivity(new Intent(getActivity(),SetActivity.class));
                break;
            case R.id.rl_fragment_driver_message:
                startActivity(new Intent(getActivity(),MessageActivity.class));
                break;
            case R.id.ll_fragment_driver_service:
                startActivity(new Intent(getActivity(),CustomerActivity.class));
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, not the resumed period. A refresh event can
        // therefore arrive while the fragment is in the background. These two calls must stay
        // paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_driver_center, container, false);
        tipsText = (TextView) fragmentView.findViewById(R.id.tv_fragment_driver_tips);
        accountLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_account);
        historyLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_history);
        personLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_person);
        carLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_car);
        messageLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_message);
        companyLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_company);
        phoneLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_phone);
        schoolLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_fragment_driver_school);
        setLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_driver_set);
        serviceLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_driver_service);

        avatarImage = (ImageView) fragmentView.findViewById(R.id.iv_drivercenter_avatarPic);
        nameText = (TextView) fragmentView.findViewById(R.id.tv_drivercenter_name);
        avatarBackgroundImage = (ImageView) fragmentView.findViewById(R.id.iv_driver_touxiang_bg);
        cellphoneText = (TextView) fragmentView.findViewById(R.id.tv_driver_center_cellphone);
        carLevelText = (TextView) fragmentView.findViewById(R.id.tv_drivercenter_carLevel);
        frozenText = (TextView) fragmentView.findViewById(R.id.tv_fragment_driver_center_frozen);

        accountLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because both reloads touch views. Events with isRefresh() false
     * do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBusDriverCenter event){
        if (event.isRefresh()){
            loadDriverInfo();
            updateTipsVisibility();
        }
    }



    /**
     * Reloading on every resume means changes made in the launched activities show up when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDriverInfo();
        updateTipsVisibility();

    }


}
