/*
 * Shows one page of an onboarding image sequence and, on the last page, a go button that routes
 * the user according to the stored "sp_user_type". newInstance packs the page count, drawable id
 * and index into the arguments, and onCreate unpacks them. onCreateView shows the image and
 * reveals the button only on the final page. Tapping the button runs navigateByUserType. For
 * drivers it fetches the driver profile, caches fields into preferences and then opens the main
 * screen or logs out. For merchants it opens the merchant screen once a request succeeds.
 */
package app.driver.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseFragment;
import app.util.AesUtil;
import app.util.ApiRequest;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;
import com.ly.domestic.driver.op.OPMainActivity;

import org.json.JSONObject;

/**
 * @function 引导页
 */

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Total number of guide pages; onCreateView compares it with position to decide whether this
     * is the last page.
     */
    private int length;
    /**
     * Drawable resource id shown in guideImage.
     */
    private int image;
    /**
     * Zero-based index of this page within the sequence.
     */
    private int position;
    private int userType;
    private ImageView guideImage;
    private TextView goButton;

    /**
     * 根据用户身份进入相应界面
     * userType 1:司机 2:商家
     * status > 10 进入主页，否则登出
     */
    private void navigateByUserType() {
        // An unset preference reads as 0, which falls through to the final else branch and opens
        // the login screen.
        userType = getPrefs().getInt("sp_user_type", 0);
        if (userType == 1) {
            ApiRequest request = new ApiRequest() {
                // Any failure of the profile request sends the driver back to login and finishes
                // the hosting activity.
                @Override
                public void onError() {
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // A response without "data" does nothing at all: no navigation and no risk
                    // report, so the user stays on this page.
                    JSONObject dataObject = response.optJSONObject("data");
                    if (dataObject != null) {
                        SharedPreferences.Editor editor = getPrefs().edit();
                        JSONObject driverInfoObject = dataObject.optJSONObject("driverInfo");
                        // A missing driverInfo object is replaced by an empty one, so the status
                        // read below yields 0 and takes the logout path.
                        if (driverInfoObject == null) {
                            driverInfoObject = new JSONObject();
                        }
                        int status = driverInfoObject.optInt("status", 0);
                        // Only a status above 10 opens the main screen. For example, 11 goes to
                        // MainActivity, while 10 or a missing status (0) logs out.
                        if (status > 10) {
                            editor.putString("merchantCode", driverInfoObject.optString("merchantCode"));
                            editor.putString("cellphone", driverInfoObject.optString("cellphone"));
                            editor.putInt("regStatus", driverInfoObject.optInt("status"));
                            editor.putString("cityId", driverInfoObject.optString("cityId"));
                            // autoAssign falls back to "0" when absent; the other string fields
                            // fall back to the empty string that optString returns.
                            editor.putString("autoAssign", driverInfoObject.optString("autoAssign", "0"));
                            JSONObject carObject = dataObject.optJSONObject("carInfo");
                            // carType is written as an empty string when carInfo is absent, so no
                            // earlier value is left behind.
                            editor.putString("carType", carObject != null ? carObject.optString("carType") : "");
                            //更新司机的相关信息
                            editor.putString("name", driverInfoObject.optString("name"));
                            // The idCard value arrives encrypted and is stored only after
                            // AesUtil.decrypt.
                            editor.putString("idCard", AesUtil.decrypt("YOUR_ID_CARD_KEY", driverInfoObject.optString("idCard")));
                            editor.putString("cityName", driverInfoObject.optString("cityName"));
                            // commit writes synchronously, so the cached fields are in place
                            // before MainActivity starts.
                            editor.commit();
                            //跳转到主页面
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            //登出并清除token
                            logout();
                            // logout() has already run above, so its validate(getToken()) call
                            // happens before the stored "token" is blanked here; the push alias is
                            // cleared with an empty string.
                            DomesticApplication.getInstance().setPushAlias("", null);
                            editor.putString("token", "");
                            editor.commit();
                            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        // Reached after either branch whenever "data" was present.
                        reportRisk();
                    }
                }

            };
            // The endpoint URL doubles as the request's cancel tag.
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
            request.validate(getToken());
            request.setShowError(false);
            request.request(getActivity(), false);

        } else if (userType == 2) {
            //跳转到商家主页面
            ApiRequest request = new ApiRequest() {
                // Empty on purpose here: if the merchant info request fails, the user stays on the
                // guide page with no message, since setShowError(false) is set below.
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    Intent intent = new Intent(getActivity(), OPMainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            };
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/reg/company/info");
            request.validate(getToken());
            request.setShowError(false);
            request.request(getActivity(), false);

        } else {
            //跳转到登录界面
            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Sends a request to the risk endpoint with both callbacks empty, so its outcome never affects
     * navigation.
     */
    private void reportRisk() {
        //report risk
        ApiRequest unsafeReport = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError() {

            }
        };
        unsafeReport.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/risk");
        unsafeReport.setShowError(false);
        unsafeReport.request(getActivity(), false);
    }

    /**
     * Sends a logout request carrying the current token; both callbacks are empty, so the caller
     * moves on to the login screen without waiting.
     */
    private void logout() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError() {

            }

        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/logout");
        request.setShowError(false);
        request.validate(getToken());
        request.request(getActivity(), false);
    }

    /**
     * Stores the page parameters in the arguments Bundle, which the framework restores when the
     * fragment is re-created, rather than in constructor fields.
     */
    public static GuideFragment newInstance(int length, int image, int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("length", length);//引导页总数
        bundle.putInt("image", image);  //当前引导页图片
        bundle.putInt("position", position);//当前引导页位置
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an argument is missing, length 1 and position 0 make this page count as the last
        // one, so the button shows.
        length = getArguments().getInt("length", 1);
        position = getArguments().getInt("position", 0);
        image = getArguments().getInt("image", 1);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        guideImage = (ImageView) view.findViewById(R.id.iv_guide);
        guideImage.setOnClickListener(this);
        guideImage.setImageDrawable(getResources().getDrawable(image));
        goButton = (TextView) view.findViewById(R.id.tv_gui_go);
        goButton.setOnClickListener(this);
        // Example: with length 3 the pages have positions 0, 1 and 2, and only position 2
        // satisfies 2 + 1 == 3. INVISIBLE rather than GONE keeps the button's space in the layout
        // on earlier pages.
        if (position + 1 == length) {
            goButton.setVisibility(View.VISIBLE);
        } else {
            goButton.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // guideImage also routes its clicks here, but only the go button has a case, so tapping
        // the image does nothing.
        switch (v.getId()){
            case R.id.tv_gui_go:
                navigateByUserType();
                break;
        }

    }
}
