/*
 * Shows the details of one withdrawal record passed in through the launching Intent. onCreate
 * reads the reason, amount and status extras into fields, then initViews looks up the views and
 * uses status to choose the title, status text, reason line, amount and icon. Tapping the title
 * bar's back area closes the screen.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.R;

public class PresentRecordInfoActivity extends HomeActivity implements View.OnClickListener{
    private TextView titleText, infoTitleText, reasonText, moneyText, statusText;
    private RelativeLayout titleBackLayout;
    private ImageView typeImage;
    /**
     * Filled from the Intent extras in onCreate before initViews reads them; the reason extra is
     * shown only for statuses 2, 4, 6, 7 and 8.
     */
    private String reason;
    private String amount;
    private int status;

    private void initViews(){
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("提现详情");

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        infoTitleText = (TextView) findViewById(R.id.tv_record_info_title);
        reasonText = (TextView) findViewById(R.id.tv_record_info_reason);
        moneyText = (TextView) findViewById(R.id.tv_record_info_money);
        statusText = (TextView) findViewById(R.id.tv_record_info_status);
        typeImage = (ImageView) findViewById(R.id.iv_record_info_type);

        // Only statuses 2, 4, 5, 6, 7, 8 and 99 fill the texts. Any other value leaves the layout's
        // own texts in place, including the default 0 when no "status" extra is sent.
        switch (status){
            // Rejected record: the reason gets the rejection label in front of it, and the
            // exception icon is shown, as it also is for statuses 7, 4, 6 and 8.
            case 2:
                infoTitleText.setText("提现驳回");
                statusText.setText("提现驳回");
                reasonText.setText("驳回原因："+reason);
                moneyText.setText(""+amount);
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ordertest_exception));
                break;
            case 5:
                infoTitleText.setText("提现成功");
                statusText.setText("提现成功");
                moneyText.setText(""+amount);
                // For a successful withdrawal both the icon and the reason line are hidden.
                typeImage.setVisibility(View.GONE);
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_record_success));
                reasonText.setVisibility(View.GONE);
                break;
            // Status 99 is an application under review: the reason line gets a fixed arrival hint
            // instead of the reason extra, and the icon is hidden.
            case 99:
                infoTitleText.setText("申请成功");
                statusText.setText("审核中");
                reasonText.setText("预计1-3个工作日到账");
                moneyText.setText(""+amount);
                typeImage.setVisibility(View.GONE);
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_record_success));
                break;
            case 7:
                infoTitleText.setText("已付款");
                statusText.setText("手工已付款");
                reasonText.setText(""+reason);
                moneyText.setText(""+amount);
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ordertest_exception));
                break;
            // Statuses 4, 6 and 8 fall through to one shared failure display.
            case 4:
            case 6:
            case 8:
                infoTitleText.setText("提现失败");
                statusText.setText("提现失败");
                reasonText.setText(""+reason);
                moneyText.setText(""+amount);
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ordertest_exception));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // In initViews only the back area is registered with this listener.
        if (v.getId() == R.id.rl_title_black){
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_info_activity_two);
        Intent intent=getIntent();
        reason=intent.getStringExtra("reason");
        amount=intent.getStringExtra("amount");
        status=intent.getIntExtra("status",0);
        // initViews must run after setContentView so findViewById can find the views, and after
        // the extras are read because its switch depends on status, reason and amount.
        initViews();
    }

}
