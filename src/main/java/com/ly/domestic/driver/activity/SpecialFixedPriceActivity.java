/*
 * Shows a driver setting as a switch image and toggles it on the server. onCreate wires the back
 * row and the switch, then calls updateSetting(-1) to read the current value. Each tap calls
 * updateSetting with the opposite of the cached flag. Only the reply's
 * data.specialFixedPriceStatus changes the flag and the image, so the switch never flips on the
 * tap alone. The flag starts false, so a tap before the first reply arrives sends 1.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;

import org.json.JSONObject;

/**
 * 特定目的地一口价配置, opened from the order settings row. It shows and switches the driver's
 * specialFixedPriceStatus through the driverSetting call the order settings screen uses.
 */
public class SpecialFixedPriceActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private ImageView statusSwitch;
    /**
     * Mirrors the last status the server returned and is written only in onSuccess. A tap sends
     * its opposite: true sends 0, false sends 1.
     */
    private boolean specialFixedPriceEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_fixed_price);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("特定目的地一口价");
        statusSwitch = (ImageView) findViewById(R.id.special_fixed_price);
        statusSwitch.setOnClickListener(this);
        updateSetting(-1);//获取当前设置
    }

    /**
     * st -1 only reads the setting; 0 or 1 writes it. The switch follows the server's answer.
     */
    private void updateSetting(int st) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                JSONObject dataJSON = responseObject.optJSONObject("data");
                // optInt gives 0 when the key is missing or not a number, so an absent status
                // shows as off; any nonzero value counts as on.
                if (dataJSON.optInt("specialFixedPriceStatus") == 0) {
                    specialFixedPriceEnabled = false;
                    Glide.with(SpecialFixedPriceActivity.this).load(R.drawable.ly_order_set_dialog_no).into(statusSwitch);
                } else {
                    specialFixedPriceEnabled = true;
                    Glide.with(SpecialFixedPriceActivity.this).load(R.drawable.ly_order_set_dialog_yes).into(statusSwitch);
                }
            }

            // On failure the flag and the image stay as they were, so the switch keeps showing the
            // last known state.
            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverSetting");
        // Any negative value reads without writing, since only values of zero and up add the
        // parameter.
        if (st >= 0) {
            request.addParam("specialFixedPriceStatus", "" + st);
        }
        request.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.special_fixed_price:
                // The value sent is the opposite of the cached flag, not of the image. The new
                // image appears only after the reply arrives.
                updateSetting(specialFixedPriceEnabled ? 0 : 1);
                break;
        }
    }
}
