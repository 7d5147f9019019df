/*
 * Shows a full-width dropdown anchored near the top, listing 30 dates in a vertical RecyclerView.
 * The list is built once in the constructor. Tapping a row hands its date string to the
 * TimeListener and closes the dialog. With no listener set, taps do nothing and the dialog stays
 * open.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.adapter.TimeQueryAdapter;

import view.paging.DensityUtils;
import app.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeQueryDialog extends Dialog implements View.OnClickListener{

    private List<String> times;
    private RecyclerView recyclerView;
    private TimeQueryAdapter adapter;
    private Context context;
    private TimeListener listener;

    public TimeQueryDialog(Context context) {
        super(context, R.style.dialog_money);
        times = new ArrayList<>();
        setContentView(R.layout.ly_time_query_dialog);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.context = context;
        // initWindow reads the context field, so the assignment on the previous line must stay
        // before this call.
        initWindow();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        String dayGmt8 = "";
        for (int i=0;i<30;i++){
            // Positive i is negated and 0 stays 0, so day always equals -i. Row 0 gets offset 0
            // and row 29 gets offset -29, giving offsets 0, -1, …, -29.
            int day = i>0?-i:i;
            dayGmt8 = TimeUtil.dateAfterDays(day);
            times.add(dayGmt8);
        }

        adapter = new TimeQueryAdapter(times);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was given this same list, so the position maps straight to the
                // displayed date string.
                String time = times.get(position);
                if (listener!=null){
                    listener.onTimeSelected(time);
                    dismiss();
                }
            }
        });

    }
    private void initWindow() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        // With TOP gravity, y offsets the window 60 dp, converted to pixels, below the top edge.
        params.y = DensityUtils.dpToPx(context,60f);

        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.TOP);
    }


    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    public interface TimeListener{
        void onTimeSelected(String time);
    }
}
