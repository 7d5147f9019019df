/*
 * Shows the city list fetched from the API, sorted by pinyin initial, and returns the picked
 * city's name and id to the caller. onCreate sets result code 11 as the default, then initViews
 * wires the views and starts loadCities. The filter box stays disabled until that request succeeds
 * and builds the adapter. Typing filters and re-sorts the list, the side bar jumps to the first
 * row for a touched letter, and tapping a row or the located-city label returns the city with
 * RESULT_OK. The filter, the adapter and the location lookup share the cities list.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.sortlist.CharacterParser;
import com.ly.domestic.driver.sortlist.ClearEditText;
import com.ly.domestic.driver.sortlist.ContactAdapter;
import com.ly.domestic.driver.sortlist.ContactItem;
import com.ly.domestic.driver.sortlist.PinyinComparator;
import com.ly.domestic.driver.sortlist.SideBar;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends HomeActivity implements View.OnClickListener {

    private TextView titleText, locationText, clearButton, letterDialog;
    private RelativeLayout titleBar;
    private ClearEditText filterEdit;
    private SideBar sideBar;
    private ListView cityListView;
    private CharacterParser characterParser;
    /**
     * Null until loadCities succeeds; filterCities and the location click both check for that.
     */
    private List<ContactItem> cities;
    private ContactAdapter cityAdapter;
    private PinyinComparator pinyinComparator;
    private String selectedName, selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country_activity);
        // The caller gets result code 11 when the screen closes without a choice, since only the
        // selection paths replace it with RESULT_OK.
        setResult(11);
        initViews();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterCities(String filterStr) {
        // Text typed before the list loads does nothing here; the edit box is also disabled until
        // then.
        if (null == cities) {
            return;
        }
        List<ContactItem> filterDateList = new ArrayList<>();

        // An empty filter reuses cities itself, so the sort below reorders that shared list in
        // place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = cities;
        } else {
            filterDateList.clear();
            for (ContactItem city : cities) {
                String name = city.getTitle();
                // A city matches if the filter text occurs anywhere in its name, or if the
                // converted form of the name starts with the filter text; both checks are
                // case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.convert(name).startsWith(
                        filterStr)) {
                    filterDateList.add(city);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Only loadCities creates the adapter, and the disabled edit box stops this method from
        // running before that.
        cityAdapter.updateList(filterDateList);
    }

    protected void initViews() {
        clearButton = (TextView) findViewById(R.id.tv_select_city_del);
        clearButton.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.tv_city_location);
        locationText.setOnClickListener(this);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("选择城市");
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        letterDialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (cityAdapter != null) {
                    // 该字母首次出现的位置
                    int position = cityAdapter
                            .getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        cityListView.setSelection(position);
                    }
                }

            }
        });

        cityListView = (ListView) findViewById(R.id.country_lvcountry);
        cityListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ContactItem country = (ContactItem)parent.getItemAtPosition(position);
                        Intent data = new Intent();
                        data.putExtra("name", country.getTitle());
                        // getRightTitle holds the city id, which loadCities sets from the
                        // response's id field.
                        data.putExtra("id", country.getRightTitle());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        // Disabled until loadCities succeeds and creates the adapter that filterCities updates.
        filterEdit.setEnabled(false);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCities(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadCities();
        // Shows the city the application currently holds, or a placeholder when it has none; the
        // label click checks for this placeholder.
        if (DomesticApplication.getInstance().getCity() != null && !DomesticApplication.getInstance().getCity().equals("")) {
            locationText.setText(DomesticApplication.getInstance().getCity());
        } else {
            locationText.setText("定位中...");
        }
    }

    private void loadCities() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                JSONArray jsonArray = jsonObject.optJSONArray("data");
                cities = new ArrayList<>();
                // Each entry's sort key is the upper-cased first letter of its converted name, or
                // # when that letter is not A to Z; a JSON error skips only that entry.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ContactItem city = new ContactItem();
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        city.setTitle(object.optString("name"));
                        city.setRightTitle(object.optString("id"));
                        String pinyin = characterParser.convert(object.optString("name"));
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            city.setSortKey(sortString.toUpperCase());
                        } else {
                            city.setSortKey("#");
                        }
                        cities.add(city);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sorted before the adapter is built, so the list first appears in pinyin order.
                Collections.sort(cities, pinyinComparator);
                cityAdapter = new ContactAdapter(SelectCityActivity.this, cities);
                cityListView.setAdapter(cityAdapter);
                filterEdit.setEnabled(true);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/city/list");
        request.addOAuthParams();
        request.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_select_city_del:
                filterEdit.setText("");
                break;
            case R.id.tv_city_location:
                // While the label still shows the placeholder, a tap only refreshes it from the
                // application's city and returns nothing.
                if (locationText.getText().toString().contains("定位中")) {
                    if (DomesticApplication.getInstance().getCity() != null && !DomesticApplication.getInstance().getCity().equals("")) {
                        locationText.setText(DomesticApplication.getInstance().getCity());
                    } else {
                        locationText.setText("定位中...");
                    }
                } else {
                    if (cities != null && cities.size() > 0) {
                        for (int i = 0; i < cities.size(); i++) {
                            ContactItem city = cities.get(i);
                            // Takes the first city whose name appears within the label text, so a
                            // label with extra text around the name still matches.
                            if (locationText.getText().toString().contains(city.getTitle())) {
                                selectedName = city.getTitle();
                                selectedId = city.getRightTitle();
                                break;
                            }
                        }
                        // Only a city found in the loaded list is returned; otherwise a toast says
                        // the current city is not supported, and nothing happens at all if the
                        // list is empty or not loaded.
                        if (selectedName != null && !selectedName.equals("") &&
                                selectedId != null && !selectedId.equals("")) {
                            Intent data = new Intent();
                            data.putExtra("name", selectedName);
                            data.putExtra("id", selectedId);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtil.showShort(this, "当前城市暂不支持");
                        }
                    }
                }
                break;
        }
    }
}
