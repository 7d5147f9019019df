/*
 * Adds a single WheelView to the base picker's wheelsLayout. setPicker and setCyclic go straight
 * to that wheel. The onSubmit override reads the wheel's current index and passes it to the
 * listener.
 */
package picker;

import android.content.Context;
import android.widget.LinearLayout;

import com.ly.domestic.driver.pickerview.BasePickerView;
import com.ly.domestic.driver.pickerview.lib.WheelView;

import java.util.ArrayList;

/**
 * Picker with one wheel of options; 确定 reports the chosen index as options1 (options2 and
 * options3 stay 0, as there is only one wheel).
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final WheelView optionsWheel;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        optionsWheel = new WheelView(context);
        // A width of 0 with weight 1 lets the wheel fill the row's free width.
        wheelsLayout.addView(optionsWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setPicker(ArrayList<T> options) {
        optionsWheel.setItems(options);
    }

    public void setCyclic(boolean cyclic) {
        optionsWheel.setCyclic(cyclic);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        // With no listener set, the choice is dropped.
        if (listener != null) {
            listener.onOptionsSelect(optionsWheel.getCurrentItem(), 0, 0);
        }
    }
}
