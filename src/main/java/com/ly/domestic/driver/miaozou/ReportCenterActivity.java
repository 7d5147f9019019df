/*
 * Report center screen with two tabs that swap fragments inside rl_report_content. initViews adds
 * an UnreportedFragment as the first content. Tapping a tab header calls switchTab, which recolors
 * both headers and toggles their underlines in one transaction. The same transaction hides the
 * other tab's fragment and then adds the chosen one on first use or shows the existing instance.
 */
package com.ly.domestic.driver.miaozou;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.R;

import app.driver.fragment.ReportedFragment;
import app.driver.fragment.UnreportedFragment;

/**
 * 报备中心页面
 */
public class ReportCenterActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleBack;
    private TextView titleText;

    private ConstraintLayout notReportLayout;
    private TextView notReportText;
    private View notReportLine;
    private ConstraintLayout reportHistoryLayout;
    private TextView reportHistoryText;
    private View reportHistoryLine;

    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private UnreportedFragment notReportFragment;
    private ReportedFragment reportHistoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportcenter);
        initViews();
    }

    /**
     * The null check lets switchTab hide the history fragment before it has ever been created.
     */
    private void hideFragment(Fragment fg, FragmentTransaction transaction) {
        if (fg != null) {
            transaction.hide(fg);
        }
    }

    private void initViews() {
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBack.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("报备中心");
        notReportLayout = (ConstraintLayout) findViewById(R.id.cl_notreport);
        notReportText = (TextView) findViewById(R.id.tv_notreport);
        notReportLine = findViewById(R.id.line_notreport);
        reportHistoryLayout = (ConstraintLayout) findViewById(R.id.cl_reporthistory);
        reportHistoryText = (TextView) findViewById(R.id.tv_reporthistory);
        reportHistoryLine = findViewById(R.id.line_reporthistory);
        notReportLayout.setOnClickListener(this);
        reportHistoryLayout.setOnClickListener(this);
        //开始
        notReportFragment = new UnreportedFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rl_report_content, notReportFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.cl_notreport:
                switchTab(0);
                break;
            case R.id.cl_reporthistory:
                switchTab(1);
                break;
        }

    }

    /**
     * Index 0 selects the unreported tab and 1 the history tab; any other value only commits an
     * empty transaction. The first tap on history hides the unreported fragment and adds a new
     * ReportedFragment, and later taps just show the kept instance.
     */
    public void switchTab(int tabIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (tabIndex) {
            case 0:
                // The selected header gets white text and a visible underline, and the other gets
                // huice text and an invisible underline, which keeps its space in the layout.
                notReportText.setTextColor(getResources().getColor(R.color.white));
                notReportLine.setVisibility(View.VISIBLE);
                reportHistoryText.setTextColor(getResources().getColor(R.color.huice));
                reportHistoryLine.setVisibility(View.INVISIBLE);
                hideFragment(reportHistoryFragment, transaction);
                if (notReportFragment == null) {
                    notReportFragment = new UnreportedFragment();
                    transaction.add(R.id.rl_report_content, notReportFragment);
                } else {
                    currentFragment = notReportFragment;
                    transaction.show(notReportFragment);
                }
                break;
            case 1:
                notReportText.setTextColor(getResources().getColor(R.color.huice));
                notReportLine.setVisibility(View.INVISIBLE);
                reportHistoryText.setTextColor(getResources().getColor(R.color.white));
                reportHistoryLine.setVisibility(View.VISIBLE);
                hideFragment(notReportFragment, transaction);
                if (reportHistoryFragment == null) {
                    reportHistoryFragment = new ReportedFragment();
                    transaction.add(R.id.rl_report_content, reportHistoryFragment);
                } else {
                    currentFragment = reportHistoryFragment;
                    transaction.show(reportHistoryFragment);
                }
                break;
        }
        transaction.commit();
    }
}
