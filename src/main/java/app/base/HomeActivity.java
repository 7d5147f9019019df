/*
 * Base activity that every screen can extend to get a coloured status bar, a screen that stays on,
 * a fixed font scale and a floating order button added over each layout. It registers with
 * EventBus, so wait-count events show or hide the button and push events open an order banner on
 * the front screen. On each resume it checks location, starts page analytics and restores the
 * button from the "config" preferences. After a return from the background it asks the server for
 * the driver's orders and shows a dialog for the first order still in service. It also holds
 * permission, GPS-dialog, input-filter and driver-info helpers.
 */
package app.base;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.EventBusWaitBean;
import com.ly.domestic.driver.bean.JPushDataBean;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;
import com.ly.domestic.driver.miaozou.OrderWaitActivity;
import com.ly.domestic.driver.service.RecordService;
import com.zhy.autolayout.AutoLayoutActivity;

import app.dialog.OrderMoreDialog;
import app.dialog.OrderStatusDialog2;

import app.util.AesUtil;
import app.util.ApiRequest;
import view.paging.DensityUtils;
import app.util.ParameterizedTypeImpl;
import app.util.RevealUtil;
import app.util.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeActivity extends AutoLayoutActivity{

    private com.ly.domestic.driver.view.CustomPopup permissionPopup;
    private ImageView orderButton;
    /**
     * Set only in setContentView, so the floating button exists only after a layout has been set.
     */
    private View floatingView;
    private FrameLayout.LayoutParams floatParams;


    /**
     * The banner now on screen, kept so the next push can dismiss it before showing its own.
     */
    private OrderMoreDialog orderDialog;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the dark colour with the fullscreen layout; because isFontColor is true, the light
        // status bar flag is not set.
        setStatusBar(this,true,true,"#282D3F");

        // Keeps the display awake while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // shouldRegisterEvents must give the same answer here and in onDestroy, or the activity is
        // registered without being unregistered, or the reverse.
        if(shouldRegisterEvents()) EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page that onResume started, under the same class name.
        JAnalyticsInterface.onPageEnd(getApplicationContext(), getClass().getCanonicalName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(shouldRegisterEvents()) EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread because it changes the button's visibility; showing still depends on
     * the isShowOrderBtn setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBusWaitBean bean){
        if (bean.isShow()){
            showOrderButton();
        }else {
            hideOrderButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JPushDataBean bean){
        // Only the screen in front shows the banner; a newer push takes the place of the one shown.
        if (DomesticApplication.getInstance().getCurrentActivity()!=this) return;
        if (orderDialog!=null) orderDialog.dismiss();
        orderDialog =new OrderMoreDialog(this);
        orderDialog.setOrderStatus(bean.getOrderId(),bean.getCode());
        orderDialog.show();
    }

    /**
     * Subclasses return false to stay off the event bus.
     */
    protected boolean shouldRegisterEvents() {
        return true;
    }



    /**
     * Per instance, so the first resume after creation is never treated as a return from the
     * background.
     */
    private boolean hasResumed=false;
    @Override
    protected void onResume() {
        super.onResume();

        // Only a warning toast; the screen keeps working with both providers off.
        if (!isGpsEnabled()) {
            ToastUtil.showShort(this,"GPS异常，请检查GPS是否打开");
        }

        JAnalyticsInterface.onPageStart(getApplicationContext(), getClass().getCanonicalName());


        // A stored count of 0, or no stored count, hides the button; any other value tries to show
        // it.
        int count=getPrefs().getInt("order_wait_num",0);
        if (count==0){
            hideOrderButton();
        }else {
            showOrderButton();
        }

        // These screens only mark the app as foreground and never fetch orders on resume.
        if (getClass().getSimpleName().equals("OrderInfoActivity")||getClass().getSimpleName().equals("RegisterCarActivity")||getClass().getSimpleName().equals("RegisterMsgActivity")||getClass().getSimpleName().equals("ReportingActivity")||getClass().getSimpleName().equals("CustomerProblemActivity")){
            DomesticApplication.getInstance().markForeground();
        }else {
            if (!hasResumed){
                hasResumed=true;
            }else {
                // Only user type 1 that was in the background fetches; for example type 0, or type
                // 1 already in front, just resumes.
                int type=DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type",0);
                if (type==1&&DomesticApplication.getInstance().isInBackground()){
                    DomesticApplication.getInstance().markForeground();
                    requestOrderList();
                }
            }
        }




    }

    public String getToken(){
        return getPrefs().getString("token","");
    }
    /**
     * Opens the preferences file on each call instead of caching it.
     */
    public SharedPreferences getPrefs(){
            return getSharedPreferences("config",MODE_PRIVATE);
    }

    public String getVersionName()
    {
        // A fixed string, not read from the installed package.
        return "4.0.65";
    }


    /**
     * 请求 订单列表的内容
     */
    private void requestOrderList() {
        ApiRequest orderListRequest=new ApiRequest() {
            @Override
            public void onSuccess(JSONObject obj) {

                Type listType = new TypeToken<ArrayList<OrderListBeanTwo>>(){}.getType();
                Gson gson=new Gson();
                // Missing "data" gives an empty string, which Gson turns into null, and the check
                // below skips it.
                ArrayList<OrderListBeanTwo> list = gson.fromJson(obj.optString("data"), listType);

                if (list!=null&&list.size()>0){
                    for (int i = 0; i < list.size(); i++) {

                        final OrderListBeanTwo item=list.get(i);
                        // Only the first order with status 200, 50 or 100 gets a dialog; for
                        // statuses [10, 50, 200] the dialog is for the 50 order and the loop
                        // stops.
                        if (item.getStatus()==200||item.getStatus()==50||item.getStatus()==100){
                            //弹出框
                            final OrderStatusDialog2 dialog=new OrderStatusDialog2(HomeActivity.this);
                            dialog.setListener(new OrderStatusDialog2.OnNextListener() {
                                @Override
                                public void onNext(int index) {
                                    // Only option 1 opens the order details; other choices just
                                    // close the dialog.
                                    if (index==1){
                                        //查看服务内容
                                        openOrderInfo(item.getOrderId());

                                    }
                                }
                            });
                            dialog.show();
                            break;
                        }

                    }
                }
            }

            @Override
            public void onError() {
            }
        };
        // The order-list address is given to cancelTag before the parameters are set.
        orderListRequest.cancelTag("https://car.api.example/internalCarMerchantAppApi/v1/driver/orderList/service");
        orderListRequest.setShowError(false);
        // Asks for page 1 of list type 1.
        orderListRequest.addParam("current","1");
        orderListRequest.addParam("type","1");
        orderListRequest.request(this,false);

    }

    public void onPermissionGranted(){};


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);


//      悬浮按钮
        floatingView = LayoutInflater.from(this).inflate(R.layout.small_window_two, null);

        orderButton= (ImageView) floatingView.findViewById(R.id.iv);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrderWait();
            }
        });

        floatParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        floatParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Places the button 25 dp from the right edge and 115 dp from the bottom, converted to
        // pixels for this screen.
        floatParams.rightMargin = DensityUtils.dpToPx(this, 25.0F);
        floatParams.bottomMargin = DensityUtils.dpToPx(this, 115.0F);
        addContentView(floatingView,floatParams);


    }



    public void hideOrderButton(){
        if (orderButton!=null){
            // INVISIBLE hides the button but keeps its space in the layout.
            orderButton.setVisibility(View.INVISIBLE);
        }

    }

    public void showOrderButton(){
        // Showing needs isShowOrderBtn set to 1; otherwise the button keeps whatever visibility it
        // had.
        int type=getPrefs().getInt("isShowOrderBtn",0);
        if (orderButton!=null&&type==1){
            orderButton.setVisibility(View.VISIBLE);
        }
    }

    public void startRecordService(final String orderId){

        // Recording starts only when all five of these permissions are granted.
        String[] permissions={Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        // A partial grant shows a toast and never starts the service.
                        if (isAll) {
                            Intent intent=new Intent(HomeActivity.this,RecordService.class);
                            intent.putExtra("orderId",orderId);
                            startService(intent);
                        } else {
                            ToastUtil.showShort(HomeActivity.this,"获取权限成功，部分权限未正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick means the denial is permanent, so the user is sent to the app's
                        // permission settings.
                        if (quick) {
                            ToastUtil.showShort(HomeActivity.this,"被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(HomeActivity.this);
                        } else {
                            ToastUtil.showShort(HomeActivity.this,"获取权限失败");
                        }
                    }
                });
    }

    private void openOrderInfo(String orderId){
        Intent intent=new Intent(this, OrderInfoActivity.class);
        intent.putExtra("orderId",orderId);
        startActivity(intent);
    }


    /**
     * 跳转到 待接订单列表
     */
    private void openOrderWait(){
        Intent it;

        // Below Lollipop the list opens at once; from Lollipop on, a reveal animation grows out of
        // the button first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            it = new Intent(HomeActivity.this, OrderWaitActivity.class);
            startActivity(it);
        }else{
            RevealUtil.create(HomeActivity.this, orderButton)
                    .setImageRes(R.color.ly_order_bg_color)
                    .setDuration(300L)
                    .setExitCallback(new RevealUtil.AnimatorConfigurer()
                    {
                        @Override
                        public void configure(Animator animator)
                        {
                            animator.setDuration(300L);
                        }
                    })
                    .start(new RevealUtil.EndListener()
                    {
                        @Override
                        public void onAnimationEnd()
                        {
                            Intent it = new Intent(HomeActivity.this, OrderWaitActivity.class);
                            startActivity(it);
                        }
                    })

            ;
        }
    }

    @Override
    public Resources getResources() {
        Resources resources=super.getResources();
        // 非默认值
        if (resources!= null &&resources.getConfiguration().fontScale!=1){
            Configuration configuration=resources.getConfiguration();
            configuration.fontScale=(float) 1;
            resources.updateConfiguration(configuration,resources.getDisplayMetrics() );
        }
        return resources;
    }

    /**
     * 设置Miui状态栏黑色
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     *
     */
    public boolean setMiuiStatusBarDark(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // On builds without this class or field, the reflection throws, and the method prints
            // the trace and returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is always passed as the second argument, and as the first only when dark is
            // true, so false sends 0 for it.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //设置状态栏
    public void setStatusBar(Activity activity,boolean isColor,boolean isFontColor,String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content is laid out under the status bar from Lollipop on.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (isColor){
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                activity.getWindow().setStatusBarColor(Color.parseColor(color));}
            else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            }
        }

        //android 6.0以上可以直接使用白色背景状态栏黑色文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call replaces the earlier flags, so the light status bar mode drops
            // LAYOUT_STABLE and keeps only LAYOUT_FULLSCREEN.
            if (!isFontColor){
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    //gps是否打开
    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // As in the fragment, either provider counts as location being on.
        if (gps || network) {
            return true;
        }

        return false;
    }

    //跳转 gps
    public void showGpsDialog(final Activity activity) {
        // Nothing is shown when a location provider is already on.
        if (!isGpsEnabled()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("定位未打开");
            dialog.setMessage("您需要在系统设置中打开GPS定位");
            dialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings with request code 0.
                    startActivityForResult(intent, 0);
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }



    public void requestStoragePermissions() {
        // Asks for the storage group together with the camera.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .permission(Permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        if (isAll) {
                            // The empty hook runs only when every requested permission is granted;
                            // subclasses override it.
                            onPermissionGranted();
                        } else {
                            ToastUtil.showShort(HomeActivity.this,"获取权限成功，部分权限未正常授予");
                        }
                        // The permission popup is closed on every outcome, whether granted or
                        // denied.
                        dismissPermissionPopup();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            ToastUtil.showShort(HomeActivity.this,"被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(HomeActivity.this);
                        } else {
                            ToastUtil.showShort(HomeActivity.this,"获取权限失败");
                        }
                        dismissPermissionPopup();
                    }
                });

    }
    public void dismissPermissionPopup(){
        // Closes only the popup stored by the latest showPermissionPopup call.
        if (permissionPopup!=null){
            permissionPopup.dismiss();
        }

    }

    public void showPermissionPopup(View v,String title,String msg){
        // Shown near the top of the window at a 500 pixel offset, over a background dimmed to 0.4
        // alpha.
        permissionPopup=new com.ly.domestic.driver.view.CustomPopup.Builder(this)
                .setLayout(R.layout.pop_permission)
                .setBackgroundAlpha(0.4f)
                .create().showAtLocation(v, Gravity.TOP, 0, 500);
        // Title and message are set after the popup is already showing.
        TextView tvTitle= (TextView) permissionPopup.getPopupWindow().getContentView().findViewById(R.id.per_title);
        TextView tvMsg= (TextView) permissionPopup.getPopupWindow().getContentView().findViewById(R.id.per_content);

        tvTitle.setText(title);
        tvMsg.setText(msg);

    }

    //过滤表情
    public InputFilter createLengthFilter(final int len) {
        // Despite the method name, the filter rejects symbol characters and a single typed space
        // as well as capping length.
        return new InputFilter() {
            // Matches the listed surrogate-pair and symbol ranges, so a pasted text with one such
            // character is rejected whole.
            Pattern p= Pattern.compile("[\\uD83C\\uDC00-\\uD83C\\uDFFF]|[\\uD83D\\uDC00-\\uD83D\\uDFFF]|[\\u2600-\\u27FF]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher m =p.matcher(source);
                if(m.find()){
                    ToastUtil.showShort(HomeActivity.this,"不支持输入表情");
                    return "";
                }
                // Only a lone space is dropped; text such as "a b" passes.
                if (source.equals(" ")){
                    return "";
                }
                int dindex = 0;
                int count = 0;

                // Counts only the existing text that lies outside dstart..dend, and stops once it
                // passes len.
                while (count <= len && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    if (dindex <= dstart || dindex > dend) count++;
                }

                if (count > len) {
                    return dest.subSequence(0, dindex - 1);
                }

                // For example, with len 5, dest "abc" and source "xyz" inserted at the end, the
                // dest count is 3, then x makes 4, y makes 5, and z makes 6, which ends the loop.
                int sindex = 0;
                while (count <= len && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    count++;
                }

                if (count > len) {
                    // The step back drops the character that went past len, so the example keeps
                    // "xy".
                    sindex--;
                }

                // Length is counted in chars, so a surrogate pair counts as two.
                return source.subSequence(0, sindex);
            }
        };
    }
    public String getUserKey(){
        return DomesticApplication.getInstance().getDeviceId2();
    }

    /**
     * Same Gson list parsing as the fragment helper.
     */
    public <T> List<T> parseList(Gson g, String jsonArray, Class<T> type) {
        return g.fromJson(jsonArray, new ParameterizedTypeImpl(List.class, new Class[]{type}));
    }
    public void saveDriverInfo(JSONObject obj){
        // A missing object is read as empty, so its values are stored as empty defaults.
        JSONObject data = obj.optJSONObject("driverInfo") != null ? obj.optJSONObject("driverInfo") : new JSONObject();

        JSONObject carInfo = obj.optJSONObject("carInfo") != null ? obj.optJSONObject("carInfo") : new JSONObject();
        // Missing strings are stored as empty, and a missing status as 0.
        SharedPreferences.Editor editor=getPrefs().edit();

        editor.putString("merchantCode", data.optString("merchantCode"));//商户id
        editor.putInt("regStatus",data.optInt("status"));
        editor.putString("name",data.optString("name"));
        editor.putString("avatar",data.optString("avatar"));
        editor.putString("cityId",data.optString("cityId"));
        editor.putString("cityName",data.optString("cityName"));
        // autoAssign defaults to "0" instead of an empty string.
        editor.putString("autoAssign",data.optString("autoAssign","0"));

        editor.putString("carType",carInfo.optString("carType"));
        // idCard and cellphoneView are decrypted with AesUtil before they are stored.
        editor.putString("idCard", AesUtil.decrypt("REPLACE_WITH_KEY",data.optString("idCard")));

        editor.putString("openDriverId",data.optString("openDriverId"));
        editor.putString("cellphoneView",AesUtil.decrypt("REPLACE_WITH_KEY",data.optString("cellphoneView")));

        // commit writes the file before returning, and its boolean result is ignored.
        editor.commit();
    }

}
