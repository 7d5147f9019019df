/*
 * Two-pane picker for car brand and model: loadBrands fetches brands, sorts them by the first
 * letter of their pinyin, and shows them in the left list, and tapping a brand calls loadModels
 * for its id. Tapping a model returns "carBrand" and "carModel" extras with RESULT_OK and
 * finishes. When launched with a "carBrand" extra, that brand is marked while parsing, found again
 * after sorting, and passed to sortHandler, which scrolls to it and loads its models. The SideBar
 * jumps the brand list to the first brand under the touched letter.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarSelectActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout rlTitleBack;
    private TextView tvTitle;
    private RecyclerView rvBrands, rvModels;
    private CarBrandAdapter brandAdapter;
    private CarModelAdapter modelAdapter;
    private List<CarModelBean> modelBeans;
    private String selectedBrand, selectedModel;
    private SideBar sideBar;
    private TextView tvDialog;
    private List<ContactItem> sortModels;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Index of the highlighted brand row, or -1 when none is highlighted.
     */
    private int selectedPosition = -1;

    // 滚动到已选品牌并加载其车型
    Handler sortHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the row index of the preselected brand. Any index from 0 up is acted
            // on, matching the check before sending.
            if (msg.what >= 0) {
                // An offset of 0 puts the preselected brand at the top of the list rather than
                // just bringing it into view.
                brandLayoutManager.scrollToPositionWithOffset(msg.what, 0);
                loadModels(sortModels.get(msg.what).getRightTitle(), sortModels.get(msg.what).getTitle());
            }
        }
    };

    private void loadBrands() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                characterParser = CharacterParser.getInstance();
                JSONArray data = json.optJSONArray("data");
                sortModels = new ArrayList<>();
                // Each brand becomes a ContactItem with its name as title, its id as rightTitle
                // and a letter sort key.
                for (int i = 0; i < data.length(); i++) {
                    ContactItem contactItem = new ContactItem();
                    try {
                        JSONObject jsonObject = data.optJSONObject(i);
                        contactItem.setTitle(jsonObject.optString("name"));
                        contactItem.setRightTitle(jsonObject.optString("id"));
                        String pinyin = characterParser.convert(jsonObject.optString("name"));
                        // The sort key is the uppercased first letter of the pinyin; a name whose
                        // conversion is empty makes substring throw, and the catch below leaves
                        // that brand out.
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        // A name whose pinyin starts with "b" gets key "B"; a leading digit or
                        // symbol gets "#".
                        if (sortString.matches("[A-Z]")) {
                            contactItem.setSortKey(sortString.toUpperCase());
                        } else {
                            contactItem.setSortKey("#");
                        }
                        if (selectedBrand != null) {
                            if (selectedBrand.equals(jsonObject.optString("name"))) {
                                // A sortIndex of 1 marks the preselected brand so it can be found
                                // again after sorting changes the order.
                                contactItem.setSortIndex(1);
                            }
                        }
                        sortModels.add(contactItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Collections.sort(sortModels, pinyinComparator);
                brandAdapter = new CarBrandAdapter(sortModels);

                brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // On the first tap nothing is highlighted yet; on later taps the old row's
                        // sortIndex is reset to -1 before the new row takes its own position as
                        // sortIndex.
                        if (selectedPosition < 0) {
                            selectedPosition = position;
                            sortModels.get(selectedPosition).setSortIndex(selectedPosition);
                            brandAdapter.notifyDataSetChanged();
                        } else {
                            sortModels.get(selectedPosition).setSortIndex(-1);
                            selectedPosition = position;
                            sortModels.get(selectedPosition).setSortIndex(selectedPosition);
                            brandAdapter.notifyDataSetChanged();
                        }
                        loadModels(sortModels.get(position).getRightTitle(), sortModels.get(position).getTitle());
                    }
                });
                rvBrands.setAdapter(brandAdapter);
                if (selectedBrand != null) {
                    // If several brands share the preselected name, the last one in sorted order
                    // wins.
                    for (int i = 0; i < sortModels.size(); i++) {
                        if (sortModels.get(i).getSortIndex() == 1) {
                            selectedPosition = i;
                        }
                    }
                    if (selectedPosition >= 0)
                        sortHandler.sendEmptyMessage(selectedPosition);
                }
            }

            @Override
            public void onError() {
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/car/brandList");
        apiRequest.addOAuthParams();
        apiRequest.request(this, true);
    }

    /**
     * brandId is sent with the request, and brandName is captured so it can be returned with the
     * picked model. Each call builds a new model adapter in place of the previous one.
     */
    private void loadModels(final String brandId, final String brandName) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                modelBeans = parseList(gson, json.optString("data"), CarModelBean.class);
                modelAdapter = new CarModelAdapter(modelBeans);
                modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.putExtra("carBrand", brandName);
                        intent.putExtra("carModel", modelBeans.get(position).getName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                rvModels.setAdapter(modelAdapter);
            }

            @Override
            public void onError() {
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/car/modelList");
        apiRequest.addOAuthParams();
        apiRequest.addParam("brandId", brandId);
        apiRequest.request(this, true);
    }

    private LinearLayoutManager brandLayoutManager;

    private void initViews() {
        rlTitleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        rlTitleBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_content);
        tvTitle.setText("车型选择");

        rvBrands = (RecyclerView) findViewById(R.id.rv_car_carBrand);
        rvModels = (RecyclerView) findViewById(R.id.rv_car_carModel);
        brandLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        brandLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvBrands.setLayoutManager(brandLayoutManager);
        rvModels.setLayoutManager(linearLayoutManager2);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        tvDialog = (TextView) findViewById(R.id.tv_car_select_dialog);
        sideBar.setTextView(tvDialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (brandAdapter != null) {
                    int position = brandAdapter.getPositionForSection(s.charAt(0));
                    // -1 means no brand is filed under the touched letter, so the list does not
                    // move.
                    if (position != -1) {
                        rvBrands.scrollToPosition(position);
                    }
                }
            }
        });

        characterParser = CharacterParser.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_select_activity);
        Intent intent = getIntent();
        // The extras are read before loadBrands, because its callback compares each brand name
        // with selectedBrand.
        selectedBrand = intent.getStringExtra("carBrand");
        selectedModel = intent.getStringExtra("carModel");
        initViews();
        // The comparator must exist before loadBrands, because the brand callback sorts with it.
        pinyinComparator = new PinyinComparator();
        loadBrands();
    }
}
