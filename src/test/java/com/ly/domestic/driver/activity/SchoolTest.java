/*
 * Covers the driver school against the backend. The banner must turn to its second page after
 * three seconds, and an article row opens a web page on the backend's origin with an Authorization
 * query. The study flow pages through two lessons, waiting for each Next button to enable, and
 * leads to the exam. Exam tests answer with alternating or fixed options and read the verdict from
 * the latest dialog; they check the backend's examineStatus and the retake path. One test trims
 * the exam data to eight questions to see that it is submitted after the last one.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AppHost;

/** Driver school: banner and articles; study pages, then the exam marked by the backend. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    private final AppHost host = new AppHost();

    @Test
    public void bannerAdvancesAndAnArticleOpensItsPage() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity school = host.start(SchoolActivity.class, new Intent());
        host.settle();
        ViewPager banner = school.findViewById(R.id.vp);
        assertEquals(View.VISIBLE, school.findViewById(R.id.banner_rl).getVisibility());
        // Three seconds of host time must move the banner from page 0 to page 1.
        host.runFor(3000);
        assertEquals(1, banner.getCurrentItem());
        RecyclerView articles = school.findViewById(R.id.rv_school);
        articles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = host.settle();
        assertEquals(SchoolDetailActivity.class, detail.getClass());
        String page = shadowOf((WebView) detail.findViewById(R.id.wv_school_detail)).getLastLoadedUrl();
        // The URL is checked only up to the Authorization parameter; its value is not compared.
        assertTrue(page, page.startsWith(AppHost.backend().origin() + "/pages/college-a2.html?Authorization="));
    }

    @Test
    public void studiedDriverPassesTheExam() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        JSONObject driver = AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("examineStatus", 0);
        Activity study = host.start(StudyActivity.class, new Intent());
        host.settle();
        for (int page = 1; page <= 2; page++) {
            // Waits for Next to become enabled by running the host in 100 ms steps, at most 200
            // times (20 s of host time). It clicks even if the button never enables.
            for (int i = 0; i < 200 && !study.findViewById(R.id.enter).isEnabled(); i++) {
                host.runFor(100);
            }
            study.findViewById(R.id.enter).performClick();
            host.settle();
        }
        // Two finished pages leave studyIndex at 2 in the backend, and after the second click the
        // exam screen is in front.
        assertEquals(2, driver.getInt("studyIndex"));
        Activity exam = host.current();
        assertEquals(ExaminationActivity.class, exam.getClass());
        // Ten questions are answered alternately with the first and second option, each followed
        // by Next, and this pattern must score a pass.
        for (int i = 0; i < 10; i++) {
            exam.findViewById(i % 2 == 0 ? R.id.ll_examination_answer_1 : R.id.ll_examination_answer_2).performClick();
            exam.findViewById(R.id.tv_examination_next).performClick();
        }
        host.settle();
        assertEquals("恭喜考试通过", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exam_status)).getText().toString());
        assertEquals(1, driver.getInt("examineStatus"));
    }

    @Test
    public void examOfFewerQuestionsIsSubmittedAfterTheLastOne() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // The pass mark becomes 8. The last two questions are removed highest index first:
        // removing index 8 first would shift the last question down to 8, and remove(9) would then
        // be out of range.
        JSONObject seedExam = AppHost.backend().state.getJSONObject("exam").put("passMark", 8);
        seedExam.getJSONArray("questions").remove(9);
        seedExam.getJSONArray("questions").remove(8);
        Activity exam = host.start(ExaminationActivity.class, new Intent());
        host.settle();
        for (int i = 0; i < 8; i++) {
            exam.findViewById(i % 2 == 0 ? R.id.ll_examination_answer_1 : R.id.ll_examination_answer_2).performClick();
            exam.findViewById(R.id.tv_examination_next).performClick();
            // After the first Next the title shows question 2 of 8, so the count follows the
            // trimmed list.
            if (i == 0) {
                assertEquals("考试(2/8)", ((TextView) exam.findViewById(R.id.tv_title_content)).getText().toString());
            }
        }
        host.settle();
        assertEquals("恭喜考试通过", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exam_status)).getText().toString());
    }

    @Test
    public void backOnTheSecondStudyPageShowsTheFirst() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity study = host.start(StudyActivity.class, new Intent());
        host.settle();
        for (int i = 0; i < 200 && !study.findViewById(R.id.enter).isEnabled(); i++) {
            host.runFor(100);
        }
        study.findViewById(R.id.enter).performClick();
        host.settle();
        assertEquals("服务规范", ((TextView) study.findViewById(R.id.title)).getText().toString());
        // Back is sent as a down and up key pair through the activity, as a real key press would
        // be.
        study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
        // Back on the second page must not close the screen; it returns to the first page's title
        // instead.
        assertFalse(study.isFinishing());
        assertEquals("安全驾驶", ((TextView) study.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void failedExamSendsTheDriverBackToStudy() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity exam = host.start(ExaminationActivity.class, new Intent());
        host.settle();
        // An extra Next is clicked before any option is chosen. The loop then picks the first
        // option for all ten questions, which must fail.
        exam.findViewById(R.id.tv_examination_next).performClick();
        for (int i = 0; i < 10; i++) {
            exam.findViewById(R.id.ll_examination_answer_1).performClick();
            exam.findViewById(R.id.tv_examination_next).performClick();
        }
        host.settle();
        assertEquals("很遗憾，考试没通过", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exam_status)).getText().toString());
        // A failed exam leaves the backend's examineStatus at 0.
        assertEquals(0, AppHost.backend().findById("accounts", "d1").getJSONObject("driver").getInt("examineStatus"));
        // The dialog's retry button must lead back to the study screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_examination_again).performClick();
        assertEquals(StudyActivity.class, host.settle().getClass());
    }
}
