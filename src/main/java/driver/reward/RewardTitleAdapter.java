/*
 * Feeds tab titles to a MagicIndicator navigator. getCount and getTitleView create one text tab
 * per title string, and getIndicator creates a coloured underline. A tab click pushes the
 * selection back into the indicator passed to the constructor. Title colours change only through
 * the selected and deselected callbacks that the navigator fires.
 */
package driver.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.buildins.MagicIndicator;
import android.support.v4.content.ContextCompat;
import com.ly.domestic.driver.buildins.commonnavigator.indicators.LinePagerIndicator;
import app.listener.ConfirmListener;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleNavigatorAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleView;
import com.ly.domestic.driver.buildins.commonnavigator.titles.PagerTitleView;

import java.util.ArrayList;

public class RewardTitleAdapter extends TitleNavigatorAdapter {

    private ArrayList<String> titles;
    private MagicIndicator indicator;

    /**
     * Receives the clicked position as a decimal string, and only when it is non-null.
     */
    private ConfirmListener callback;
    public RewardTitleAdapter(ArrayList<String> titles, MagicIndicator indicator) {
        super();
        this.titles = titles;
        this.indicator = indicator;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero tabs.
        if (titles != null && titles.size() > 0) {
            return titles.size();
        }
        return 0;
    }

    @Override
    public TitleIndicator getIndicator(Context context) {
        // This local shadows the field. It is a new underline object on each call, separate from
        // the MagicIndicator held by the adapter.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ContextCompat.getColor(context, R.color.ly_system_color));
        indicator.setMode(2);
        indicator.setLineWidth(150);
        return indicator;
    }

    @Override
    public TitleView getTitleView(Context context, final int position) {
        final PagerTitleView titleView = new PagerTitleView(context);
        titleView.setContentView(R.layout.order_history_page_title);
        final TextView item_main_page_title = titleView.findViewById(R.id.tv_item_main_page_title);
        if (titles.size() > 0) {
            item_main_page_title.setText(titles.get(position));
        }
        titleView.setOnPagerTitleChangeListener(new PagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            // Selected titles get half-transparent white and deselected titles opaque white. The
            // enter and leave callbacks are empty, so the colour switches at once rather than
            // fading.
            @Override
            public void onSelected(int index, int totalCount) {
                item_main_page_title.setTextColor(Color.parseColor("#7fffffff"));
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                item_main_page_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        titleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is dispatched first, then a scroll at that position with zero offset,
                // so the indicator settles on the clicked tab before any listener hears of it.
                indicator.dispatchPageSelected(position);
                indicator.dispatchPageScrolled(position, 0.0f, 0);
                if (callback != null) {
                    callback.onConfirm(position+"");
                }
            }
        });
        return titleView;
    }
}
