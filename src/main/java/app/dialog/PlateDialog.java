/*
 * Bottom-anchored grid keyboard for picking the province prefix of a licence plate. The 37 prefix
 * characters are laid out ten per row by ChangeCarRVAdapter. Tapping one passes that character to
 * ConfirmListener and dismisses, so setListener must be called before the user taps.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.ChangeCarRVAdapter;

import app.listener.ConfirmListener;

import java.util.Arrays;

public class PlateDialog extends Dialog {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * The tapped position indexes this array directly, so the adapter's list order has to stay the
     * same as this array's order; Arrays.asList builds that list from this same array.
     */
    private String[] plateProvinces = new String[]{
            "京", "津", "渝", "沪", "冀", "晋", "辽", "吉", "黑", "苏",
            "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "琼",
            "川", "贵", "云", "陕", "甘", "青", "蒙", "桂", "宁", "新",
            "藏", "使", "领", "警", "学", "港", "澳"
    };
    private ConfirmListener listener;

    public PlateDialog(Context context) {
        super(context, R.style.dialog_two);
        this.context = context;
        setContentView(R.layout.ly_dialog_plate);
        setupWindow();
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Ten columns give four rows for 37 entries: three full rows and a last row of seven.
        recyclerView.setLayoutManager(new GridLayoutManager(context,10));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new ChangeCarRVAdapter(R.layout.item_changecar_key, Arrays.asList(plateProvinces));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, the first cell of the second row is position 10 and sends "浙". The
                // listener is called without a null check, before dismiss.
                listener.onConfirm(plateProvinces[position]);
                dismiss();
            }
        });
    }

    /**
     * Full display width at the bottom edge; the height comes from the layout.
     */
    private void setupWindow() {
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
