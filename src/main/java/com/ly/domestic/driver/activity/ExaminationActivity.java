/*
 * Runs a quiz of two-option questions and submits the chosen answer codes. initViews requests the
 * questions and shows the first one. initListeners binds the views and keeps "next" disabled until
 * questions load. An option tap highlights that choice and sets selectedOption to 1 or 2. A "next"
 * tap appends that option's code to answerBuffer, resets the options and advances. The last tap
 * submits the buffer and shows a status dialog, whose result opens StudyActivity or closes the
 * screen. The back key is swallowed.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ExaminationBean;

import app.base.BaseActivity;
import app.dialog.ExaminationStatusDialog;

import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试
 */
public class ExaminationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    private TextView titleText;

    private TextView nextButton;
    private TextView questionText;
    private LinearLayout option1Layout;
    private TextView option1Text;
    private ImageView option1Icon;
    private TextView option2Text;
    private ImageView option2Icon;
    private LinearLayout option2Layout;

    /**
     * Filled once from the question request; each entry holds a title plus a code and a
     * description for options A and B.
     */
    private List<ExaminationBean> questions = new ArrayList<>();
    /**
     * Index of the question on screen; it moves only forward, via the "next" button.
     */
    private int questionIndex = 0; // 当前选项或当前答题index
    /**
     * 0 means nothing chosen, 1 option A, 2 option B; reset to 0 after each recorded answer.
     */
    private int selectedOption = 0; // 当前题目选的选项

    /**
     * Answer codes joined in question order with no separator; for example codes A, B, A give
     * "ABA". The submit branch compares its length with the question count, so that check counts
     * one character per answer.
     */
    private StringBuffer answerBuffer = new StringBuffer();

    /**
     * Only the back key is consumed; all other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 提交考试答案
    private void submitAnswers() {
        LogUtil.logWithTag("ExaminationActivity", answerBuffer.toString());
        ApiRequest api = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Without data no dialog appears, and the exam screen stays open.
                if (null == data) return;

                final ExaminationStatusDialog ESD = new ExaminationStatusDialog(ExaminationActivity.this);
                // The dialog displays examineStatus. Its callback maps status 2 to StudyActivity
                // and then finish, status 1 to finish only, and any other value to staying here.
                ESD.showStatus(data.optInt("examineStatus"));
                ESD.setOnExamResultListener(new ExaminationStatusDialog.OnExamResultListener() {
                    @Override
                    public void onSelect(int status) {
                        if (status == 2) {
                            Intent study = new Intent(ExaminationActivity.this, StudyActivity.class);
                            startActivity(study);

                            finish();
                        } else if (status == 1) {
                            finish();
                        }
                    }
                });
                ESD.show();
            }
        };

        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/examine/submitAnswer");
        // The whole answer string goes in a single "answer" parameter.
        api.addParam("answer", answerBuffer.toString());
        api.request(this, true);
    }

    // 还原选项
    private void resetOptions() {
        option1Text.setTextColor(getResources().getColor(R.color.co_main_zi));
        option1Icon.setImageDrawable(getResources().getDrawable(R.drawable.ly_examation_select_no));

        option2Text.setTextColor(getResources().getColor(R.color.co_main_zi));
        option2Icon.setImageDrawable(getResources().getDrawable(R.drawable.ly_examation_select_no));

        // Only the background changes; the button stays enabled.
        nextButton.setBackground(getResources().getDrawable(R.drawable.bandbank_btngraybg_shape));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.examination_activity;
    }

    @Override
    protected void initViews() {
        ApiRequest api = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // Each item must have an options array; only its first two entries are read, as
                // options A and B.
                JSONArray data = response.optJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = (JSONObject) data.opt(i);

                    JSONArray optionList = item.optJSONArray("options");
                    JSONObject optionA = optionList.optJSONObject(0);
                    JSONObject optionB = optionList.optJSONObject(1);

                    ExaminationBean eb = new ExaminationBean();
                    eb.setTitle(item.optString("title"));
                    eb.setCodeA(optionA.optString("code"));
                    eb.setDescribeA(optionA.optString("describe"));
                    eb.setCodeB(optionB.optString("code"));
                    eb.setDescribeB(optionB.optString("describe"));

                    questions.add(eb);
                }

                // 填充数据
                titleText.setText("考试(" + 1 + "/" + questions.size() + ")");

                if (questions.size() > 0) {
                    questionText.setText(questions.get(0).getTitle());
                    option1Text.setText(questions.get(0).getDescribeA());
                    option2Text.setText(questions.get(0).getDescribeB());

                    nextButton.setEnabled(true);
                }
            }
        };

        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/examine/getExamineContent");
        api.request(this, true);
    }

    @Override
    protected void initListeners() {
        titleText = (TextView) findViewById(R.id.tv_title_content);

        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setVisibility(View.INVISIBLE);
        titleBar.setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.tv_examination_next);
        // Kept disabled until the question request succeeds and enables it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        questionText = (TextView) findViewById(R.id.tv_examination_title);

        option1Layout = (LinearLayout) findViewById(R.id.ll_examination_answer_1);
        option1Layout.setOnClickListener(this);
        option1Icon = (ImageView) findViewById(R.id.iv_examination_answer_1);
        option1Text = (TextView) findViewById(R.id.tv_examination_answer_1);

        option2Layout = (LinearLayout) findViewById(R.id.ll_examination_answer_2);
        option2Layout.setOnClickListener(this);
        option2Icon = (ImageView) findViewById(R.id.iv_examination_answer_2);
        option2Text = (TextView) findViewById(R.id.tv_examination_answer_2);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_examination_next:
                // Indices before the second-to-last question record an answer and advance. The
                // second-to-last records the answer, advances to the last and relabels the button
                // "提交". Any later tap falls into the submit branch.
                if (questionIndex < questions.size() - 2) {
                    // 还有
                    if (selectedOption == 1) {
                        answerBuffer.append(questions.get(questionIndex).getCodeA());
                    } else if (selectedOption == 2) {
                        answerBuffer.append(questions.get(questionIndex).getCodeB());
                    } else {
                        ToastUtil.showShort(this, "请答题");
                        return;
                    }
                    resetOptions();
                    selectedOption = 0;

                    questionIndex++;
                } else if (questionIndex == questions.size() - 2) {
                    // 最后一题
                    if (selectedOption == 1) {
                        answerBuffer.append(questions.get(questionIndex).getCodeA());
                    } else if (selectedOption == 2) {
                        answerBuffer.append(questions.get(questionIndex).getCodeB());
                    } else {
                        ToastUtil.showShort(this, "请答题");
                        return;
                    }
                    resetOptions();
                    selectedOption = 0;

                    nextButton.setText("提交");
                    questionIndex++;
                } else {
                    // 结束考试
                    if (answerBuffer.length() < questions.size()) {
                        if (selectedOption == 1) {
                            answerBuffer.append(questions.get(questionIndex).getCodeA());
                        } else if (selectedOption == 2) {
                            answerBuffer.append(questions.get(questionIndex).getCodeB());
                        } else {
                            ToastUtil.showShort(this, "请答题");
                            return;
                        }
                    }
                    submitAnswers();
                }
                // The total is the size of the loaded list, as in initViews.
                titleText.setText("考试(" + (questionIndex + 1) + "/" + questions.size() + ")");
                // Guards the lookup so that it only reads an index inside the loaded list.
                if (null != questions && questions.size() > questionIndex) {
                    questionText.setText(questions.get(questionIndex).getTitle());
                    option1Text.setText(questions.get(questionIndex).getDescribeA());
                    option2Text.setText(questions.get(questionIndex).getDescribeB());
                }
                break;
            case R.id.ll_examination_answer_1:
                // Both options are cleared first so that only one is highlighted. Tapping the
                // other option overrides the earlier choice.
                resetOptions();

                option1Text.setTextColor(getResources().getColor(R.color.ly_system_color));
                option1Icon.setImageDrawable(getResources().getDrawable(R.drawable.ly_examation_select_yes));

                nextButton.setBackground(getResources().getDrawable(R.drawable.ly_main_fragment_right_button_bg));

                selectedOption = 1;
                break;
            case R.id.ll_examination_answer_2:
                resetOptions();

                option2Text.setTextColor(getResources().getColor(R.color.ly_system_color));
                option2Icon.setImageDrawable(getResources().getDrawable(R.drawable.ly_examation_select_yes));

                nextButton.setBackground(getResources().getDrawable(R.drawable.ly_main_fragment_right_button_bg));

                selectedOption = 2;
                break;
            case R.id.rl_title_black:
                finish();
                break;
            default:
                break;
        }
    }
}
