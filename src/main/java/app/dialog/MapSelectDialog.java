/*
 * Bottom sheet that lets the user choose a map app. Callers hide unavailable apps through the
 * three set*Available methods, each of which also stores its flag and reruns updateMineVisibility.
 * Every tap on a registered button ends in dismiss. Before that, the gaode, tencent, baidu and
 * native gaode buttons report codes 2, 3, 4 and 1 to MapSelectListener when one is set, while the
 * mine, clean and native didi buttons only close the sheet.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class MapSelectDialog extends Dialog implements View.OnClickListener {

    private TextView gaodeButton;
    private TextView tencentButton;
    private TextView baiduButton;
    private TextView mineButton;
    private TextView cleanButton;
    private TextView nativeGaodeButton;
    private TextView nativeDidiButton;
    private MapSelectListener listener;
    private TextView gaodeLabel;
    private TextView tencentLabel;

    private boolean tencentAvailable;
    private boolean gaodeAvailable;
    private boolean baiduAvailable;

    public MapSelectDialog(Context context) {
        super(context, R.style.dialog_photo);
        setContentView(R.layout.ly_dialog_select_two);
        setupWindow();

        setCancelable(true);

        gaodeButton = (TextView) findViewById(R.id.tv_dialog_map_gaode);
        tencentButton = (TextView) findViewById(R.id.tv_dialog_map_tencent);
        baiduButton = (TextView) findViewById(R.id.tv_dialog_map_baidu);
        mineButton = (TextView) findViewById(R.id.tv_dialog_map_mine);
        cleanButton = (TextView) findViewById(R.id.tv_dialog_map_clean);
        nativeGaodeButton = (TextView) findViewById(R.id.tv_dialog_map_nat_gaode);
        nativeDidiButton = (TextView) findViewById(R.id.tv_dialog_map_nat_didi);
        gaodeLabel = (TextView) findViewById(R.id.tv_gaode);
        tencentLabel = (TextView) findViewById(R.id.tv_tencent);

        gaodeButton.setOnClickListener(this);
        tencentButton.setOnClickListener(this);
        baiduButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        nativeGaodeButton.setOnClickListener(this);
        nativeDidiButton.setOnClickListener(this);
    }

    /**
     * Recomputes the mine button's visibility from the three availability flags. Each setter calls
     * it after storing its own flag.
     */
    private void updateMineVisibility() {
        if (tencentAvailable || gaodeAvailable || baiduAvailable) {
            mineButton.setVisibility(View.GONE);
        } else {
            mineButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the width is forced to the display width; the height stays as the layout and style give
     * it, and the sheet sits at the bottom.
     */
    private void setupWindow() {
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Passing true never re-shows a button hidden by an earlier false call, because these setters
     * only ever move views from shown to hidden.
     */
    public void setBaiduAvailable(boolean baiduAvailable) {
        if(!baiduAvailable){
            baiduButton.setVisibility(View.GONE);
        }
        this.baiduAvailable = baiduAvailable;
        updateMineVisibility();
    }

    /**
     * Hides the gaode button together with its label view. As with baidu, passing true leaves
     * visibility untouched.
     */
    public void setGaodeAvailable(boolean gaodeAvailable) {
        if(!gaodeAvailable){
            gaodeButton.setVisibility(View.GONE);
            gaodeLabel.setVisibility(View.GONE);
        }
        this.gaodeAvailable = gaodeAvailable;
        updateMineVisibility();
    }

    public void setTencentAvailable(boolean tencentAvailable) {
        if(!tencentAvailable){
            tencentButton.setVisibility(View.GONE);
            tencentLabel.setVisibility(View.GONE);
        }
        this.tencentAvailable = tencentAvailable;
        updateMineVisibility();
    }

    /**
     * No code is sent for the mine, clean or native didi buttons.
     */
    public interface MapSelectListener{
        // 1: 原生高德
        // 2: 高德
        // 3: 腾讯
        // 4: 百度
        public void select(int type);
    }

    public void setListener(MapSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dialog_map_gaode:
                if(listener!=null) listener.select(2);
                break;
            case R.id.tv_dialog_map_tencent:
                if(listener!=null) listener.select(3);
                break;
            case R.id.tv_dialog_map_baidu:
                if(listener!=null) listener.select(4);
                break;
            case R.id.tv_dialog_map_nat_gaode:
                if(listener!=null) listener.select(1);
                break;
        }
        // Runs after the switch for every registered view, so each tap closes the sheet, and any
        // listener callback has already run by then.
        dismiss();
    }
}
