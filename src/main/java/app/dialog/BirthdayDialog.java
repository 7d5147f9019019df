/*
 * Builds a full-screen birthday greeting whose layout depends on the bean's award grade, and shows
 * the award amount. The constructor inflates one of three layouts and fills in the greeting name.
 * For grades 1 and 2 it also shows today's date. It then wires the views that every layout shares.
 * Tapping the first panel, or a grade's to-money image, hides the first panel and reveals the
 * second; tapping the second panel dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.BirthdayBean;

import app.util.TimeUtil;

/**
 * 生日dialog
 */
public class BirthdayDialog extends Dialog implements View.OnClickListener{

    private RelativeLayout layoutOne;
    private RelativeLayout layoutTwo;
    private ImageView oneToMoneyButton;

    private TextView oneNameText;

    private TextView twoNameText;
    private TextView twoTimeText;
    private ImageView twoToMoneyButton;
    private TextView threeNameText;
    private TextView threeTimeText;

    private TextView moneyText;

    public BirthdayDialog(Context context, BirthdayBean bean) {
        super(context, R.style.dialog_ask);

        // Grade 1 inflates the "three" layout, grade 2 the "two" layout and grade 3 the "one"
        // layout. Only grades 2 and 3 register a to-money image listener. Any other grade inflates
        // no layout in this switch.
        switch (bean.getAwardGrade()){
            case 1:
                setContentView(R.layout.ly_dialog_birthday_three);
                threeNameText = (TextView) findViewById(R.id.tv_birthday_three_name);
                threeTimeText = (TextView) findViewById(R.id.tv_birthday_three_time);
                threeNameText.setText("亲爱的"+bean.getName()+"，祝您生日快乐!");
                // Today's date comes from the current millisecond clock, turned into a string and
                // passed to the GMT+8 day formatter.
                threeTimeText.setText(TimeUtil.formatDayGmt8(String.valueOf(System.currentTimeMillis())));
                break;
            case 2:
                setContentView(R.layout.ly_dialog_birthday_two);
                twoToMoneyButton = (ImageView) findViewById(R.id.iv_birthday_two_to_money);
                twoToMoneyButton.setOnClickListener(this);
                twoNameText = (TextView) findViewById(R.id.tv_birthday_two_name);
                twoTimeText = (TextView) findViewById(R.id.tv_birthday_two_time);
                twoNameText.setText("亲爱的"+bean.getName());
                twoTimeText.setText(TimeUtil.formatDayGmt8(String.valueOf(System.currentTimeMillis())));
                break;
            case 3:
                setContentView(R.layout.ly_dialog_birthday_one);
                oneToMoneyButton = (ImageView) findViewById(R.id.iv_birthday_one_to_money);
                oneToMoneyButton.setOnClickListener(this);
                oneNameText = (TextView) findViewById(R.id.tv_birthday_one_name);
                oneNameText.setText("亲爱的"+bean.getName());
                break;
        }

        // These lookups run after the switch, so each of the three layouts must contain
        // rl_birthday_1, rl_birthday_2 and tv_birthday_money.
        layoutOne = (RelativeLayout) findViewById(R.id.rl_birthday_1);
        layoutOne.setOnClickListener(this);
        layoutTwo = (RelativeLayout) findViewById(R.id.rl_birthday_2);
        moneyText = (TextView) findViewById(R.id.tv_birthday_money);
        moneyText.setText(bean.getAwardAmount());
        layoutTwo.setOnClickListener(this);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Back presses and outside taps are ignored, so the only exit is tapping the second panel.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Three ids lead to the same reveal step, so whichever to-money image the chosen layout
        // has behaves like a tap on the first panel.
        switch (view.getId()){
            case R.id.iv_birthday_one_to_money:
            case R.id.iv_birthday_two_to_money:
            case R.id.rl_birthday_1:
                layoutOne.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_birthday_2:
                dismiss();
                break;
        }
    }
}
