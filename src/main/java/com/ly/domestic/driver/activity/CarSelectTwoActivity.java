/*
 * Lets the user pick a car brand and model, then returns both to the caller as "carBrand" and
 * "carModel" extras with RESULT_OK. The brand list is fetched from the server and each entry
 * becomes a ContactItem with a pinyin initial as its sort key. The entries are sorted and shown
 * beside a letter side bar that scrolls the list. Tapping a brand, either in the list or on one of
 * the eight shortcut buttons, fetches that brand's models and shows them in a CarModelDialog. If
 * the launching intent named a brand, the matching entry is found after loading, and the handler
 * scrolls to it and fills the model RecyclerView, whose taps also return a result.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.dialog.CarModelDialog;
import app.dialog.TwoButtonAskDialog;
import app.listener.ConfirmListener;
import app.util.ApiRequest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.CarBrandAdapter;
import com.ly.domestic.driver.adapter.CarModelAdapter;
import com.ly.domestic.driver.bean.CarModelBean;
import com.ly.domestic.driver.sortlist.CharacterParser;
import com.ly.domestic.driver.sortlist.ContactItem;
import com.ly.domestic.driver.sortlist.PinyinComparator;
import com.ly.domestic.driver.sortlist.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarSelectTwoActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleBackLayout;
    private TextView titleText;

    private TextView customerButton;
    private TextView brandButton1;
    private TextView brandButton2;
    private TextView brandButton3;
    private TextView brandButton4;
    private TextView brandButton5;
    private TextView brandButton6;
    private TextView brandButton7;
    private TextView brandButton8;

    private RecyclerView brandRecyclerView;
    private RecyclerView modelRecyclerView;
    private LinearLayoutManager brandLayoutManager;
    /**
     * Sorted brand entries. Adapter positions, side-bar jumps, the handler's msg.what and
     * selectedPosition all index into this list after sorting.
     */
    private List<ContactItem> brandList;
    private CarBrandAdapter brandAdapter;

    private CarModelDialog modelDialog;

    private List<CarModelBean> modelList;
    private CarModelAdapter modelAdapter;

    private SideBar sideBar;
    private TextView letterDialogText;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private String selectedBrand;
    private String selectedModel;

    /**
     * -1 means no brand is highlighted. It is set either from the intent's preselected brand or
     * from a tap in the brand list.
     */
    private int selectedPosition = -1;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_car_select_1:
                // Shortcut buttons skip the list. The first argument is sent as brandId, the
                // second is returned as carBrand, and the highlight in the brand list is not
                // changed.
                showModelDialog("20","本田");
                break;
            case R.id.tv_car_select_2:
                showModelDialog("23","别克");
                break;
            case R.id.tv_car_select_3:
                showModelDialog("27","长安");
                break;
            case R.id.tv_car_select_4:
                showModelDialog("36","大众");
                break;
            case R.id.tv_car_select_5:
                showModelDialog("49","丰田");
                break;
            case R.id.tv_car_select_6:
                showModelDialog("129","起亚");
                break;
            case R.id.tv_car_select_7:
                showModelDialog("134","日产");
                break;
            case R.id.tv_car_select_8:
                showModelDialog("163","现代");
                break;
            case R.id.tv_car_select_two_customer:
                // Only index 2 from this dialog opens CustomerActivity. Any other index closes it
                // without navigating.
                TwoButtonAskDialog dialog = new TwoButtonAskDialog(this);
                dialog.setListener(new TwoButtonAskDialog.TwoButtonListener() {
                    @Override
                    public void select(int index) {
                        if(index == 2) {
                            Intent intent = new Intent(CarSelectTwoActivity.this,CustomerActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                dialog.setTitleTextValue("提示");
                dialog.setContentText("如果列表中没有您对应的车型，请您咨询客服协助添加");
                dialog.setRightText("取消");
                dialog.setLeftText("联系客服");
                dialog.setTitleVisible(true);
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_select_two_activity);

        Intent intent = getIntent();
        // Either extra may be null. With no carBrand, no entry is flagged and no model list is
        // loaded automatically; only a tap fills the model view.
        selectedBrand = intent.getStringExtra("carBrand");
        selectedModel = intent.getStringExtra("carModel");

        initViews();
        // The comparator must exist before loadBrandList's success callback sorts the list, so it
        // is created before the request is sent.
        pinyinComparator = new PinyinComparator();
        loadBrandList();
    }

    private void initViews () {
        customerButton = findViewById(R.id.tv_car_select_two_customer);
        customerButton.setOnClickListener(this);

        brandButton1 = findViewById(R.id.tv_car_select_1);
        brandButton1.setOnClickListener(this);

        brandButton2 = findViewById(R.id.tv_car_select_2);
        brandButton2.setOnClickListener(this);

        brandButton3 = findViewById(R.id.tv_car_select_3);
        brandButton3.setOnClickListener(this);

        brandButton4 = findViewById(R.id.tv_car_select_4);
        brandButton4.setOnClickListener(this);

        brandButton5 = findViewById(R.id.tv_car_select_5);
        brandButton5.setOnClickListener(this);

        brandButton6 = findViewById(R.id.tv_car_select_6);
        brandButton6.setOnClickListener(this);

        brandButton7 = findViewById(R.id.tv_car_select_7);
        brandButton7.setOnClickListener(this);

        brandButton8 = findViewById(R.id.tv_car_select_8);
        brandButton8.setOnClickListener(this);

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("车型选择");

        brandRecyclerView = (RecyclerView) findViewById(R.id.rv_car_carBrand);
        modelRecyclerView = (RecyclerView) findViewById(R.id.rv_car_carModel);

        brandLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager modelLayoutManager = new LinearLayoutManager(this);

        brandLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        modelLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        brandRecyclerView.setLayoutManager(brandLayoutManager);
        modelRecyclerView.setLayoutManager(modelLayoutManager);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        letterDialogText = (TextView) findViewById(R.id.tv_car_select_dialog);

        sideBar.setTextView(letterDialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // brandAdapter stays null until the brand list has loaded, so letter touches
                // before then do nothing.
                if (brandAdapter != null) {
                    int brandPosition = brandAdapter.getPositionForSection(s.charAt(0));
                    // A -1 result is skipped rather than scrolled to. This covers a letter that no
                    // brand's sort key returns a position for.
                    if (brandPosition != -1) {
                        brandRecyclerView.scrollToPosition(brandPosition);
                    }
                }
            }
        });

        characterParser = CharacterParser.getInstance();
    }

    private void loadBrandList () {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject json) {
                characterParser = CharacterParser.getInstance();
                JSONArray array = json.optJSONArray("data");
                brandList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ContactItem contactItem = new ContactItem();
                    try {
                        JSONObject jsonObject = array.optJSONObject(i);
                        contactItem.setTitle(jsonObject.optString("name"));
                        contactItem.setRightTitle(jsonObject.optString("id"));

                        String str = jsonObject.optString("name");
                        // Takes the first character of the pinyin conversion, upper-cased. For
                        // example, a conversion of "bieke" gives "B", while a digit or symbol
                        // falls to "#". An empty conversion makes substring throw, and the catch
                        // below drops that entry.
                        String firstWord = characterParser.convert(str).substring(0, 1).toUpperCase();
                        if(firstWord.matches("[A-Z]")) {
                            contactItem.setSortKey(firstWord.toUpperCase());
                        } else {
                            contactItem.setSortKey("#");
                        }

                        // The flag is 1 only on an exact name match with the passed brand. Without
                        // a passed brand it stays at ContactItem's default.
                        if (selectedBrand != null) {
                            contactItem.setSelected(selectedBrand.equals(jsonObject.optString("name")) ? 1 : 0);
                        }
                        brandList.add(contactItem);

                    } catch (Exception e) {
                        // A failing entry is left out of the list and the loop continues with the
                        // rest.
                        e.printStackTrace();
                    }
                }
                // Sorting happens before the adapter is built, so every position used afterwards
                // refers to the sorted order.
                Collections.sort(brandList, pinyinComparator);
                brandAdapter = new CarBrandAdapter(brandList);
                brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        // Moves the highlight. The old entry's sortIndex goes back to -1 and the
                        // tapped entry's sortIndex is set to its own position. For example,
                        // tapping 3 and then 7 leaves item 3 at -1 and item 7 at 7, and the whole
                        // list is redrawn.
                        if (selectedPosition < 0) {
                            selectedPosition = position;
                            brandList.get(selectedPosition).setSortIndex(selectedPosition);
                            brandAdapter.notifyDataSetChanged();
                        } else {
                            brandList.get(selectedPosition).setSortIndex(-1);
                            selectedPosition = position;
                            brandList.get(selectedPosition).setSortIndex(selectedPosition);
                            brandAdapter.notifyDataSetChanged();
                        }

                        // Every tap in the brand list also opens the model dialog for that brand.
                        showModelDialog(brandList.get(position).getRightTitle(), brandList.get(position).getTitle());
                    }
                });
                brandRecyclerView.setAdapter(brandAdapter);
                if (selectedBrand != null) {
                    // If several names match, the last match wins because the loop does not stop
                    // early.
                    for (int i = 0; i < brandList.size(); i++) {
                        if (brandList.get(i).getSelected() == 1) {
                            selectedPosition = i;
                        }
                    }
                    if (selectedPosition >= 0) {
                        // The index travels as msg.what. The scroll and model load run in a later
                        // main-thread message, after the adapter has been attached above.
                        handler.sendEmptyMessage(selectedPosition);
                    }
                }
            }
            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/car/brandList");
        request.addOAuthParams();
        request.request(this,true);
    }

    /**
     * Fills the inline model list. It is called only from the handler, for the brand preselected
     * by the intent.
     */
    private void loadModelList (final String brandId, final String brandName) {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                modelList = parseList(gson, json.optString("data"),CarModelBean.class);
                modelAdapter = new CarModelAdapter(modelList);
                modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.putExtra("carBrand",brandName);
                        // The model name comes from the adapter's item at the tapped position, and
                        // the brand name comes from this call's argument.
                        intent.putExtra("carModel",((CarModelBean) adapter.getItem(position)).getName());
                        // The result is set before finish so the caller receives it.
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                modelRecyclerView.setAdapter(modelAdapter);
            }

            @Override
            public void onError() {
            }
        };
        // This is the same tag string that showModelDialog uses for its model request.
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/car/modelList");
        request.addOAuthParams();
        request.addParam("brandId",brandId);
        request.request(this,true);
    }

    /**
     * Each call builds a new CarModelDialog and replaces the modelDialog field. The confirm
     * callback reads the field, not the local dialog it was created with.
     */
    private void showModelDialog (final String brandId, final String brandName) {

        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                modelList = parseList(gson, json.optString("data"),CarModelBean.class);
                modelDialog = new CarModelDialog(CarSelectTwoActivity.this);
                modelDialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(String chooseModel) {
                        Intent intent = new Intent();
                        intent.putExtra("carBrand",brandName);
                        intent.putExtra("carModel",chooseModel);
                        setResult(RESULT_OK,intent);
                        // The dialog is dismissed before finish, after the result has been set.
                        if (modelDialog != null) {
                            modelDialog.dismiss();
                        }
                        finish();
                    }
                });
                modelDialog.setModels(modelList);
                modelDialog.show();
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/car/modelList");
        request.addOAuthParams();
        request.addParam("brandId",brandId);
        request.request(this,true);
    }

    /**
     * Runs on the thread that created the activity. msg.what is a brand index, which is scrolled
     * to the top with offset 0 before its models are requested.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what >= 0) {
                brandLayoutManager.scrollToPositionWithOffset(msg.what,0);
                loadModelList(brandList.get(msg.what).getRightTitle(),brandList.get(msg.what).getTitle());
            }
        }
    };

}
