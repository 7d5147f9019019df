/*
 * Shows a full-screen pledge document with the driver's name, ID card number and plate number in a
 * top and a bottom section, plus today's date as the signing date. The constructor stamps the
 * date. The three setters fill the remaining fields and can be called in any order, before or
 * after show. Only the close panel dismisses the dialog; it collects no input.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.util.TimeUtil;

public class DriverAgreementDialog extends Dialog implements View.OnClickListener{

    private RelativeLayout closeLayout;
    private TextView topNameText;
    private TextView topCardNumText;
    private TextView topPlateNumText;
    private TextView bottomNameText;
    private TextView bottomPlateNumText;
    private TextView bottomDateText;

    public DriverAgreementDialog(Context context) {
        super(context, R.style.dialog_ask);
        setContentView(R.layout.mz_dialog_driver_agreement);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Multiplying by 1 leaves the display size unchanged, so the window covers the whole
        // display in pixels.
        layoutParams.height = display.getHeight()*1;
        layoutParams.width = display.getWidth()*1;
        window.setAttributes(layoutParams);

        topNameText = (TextView) findViewById(R.id.tv_dialog_top_name);
        topCardNumText = (TextView) findViewById(R.id.tv_dialog_top_card_num);
        topPlateNumText = (TextView) findViewById(R.id.tv_dialog_top_plate_num);
        bottomNameText = (TextView) findViewById(R.id.tv_dialog_bottom_name);
        bottomPlateNumText = (TextView) findViewById(R.id.tv_dialog_bottom_plate_num);
        bottomDateText = (TextView) findViewById(R.id.tv_dialog_bottom_date);
        // The date is fixed at construction, so a dialog built before midnight and shown after it
        // keeps the earlier date.
        bottomDateText.setText("签署日期: "+TimeUtil.formatDayGmt8(System.currentTimeMillis()+""));

        closeLayout = (RelativeLayout) findViewById(R.id.rl_driver_health_close);
        closeLayout.setOnClickListener(this);
    }

    public void setIdCardNumber(String idCardNumber) {
        topCardNumText.setText("身份证号码: "+idCardNumber);
    }

    /**
     * One call updates both places the name appears: after "本人" (I) at the top and after "承诺人"
     * (promisor) at the bottom.
     */
    public void setDriverName(String driverName) {
        topNameText.setText("本人: "+driverName);
        bottomNameText.setText("承诺人: "+driverName);
    }

    /**
     * The plate number likewise appears in both sections, with a slightly different label in each.
     */
    public void setPlateNumber(String plateNumber) {
        topPlateNumText.setText("车牌: "+plateNumber);
        bottomPlateNumText.setText("车牌号: "+plateNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_driver_health_close:
                dismiss();
                break;
        }
    }
}
