/*
 * Shows a side panel anchored to the right, two thirds of the screen wide and full height, listing
 * car models in a vertical RecyclerView and reporting the tapped model's name. The constructor
 * sizes the window and sets up the list's layout manager. setModels then builds the adapter.
 * setListener must be called before any item is tapped, because the click handler calls the
 * listener directly.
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
import com.ly.domestic.driver.adapter.CarModelAdapter;
import com.ly.domestic.driver.bean.CarModelBean;

import app.listener.ConfirmListener;

import java.util.List;

public class CarModelDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;
    private RecyclerView recyclerView;
    private CarModelAdapter adapter;
    private Context context;
    private List<CarModelBean> models;

    public CarModelDialog(Context context) {
        super(context, R.style.dialog_car);
        setContentView(R.layout.ly_car_model);
        this.context = context;
        initWindow();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_model);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initWindow() {
        float scale = context.getResources().getDisplayMetrics().density;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer division happens before multiplication: on a 1080-pixel-wide display, 1080 / 3 =
        // 360, and times 2 gives 720 pixels.
        params.width = display.getWidth() / 3 * 2;
        params.height = display.getHeight();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.RIGHT);
    }

    /**
     * 设置车型列表
     */
    public void setModels(List<CarModelBean> models) {
        // The same list backs the adapter and the click lookup, so an item's position indexes it
        // directly.
        this.models = models;
        adapter = new CarModelAdapter(models);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarModelBean bean = models.get(position);
                listener.onConfirm(bean.getName());
            }
        });
        // Each call replaces the previous adapter; until the first call the list shows nothing.
        recyclerView.setAdapter(adapter);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
    }
}
