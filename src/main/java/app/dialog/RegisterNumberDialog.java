/*
 * Bottom sheet offering four numeric choices, 2, 4, 5 and 7, in four digit views. highlightDigit
 * greys all four views and then marks at most one as current. Tapping a digit sends its number to
 * NumberSelectListener and closes the sheet, while clean only closes it. The listener must be set
 * before any digit is tapped, because it is called without a null check.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class RegisterNumberDialog extends Dialog implements View.OnClickListener {

    private NumberSelectListener listener;

    private TextView digit1Text;
    private TextView digit2Text;
    private TextView digit3Text;
    private TextView digit4Text;
    private TextView cleanButton;

    public RegisterNumberDialog(Context context){
        super(context, R.style.dialog_photo);
        setContentView(R.layout.ly_register_num);
        setupWindow();

        digit1Text = (TextView) findViewById(R.id.tv_register_dialog_1);
        digit2Text = (TextView) findViewById(R.id.tv_register_dialog_2);
        digit3Text = (TextView) findViewById(R.id.tv_register_dialog_3);
        digit4Text = (TextView) findViewById(R.id.tv_register_dialog_4);
        cleanButton = (TextView) findViewById(R.id.tv_register_dialog_clean);

        digit1Text.setOnClickListener(this);
        digit2Text.setOnClickListener(this);
        digit3Text.setOnClickListener(this);
        digit4Text.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
    }

    /**
     * Puts all four views back to the same grey, so after highlightDigit no more than one view is
     * highlighted.
     */
    private void resetDigitColors() {
        digit1Text.setTextColor(Color.parseColor("#999999"));
        digit2Text.setTextColor(Color.parseColor("#999999"));
        digit3Text.setTextColor(Color.parseColor("#999999"));
        digit4Text.setTextColor(Color.parseColor("#999999"));
    }
    /**
     * Full display width at the bottom edge; the height is left to the layout.
     */
    private void setupWindow() {
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * The checks are substring tests in the fixed order 2, 4, 5, 7, and only the first hit is
     * highlighted. For example, "24" highlights only the first view, "7" the fourth, and "1"
     * leaves all four grey. A null num throws at contains.
     */
    public void highlightDigit(String num) {
        resetDigitColors();
        if(num.contains("2")) digit1Text.setTextColor(Color.parseColor("#FE5043"));
        else if(num.contains("4")) digit2Text.setTextColor(Color.parseColor("#FE5043"));
        else if(num.contains("5")) digit3Text.setTextColor(Color.parseColor("#FE5043"));
        else if(num.contains("7")) digit4Text.setTextColor(Color.parseColor("#FE5043"));
    }


    /**
     * The key equals the digit shown on the tapped view, so callers can use it directly as the
     * number.
     */
    public interface NumberSelectListener{
        // 2: 2
        // 4: 4
        // 5: 5
        // 7: 7
        public void select(int key);
    };

    public void setListener(NumberSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_dialog_1:
                // The listener is called before the sheet is dismissed.
                listener.select(2);
                if(isShowing()){
                    dismiss();
                }
                break;
            case R.id.tv_register_dialog_2:
                listener.select(4);
                if(isShowing()){
                    dismiss();
                }
                break;
            case R.id.tv_register_dialog_3:
                listener.select(5);
                if(isShowing()){
                    dismiss();
                }
                break;
            case R.id.tv_register_dialog_4:
                listener.select(7);
                if(isShowing()){
                    dismiss();
                }
                break;
            case R.id.tv_register_dialog_clean:
                if(isShowing()){
                    dismiss();
                }
                break;
        }
    }
}
