/*
 * Shows the driver study material one page at a time and unlocks the next step only after a page
 * has stayed on screen for its study time. Each request sends pageIndex; the response may override
 * it, binds the items into the RecyclerView adapter, and restarts a background Timer that ticks
 * every 100 ms. The Timer posts to a UI handler that advances the progress bar and the seconds
 * label, then enables the button. The button then either loads the next page or, on the last page,
 * opens ExaminationActivity. Back and the title bar step to the previous page or close the screen,
 * and shownIndex lets a failed request roll pageIndex back.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.StudyRVAdapter;
import com.ly.domestic.driver.bean.StudyContentBean;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 司机学习中心
 */
public class StudyActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView studyTitle;
    private LinearLayout grayLine;
    private RecyclerView recyclerView;
    /**
     * Replaced by a fresh Gson-parsed list on each page bind, then handed to the adapter with
     * setNewData.
     */
    private ArrayList<StudyContentBean> studyContents =  new ArrayList<>();
    private StudyRVAdapter studyAdapter;
    private TextView enterButton;
    private ProgressBar progressBar;

    private Timer timer;
    /**
     * The index to request next; it is advanced or reduced before a request and overwritten by the
     * index the server returns.
     */
    private int pageIndex = 1;
    /**
     * Index of the page currently shown.
     */
    private int shownIndex = 1;
    private int pageCount;
    /**
     * Kept as the server's string and converted with Integer.valueOf wherever it is used; the
     * timer runs ten steps per second of it.
     */
    private String studyTime;
    /**
     * Records each index the user has advanced past with the enter button.
     */
    private Map<Integer, Boolean> passedPages = new HashMap<>();
    /**
     * Reset on every page bind, so the gray divider appears on the first scroll of each page.
     */
    private boolean firstScroll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        initViews();
        requestStudyContent();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleLayout.setOnClickListener(this);
        titleText.setText("司机学习中心");

        studyTitle = (TextView) findViewById(R.id.title);
        grayLine = (LinearLayout) findViewById(R.id.grayline);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        enterButton = (TextView) findViewById(R.id.enter);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        enterButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        studyAdapter = new StudyRVAdapter(R.layout.item_study, studyContents);
        studyAdapter.openLoadAnimation(1);
        recyclerView.setAdapter(studyAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(firstScroll){
                    grayLine.setVisibility(View.VISIBLE);
                    firstScroll = false;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            goPrevious();
            // Consuming the back key stops the default finish, so back steps through pages first.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goPrevious(){
        // From page 1 there is no previous page, so the screen closes instead.
        if(pageIndex > 1) {
            pageIndex --;
            progressBar.setProgress(0);
            requestStudyContent();
        } else {
            finish();
        }
    }

    private void requestStudyContent() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                bindStudyData(response);
            }

            @Override
            public void onError() {
                // Rolls back a change that failed to load, e.g. on page 3 a failed request for
                // page 4 resets pageIndex to 3, so the next tap retries page 4.
                pageIndex = shownIndex;
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/examine/getStudyContent");
        request.addParam("index", "" + pageIndex);
        request.request(this, true);
    }

    private void bindStudyData(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        studyTime = data.optString("studyTime");
        // The server's index wins over the requested one and defaults to 1; shownIndex follows it,
        // so a later error rolls back to this page.
        pageIndex = data.optInt("index", 1);
        shownIndex = pageIndex;
        pageCount = data.optInt("count", 1);
        String title = data.optString("title");
        String footer = data.optString("declaration");

        studyTitle.setText(title);

        grayLine.setVisibility(View.GONE);
        firstScroll = true;

        Gson gson = new Gson();
        String contents = data.optString("contents");
        studyContents = gson.fromJson(contents, new TypeToken<ArrayList<StudyContentBean>>(){}.getType());

        studyAdapter.setNewData(studyContents);
        // A reused RecyclerView would otherwise keep the previous page's scroll position.
        recyclerView.scrollToPosition(0);

        if (footer != null && !footer.equals("")) {
            View footerView = LayoutInflater.from(this).inflate(R.layout.footer_study, null, false);
            TextView footerText = (TextView) footerView.findViewById(R.id.footer_tv);
            footerText.setText(footer.replace("\\n", "\n"));
            // Existing footers are removed before adding, so repeated binds do not stack
            // declarations.
            studyAdapter.removeAllFooterView();
            studyAdapter.addFooterView(footerView);
        } else {
            studyAdapter.removeAllFooterView();
        }

        startStudyTimer();
    }

    private void startStudyTimer() {
        // The button stays disabled until the handler receives message 2 at the end of the
        // countdown.
        enterButton.setEnabled(false);

        enterButton.setTextColor(getResources().getColor(R.color.white));
        enterButton.setBackground(getResources().getDrawable(R.drawable.study_nbtn_shape));

        enterButton.setText(studyTime + "s");

        // Ten progress steps per second, e.g. studyTime "5" gives a maximum of 50 steps.
        progressBar.setMax(Integer.valueOf(studyTime) * 10);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        if (timer != null) {
            // Any timer from the previous page is cancelled first, so its ticks do not drive the
            // new page's bar.
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            int count = 0;
            @Override
            public void run() {
                // The task runs off the UI thread and only counts; every view update is posted
                // through the handler. With studyTime 5 it sends counts 1 to 50, and on the next
                // run it stops itself and sends message 2.
                if (count < Integer.valueOf(studyTime) * 10) {
                    count++;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = count;
                    handler.sendMessage(message);
                } else {
                    timer.cancel();
                    handler.sendEmptyMessage(2);
                }
            }
        }, 1000, 100);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    int count = (Integer) msg.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(count, true);
                    } else {
                        progressBar.setProgress(count);
                    }

                    // The label changes only on whole seconds, e.g. with studyTime 5, count 10
                    // leaves 40 steps and shows "4s", and count 50 shows "0s".
                    if ((Integer.valueOf(studyTime) * 10 - count) % 10 == 0) {
                        enterButton.setText((Integer.valueOf(studyTime) * 10 - count) / 10 + "s");
                    }

                    break;
                case 2:
                    enterButton.setBackground(getResources().getDrawable(R.drawable.ly_main_fragment_right_button_bg));
                    enterButton.setEnabled(true);

                    enterButton.setTextColor(getResources().getColor(R.color.white));
                    progressBar.setVisibility(View.GONE);

                    // On the last page the button leads to the exam instead of the next page.
                    if (pageIndex != pageCount) {
                        enterButton.setText("下一页");
                    } else {
                        enterButton.setText("开始考试");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            // Stops the background task so it no longer posts ticks for a destroyed screen.
            timer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                goPrevious();
                break;
            case R.id.enter:
                // Reachable only once the countdown has enabled the button; it either requests the
                // next page or, on the last page, opens the exam and closes this screen.
                if(pageIndex != pageCount) {
                    passedPages.put(pageIndex, true);
                    pageIndex ++;
                    requestStudyContent();
                } else {
                    startActivity(new Intent(this,ExaminationActivity.class));
                    finish();
                }
                break;

        }
    }
}
