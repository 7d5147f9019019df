/*
 * Lets the driver search for a destination and set it through the API. Typing two or more
 * non-blank characters, or pressing the search button, sends the text to the tips endpoint, and
 * the parsed suggestions replace the result list. Tapping a suggestion posts its name and location
 * to the set-destination endpoint. Only when that request succeeds are they returned to the caller
 * with result code 200 and the screen closed. The text watcher, the search callback and the click
 * handler share the results field, and every response reassigns it.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.SearchLocationRVAdapter;
import com.ly.domestic.driver.bean.SearchLocationBean;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchLocationActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleBar;
    private TextView titleText, rightText, searchButton;
    private EditText searchInput;
    private RecyclerView resultList;
    /**
     * Given to the adapter at construction; each response later replaces this reference and passes
     * the new list to the adapter with setNewData.
     */
    private ArrayList<SearchLocationBean> results = new ArrayList<>();
    private SearchLocationRVAdapter resultAdapter;

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        titleBar.setOnClickListener(this);
        rightText.setOnClickListener(this);
        titleText.setText("目的地顺路接单");
        rightText.setText("取消");
        searchInput = (EditText) findViewById(R.id.et);
        searchButton = (TextView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        resultList = (RecyclerView) findViewById(R.id.rv);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchLocationRVAdapter(R.layout.item_searchlocation,results);
        resultList.setAdapter(resultAdapter);
    }

    private void setupListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Below two trimmed characters no request is sent and the list is emptied: typing
                // " a " clears the results, while "ab" starts a search.
                if (s.toString().trim().length() >= 2) {
                    searchTips(s.toString().trim());
                } else {
                    results.clear();
                    resultAdapter.setNewData(results);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Acts only when the position falls inside the current results list, which a newer
                // response may have replaced since the row was drawn.
                if (results != null && results.size() > position) {
                    setDestination(results.get(position).getName(),results.get(position).getLocation());
                }
            }
        });
    }

    private void searchTips(final String keyword){
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Parses the data string as a list of suggestions, then tags each item with the
                // keyword that produced it.
                results = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<ArrayList<SearchLocationBean>>() {
                }.getType());
                if(results!=null && results.size()>0){
                    for(int i = 0; i < results.size(); i++){
                        results.get(i).setKeyword(keyword);
                    }
                }
                // A null parse result becomes an empty list, so the adapter and the click handler
                // keep a non-null list.
                if(results!=null) {
                    resultAdapter.setNewData(results);
                }else{
                    results = new ArrayList<SearchLocationBean>();
                    resultAdapter.setNewData(results);
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/destination/tips");
        request.validate(getToken());
        // Limits suggestions to the city saved in preferences under cityName, or to an empty
        // string if none is saved.
        request.addParam("city", getPrefs().getString("cityName",""));
        request.addParam("keywords", keyword);
        // Error display is turned off for these as-you-type requests.
        request.setShowError(false);
        request.request(this, false);
    }

    private void setDestination(final String name,final String location) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("location", location);
                // The caller receives the chosen name and location under result code 200 only
                // after the server accepts them; on error the screen stays open.
                setResult(200,intent);
                finish();
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/destination/set");
        request.validate(getToken());
        request.addParam("name", name);
        request.addParam("location", location);
        request.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.search:
                // The button searches with any non-blank text, even a single character that the
                // text watcher would not send; blank input shows a prompt instead.
                if (!searchInput.getText().toString().trim().equals("")) {
                    searchTips(searchInput.getText().toString().trim());
                } else {
                    ToastUtil.showShortReuse(this, "请输入目的地");
                }
                break;
            case R.id.tv_title_right:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchlocation);
        initViews();
        setupListeners();
    }
}
