/*
 * Shows the driver's current level, the level expected next month, the point gap to the following
 * level, and a five-step progress bar. onCreate binds the views, then a Handler delays the level
 * request by 200 ms. The delay matters because bindLevelData sizes the bar from grayLineView's
 * measured width, which only exists after layout. bindLevelData fills the texts and stretches the
 * progress and hint layouts to nextLevel out of five. It also picks the level icon and highlights
 * the points up to nextLevel. The same response supplies the description URL used by the
 * description button, and onDestroy removes any pending delayed load.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.ServiceAndExperienceActivity;

import app.base.HomeActivity;

import app.util.ApiRequest;

import org.json.JSONObject;

public class DriverLevelActivity extends HomeActivity implements View.OnClickListener{

    private RelativeLayout titleBlackLayout;
    private TextView titleContentView;

    private ImageView levelImageView;
    private TextView levelTextView;

    private TextView distanceTextView1;
    private TextView distanceTextView2;

    private View grayLineView;
    private RelativeLayout hintLayout;
    private TextView hintTextView1;
    private TextView hintTextView2;

    private LinearLayout hintLinearLayout;
    private View progressView;

    private View levelPoint1;
    private View levelPoint2;
    private View levelPoint3;
    private View levelPoint4;
    private View levelPoint5;

    private TextView levelTextView1,levelTextView2,levelTextView3,levelTextView4,levelTextView5;

    private TextView descriptionButton;
    private String levelDeclareUrl;

    /**
     * Main-thread handler used only for the delayed first load; cleared in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverlevel);
        initViews();
        // The 200 ms delay lets the first layout pass finish, so getWidth and getHeight in
        // bindLevelData return real sizes instead of 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLevelInfo();
            }
        },200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending load if the screen closes within the 200 ms delay.
        handler.removeCallbacksAndMessages(null);
    }

    private void bindLevelData(JSONObject data){
        // Expects data.driverInfo for the numbers and data.levelDeclareUrl beside it; both nested
        // objects are read without null checks.
        JSONObject info = data.optJSONObject("data").optJSONObject("driverInfo");
        int level = info.optInt("level");
        int nextLevel = info.optInt("nextLevel");
        int servicePoint = info.optInt("servicePoint");
        int experienceValue = info.optInt("experienceValue");
        int gapServicePoint = info.optInt("gapServicePoint");
        int gapExperienceValue = info.optInt("gapExperienceValue");
        levelDeclareUrl = data.optJSONObject("data").optString("levelDeclareUrl");

        levelTextView.setText(""+level);
        // The target shown is nextLevel + 1.
        distanceTextView1.setText("下月距第" + (nextLevel+1) + "等级还差");
        distanceTextView2.setText(gapServicePoint + "服务分 " + gapExperienceValue +"经验值");
        // The bar covers nextLevel fifths of the gray line. For example, nextLevel 3 on a 1000 px
        // line gives 300*1000/500 = 600 px. Multiplying before dividing keeps integer division
        // from truncating the fraction to zero.
        int width = (nextLevel*100+0)*grayLineView.getWidth()/500;
        hintTextView1.setText(servicePoint + "服务分");
        hintTextView2.setText(experienceValue +"经验值");
        // The hint layout spans the bar width plus a screen-dependent base from getBarBaseWidth
        // and keeps its current height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width+getBarBaseWidth(),
                hintLayout.getHeight());
        hintLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width,
                grayLineView.getHeight());
        // Centered vertically so the green bar sits on the gray line.
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        progressView.setLayoutParams(layoutParams1);

        // Levels outside 1 to 5 leave the current icon unchanged.
        switch (level){
            case 1:
                levelImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_level1));
                break;
            case 2:
                levelImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_level2));
                break;
            case 3:
                levelImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_level3));
                break;
            case 4:
                levelImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_level4));
                break;
            case 5:
                levelImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_level5));
                break;
        }

        // Highlights points and labels 1 through nextLevel. nextLevel 5 also swaps the gap text
        // for the top-level message and hides the gap line, and values outside 1 to 5 highlight
        // nothing.
        switch (nextLevel){
            case 1:
                levelPoint1.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelTextView1.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
            case 2:
                levelPoint1.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint2.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelTextView1.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView2.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
            case 3:
                levelPoint1.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint2.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint3.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelTextView1.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView2.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView3.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
            case 4:
                levelPoint1.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint2.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint3.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint4.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelTextView1.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView2.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView3.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView4.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
            case 5:
                distanceTextView1.setText("恭喜，下月达到最高等级");
                distanceTextView2.setVisibility(View.GONE);
                levelPoint1.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint2.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint3.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint4.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelPoint5.setBackground(getResources().getDrawable(R.drawable.driverlevel_greenpoint_shape));
                levelTextView1.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView2.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView3.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView4.setTextColor(getResources().getColor(R.color.ly_system_color));
                levelTextView5.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
        }
    }

    /**
     * 获取服务分和经验值栏宽度基准
     * @return int
     */
    private int getBarBaseWidth(){
        // Screens 720 px wide or less get 90, exactly 1080 gets 130, and wider than 1080 gets 150.
        // Widths from 721 to 1079 fall to the else branch and also get 130. The results are raw
        // pixels.
        int width = 0;
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels is the default display's width in pixels in the current orientation.
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;

        if(w <= 720){
            width = 90;
        } else if(w == 1080){
            width = 130;
        } else if(w > 1080){
            width = 150;
        } else {
            width = 130;
        }
        return width;
    }

    /**
     * 获取司机等级信息
     */
    private void loadLevelInfo(){
        ApiRequest request = new ApiRequest(){
            @Override
            public void onSuccess(JSONObject json) {
                // The whole response goes through unchanged; bindLevelData unwraps the nested data
                // object itself.
                bindLevelData(json);
            }
            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.validate(getToken());
        request.request(this, true);
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        titleBlackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleContentView = (TextView) findViewById(R.id.tv_title_content);
        titleBlackLayout.setOnClickListener(this);
        titleContentView.setText("司机等级");

        levelImageView = (ImageView) findViewById(R.id.level_iv);
        levelTextView = (TextView) findViewById(R.id.level_tv);

        distanceTextView1 = (TextView) findViewById(R.id.distance_tv1);
        distanceTextView2 = (TextView) findViewById(R.id.distance_tv2);

        grayLineView = (View)findViewById(R.id.grayline);
        hintLayout = (RelativeLayout) findViewById(R.id.hint_rl);
        hintLinearLayout = (LinearLayout)findViewById(R.id.hint_ll);
        progressView = (View)findViewById(R.id.progress);

        levelPoint1 = (View)findViewById(R.id.level_point1);
        levelPoint2 = (View)findViewById(R.id.level_point2);
        levelPoint3 = (View)findViewById(R.id.level_point3);
        levelPoint4 = (View)findViewById(R.id.level_point4);
        levelPoint5 = (View)findViewById(R.id.level_point5);

        levelTextView1 = (TextView)findViewById(R.id.level_tv1);
        levelTextView2 = (TextView)findViewById(R.id.level_tv2);
        levelTextView3 = (TextView)findViewById(R.id.level_tv3);
        levelTextView4 = (TextView)findViewById(R.id.level_tv4);
        levelTextView5 = (TextView)findViewById(R.id.level_tv5);

        hintTextView1 = (TextView)findViewById(R.id.hint_tv1);
        hintTextView2 = (TextView)findViewById(R.id.hint_tv2);

        descriptionButton = (TextView)findViewById(R.id.leveldescription_btn);
        descriptionButton.setOnClickListener(this);

        // Tapping the points hint opens the service and experience screen.
        hintLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_title_black) {
            finish();
        } else if (id == R.id.leveldescription_btn) {
            Intent intent = new Intent(DriverLevelActivity.this, DriverLevelDescriptionActivity.class);
            // levelDeclareUrl stays null until the level data has loaded. A tap before that sends
            // a null extra, and the description screen then loads nothing.
            intent.putExtra("url",levelDeclareUrl);
            startActivity(intent);
        } else if (id == R.id.hint_ll){
            startActivity(new Intent(DriverLevelActivity.this, ServiceAndExperienceActivity.class));
        }
    }
}
