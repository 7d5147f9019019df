/*
 * Serves as the home screen for a driver who has not registered. Its entries lead to the personal
 * center or to registration. Every onResume calls loadQuestions, which fetches an FAQ list, shows
 * it in a vertical RecyclerView when non-empty, and opens each answer in a web page on tap. Empty,
 * null or failed responses hide the question section, and every outcome shows registTwoText in
 * place of registText.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.UnRegisterAdapter;
import com.ly.domestic.driver.bean.CustomerProblemTwoBean;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.List;

import org.json.JSONObject;

public class UnregistMainActivity extends HomeActivity implements
		View.OnClickListener {
	private ImageView registButton;
	private ImageView personalCenterButton;
	private TextView registText;
	private TextView registTwoText;
	private RecyclerView questionList;
	private LinearLayout questionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unregistmain);
		personalCenterButton = (ImageView) findViewById(R.id.personalcenter);
		registButton = (ImageView) findViewById(R.id.iv_regist);
		registText = (TextView) findViewById(R.id.tv_register);
		registTwoText = (TextView) findViewById(R.id.tv_register_two);
		personalCenterButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		registText.setOnClickListener(this);
		registTwoText.setOnClickListener(this);
		questionList = (RecyclerView) findViewById(R.id.rv_unregister);
		questionLayout = (LinearLayout)findViewById(R.id.ll_un_question);
		LinearLayoutManager lt = new LinearLayoutManager(this);
		lt.setOrientation(LinearLayoutManager.VERTICAL);
		questionList.setLayoutManager(lt);
		// Turning off nested scrolling lets the list scroll together with its parent container
		// instead of on its own.
		questionList.setNestedScrollingEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personalcenter:
			startActivity(new Intent(UnregistMainActivity.this,
					UnregistPersonalCenterActivity.class));
			break;
		// All three register views share this case and open the same preparation screen.
		case R.id.iv_regist:
		case R.id.tv_register:
		case R.id.tv_register_two:
			startActivity(new Intent(UnregistMainActivity.this,
					PrepareRegistActivity.class));
			break;
		default:
			break;
		}
	}
	private void loadQuestions() {

		final ApiRequest apiRequest = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject response) {
				Gson mGson = new Gson();
				// The "data" field is read as a string and turned into beans by parseList.
				String data = response.optString("data");
				final List<CustomerProblemTwoBean> questions = parseList(mGson, data, CustomerProblemTwoBean.class);
				// A null or empty list hides the whole question section, the same as onError.
				if (questions == null||questions.size()<1){
					questionLayout.setVisibility(View.GONE);
					questionList.setVisibility(View.GONE);
					registText.setVisibility(View.GONE);
					registTwoText.setVisibility(View.VISIBLE);
					return;
				}
				registText.setVisibility(View.GONE);
				registTwoText.setVisibility(View.VISIBLE);
				questionLayout.setVisibility(View.VISIBLE);
				questionList.setVisibility(View.VISIBLE);
				// A fresh adapter replaces the previous one on each load, so repeated resumes do
				// not pile up items.
				final UnRegisterAdapter questionAdapter = new UnRegisterAdapter(questions);
				questionList.setAdapter(questionAdapter);

				questionAdapter
						.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
								// position indexes the same list the adapter was built from; the
								// bean's answer is passed as the page url.
								CustomerProblemTwoBean questionBean = questions.get(position);
								Intent intent = new Intent(UnregistMainActivity.this,ADDetailWebActivity.class);
								intent.putExtra("url",questionBean.getAnswer());
								intent.putExtra("title","问题详情");
								startActivity(intent);
							}
						});
			}

			@Override
			public void onError() {
				questionLayout.setVisibility(View.GONE);
				questionList.setVisibility(View.GONE);
				registText.setVisibility(View.GONE);
				registTwoText.setVisibility(View.VISIBLE);
			}
		};
		apiRequest.cancelTag("https://api.carservice.example/internalCarMerchantAppApi/v1/resource/faq/unregisterList");
		// OAuth parameters are added before request() sends the call.
		apiRequest.addOAuthParams();
		apiRequest.request(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads when the user comes back from a screen opened
		// here.
		loadQuestions();
	}
}
