/*
 * Lets the driver view and bind a payout account: a bank card chosen from four icons, or an
 * account typed into the ali field. onCreate wires the views, then loadBankCard fetches any
 * existing binding, pre-fills a masked number and sets bankType, the selection shared by the icon
 * clicks and the submit handler. Submit checks the fields for the current bankType and calls
 * bindBank. bindBank refuses to send until loadBankCard has set bindingId and while the number
 * still contains the mask. Submit starts disabled and the text watchers enable it once a field
 * holds non-empty text with no '*'.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.SpaceSeparatedTextWatcher;
import app.util.ToastUtil;

import org.json.JSONObject;

public class BandBankActivity extends HomeActivity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private TextView titleView;

	private EditText aliNumInput, cardNumInput;
	private TextView bankUpInfo, submitButton, bankNameView;
	private ImageView icbcIcon, agriIcon, ccbIcon, bocIcon, aliIcon;
	private CheckBox bankCheckBox, aliCheckBox;
	/**
	 * Selection code: 0 none, 1 to 4 the card icons iv_bank_1 to iv_bank_4, 5 the ali account;
	 * submit validation and the bindType sent both depend on it.
	 */
	private int bankType = 0;

	private String driverInfos;

	/**
	 * Stays null until loadBankCard succeeds; optString turns a missing "id" into "", so after any
	 * success it is non-null. bindBank sends the id only when it is non-empty.
	 */
	private String bindingId = null;

	private String accountNo, type, bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.band_bank_activity);
		driverInfos = getIntent().getStringExtra("driverInfos");
		initViews();
		loadBankCard();
	}

	/**
	 * Pre-fills the form from the tagged bankcard request; onError leaves bindingId null, which
	 * blocks bindBank.
	 */
	private void loadBankCard() {
		ApiRequest apiRequest = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONObject data = jsonObject.optJSONObject("data");
				bindingId = data.optString("id");
				type = data.optString("type");
				bankName = data.optString("bankName");
				accountNo = data.optString("accountNo");
				// With both fields empty nothing is pre-filled and bankType stays 0.
				if (accountNo.equals("") && bankName.equals("")) {

				} else {
					// The bank is picked by substring match on bankName, tested in this order; any
					// name matching none of the first three or the ali label falls through to
					// bankType 4.
					if (bankName.contains("工商")) {
						resetBankIcons();
						icbcIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_gongshang_on));
						bankCheckBox.setChecked(true);
						aliCheckBox.setChecked(false);
						bankType = 1;
						// Masks the card as first four, eight stars, last four, e.g.
						// "6222021234567890123" becomes "6222********0123". The stars keep submit
						// disabled, since the watchers ignore text containing '*'.
						cardNumInput.setText(accountNo.substring(0, 4) + "********" + accountNo.substring(accountNo.length() - 4, accountNo.length()));
						// The ali field stays disabled here until the ali icon is tapped, which
						// re-enables it.
						aliNumInput.setEnabled(false);
					} else if (bankName.contains("建设")) {
						resetBankIcons();
						ccbIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_jianshe_on));
						bankCheckBox.setChecked(true);
						aliCheckBox.setChecked(false);
						bankType = 3;
						cardNumInput.setText(accountNo.substring(0, 4) + "********" + accountNo.substring(accountNo.length() - 4, accountNo.length()));
						aliNumInput.setEnabled(false);
					} else if (bankName.contains("农业")) {
						resetBankIcons();
						agriIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_nongye_on));
						bankCheckBox.setChecked(true);
						aliCheckBox.setChecked(false);
						bankType = 2;
						cardNumInput.setText(accountNo.substring(0, 4) + "********" + accountNo.substring(accountNo.length() - 4, accountNo.length()));
					} else if (bankName.contains("支付宝")) {
						resetBankIcons();
						aliCheckBox.setChecked(true);
						bankCheckBox.setChecked(false);
						bankType = 5;
						// Ali masking depends on length: above 10 chars, four + six stars + four
						// ("abcdefghijk" gives "abcd******hijk"); 4 to 10 chars, two + three stars
						// + two ("abcdef" gives "ab***ef"); three or fewer are shown in full.
						if (accountNo.length() > 10) {
							aliNumInput.setText(accountNo.substring(0, 4) + "******" + accountNo.substring(accountNo.length() - 4, accountNo.length()));
						} else if (accountNo.length() > 3) {
							aliNumInput.setText(accountNo.substring(0, 2) + "***" + accountNo.substring(accountNo.length() - 2, accountNo.length()));
						} else {
							aliNumInput.setText(accountNo);
						}

					} else {
						resetBankIcons();
						bocIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_china_on));
						bankCheckBox.setChecked(true);
						aliCheckBox.setChecked(false);
						bankType = 4;
						cardNumInput.setText(accountNo.substring(0, 4) + "********" + accountNo.substring(accountNo.length() - 4, accountNo.length()));
					}
				}
			}

			@Override
			public void onError() {

			}
		};

		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/bankcard/get");
		apiRequest.request(this, true);
	}

	/**
	 * Binds views and listeners; the name comes from saved preferences and the info line shows the
	 * "driverInfos" extra.
	 */
	private void initViews() {
		titleView = findViewById(R.id.tv_title_content);
		titleView.setText("绑定账户");
		backLayout = findViewById(R.id.rl_title_black);
		backLayout.setOnClickListener(this);

		icbcIcon = findViewById(R.id.iv_bank_1);
		agriIcon = findViewById(R.id.iv_bank_2);
		ccbIcon = findViewById(R.id.iv_bank_3);
		bocIcon = findViewById(R.id.iv_bank_4);
		aliIcon = findViewById(R.id.iv_ali);

		icbcIcon.setOnClickListener(this);
		agriIcon.setOnClickListener(this);
		ccbIcon.setOnClickListener(this);
		bocIcon.setOnClickListener(this);
		aliIcon.setOnClickListener(this);

		bankCheckBox = findViewById(R.id.cb_band_bank_card);
		aliCheckBox = findViewById(R.id.cb_band_bank_ali);

		bankUpInfo = findViewById(R.id.tv_bank_up_info);

		submitButton = findViewById(R.id.tv_bank_up);
		// Disabled until a watcher sees unmasked, non-empty input; nothing shown re-disables it
		// later.
		submitButton.setEnabled(false);

		bankNameView = findViewById(R.id.tv_band_bank_name);
		bankNameView.setText(getPrefs().getString("name", ""));

		aliNumInput = findViewById(R.id.et_band_bank_ali_num);
		cardNumInput = findViewById(R.id.et_band_bank_card_num);

		submitButton.setOnClickListener(this);
		bankUpInfo.setText("" + driverInfos);

		aliNumInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.logWithTag("et_band_bank_ali_num", "beforeTextChanged");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables submit only for non-empty text without '*', so pre-filled masked values
				// never enable it; clearing the field afterwards does not disable it again.
				if (!s.toString().contains("*") && s.length() > 0) {
					submitButton.setEnabled(true);
					LogUtil.logWithTag("et_band_bank_ali_num", "2");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.logWithTag("et_band_bank_ali_num", "afterTextChanged");
			}
		});

		cardNumInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().contains("*") && s.length() > 0) {
					submitButton.setEnabled(true);
					LogUtil.logWithTag("et_band_bank_card_num", "2");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		bankCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});

		aliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});

		// Attached after the enabling watcher. bindBank strips spaces from the number before
		// sending it.
		SpaceSeparatedTextWatcher.attach(cardNumInput);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_title_black:
				finish();
				break;
			case R.id.iv_bank_1:
				// Re-tapping the selected icon does nothing; otherwise all icons are reset to
				// "off" before the chosen one is set "on".
				if (bankType != 1) {
					resetBankIcons();
					icbcIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_gongshang_on));
					bankCheckBox.setChecked(true);
					aliCheckBox.setChecked(false);
					bankType = 1;
				}
				break;
			case R.id.iv_bank_2:
				if (bankType != 2) {
					resetBankIcons();
					agriIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_nongye_on));
					bankCheckBox.setChecked(true);
					aliCheckBox.setChecked(false);
					bankType = 2;
				}
				break;
			case R.id.iv_bank_3:
				if (bankType != 3) {
					resetBankIcons();
					ccbIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_jianshe_on));
					bankCheckBox.setChecked(true);
					aliCheckBox.setChecked(false);
					bankType = 3;
				}
				break;
			case R.id.iv_bank_4:
				if (bankType != 4) {
					resetBankIcons();
					bocIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_china_on));
					bankCheckBox.setChecked(true);
					aliCheckBox.setChecked(false);
					bankType = 4;
				}
				break;
			case R.id.iv_ali:
				// Unlike the card icons this has no guard. It always resets the card icons and
				// re-enables the ali field, and sets no "on" image of its own.
				bankType = 5;
				aliNumInput.setEnabled(true);
				resetBankIcons();

				bankCheckBox.setChecked(false);
				aliCheckBox.setChecked(true);
				break;
			case R.id.tv_bank_up:
				// Both boxes unchecked means no account kind is chosen yet.
				if (!aliCheckBox.isChecked() && !bankCheckBox.isChecked()) {
					ToastUtil.showShort(BandBankActivity.this, "请输入银行卡信息");
					return;
				}
				// The card cases require non-empty text of at least 16 chars and send bindType 1
				// with the bank label; the ali case needs at least 4 chars and sends bindType 2.
				// Lengths count the raw field text.
				switch (bankType) {
					// Reached when a checkbox is checked but no icon was chosen.
					case 0:
						ToastUtil.showShort(BandBankActivity.this, "请输入银行卡信息");
						break;
					case 1:
						if (cardNumInput.getText().toString().equals("")) {
							ToastUtil.showShort(BandBankActivity.this, "请输入银行卡号");
							return;
						}
						if (cardNumInput.getText().toString().length() < 16) {
							ToastUtil.showShort(BandBankActivity.this, "请输入正确的银行卡号");
							return;
						}
						bindBank(1, "中国工商银行", cardNumInput.getText().toString());
						break;
					case 2:
						if (cardNumInput.getText().toString().equals("")) {
							ToastUtil.showShort(BandBankActivity.this, "请输入银行卡号");
							return;
						}

						if (cardNumInput.getText().toString().length() < 16) {
							ToastUtil.showShort(BandBankActivity.this, "请输入正确的银行卡号");
							return;
						}
						bindBank(1, "中国农业银行", cardNumInput.getText().toString());
						break;
					case 3:

						if (cardNumInput.getText().toString().equals("")) {
							ToastUtil.showShort(BandBankActivity.this, "请输入银行卡号");
							return;
						}
						if (cardNumInput.getText().toString().length() < 16) {
							ToastUtil.showShort(BandBankActivity.this, "请输入正确的银行卡号");
							return;
						}

						bindBank(1, "中国建设银行", cardNumInput.getText().toString());
						break;
					case 4:

						if (cardNumInput.getText().toString().equals("")) {
							ToastUtil.showShort(BandBankActivity.this, "请输入银行卡号");
							return;
						}
						if (cardNumInput.getText().toString().length() < 16) {
							ToastUtil.showShort(BandBankActivity.this, "请输入正确的银行卡号");
							return;
						}
						bindBank(1, "中国银行", cardNumInput.getText().toString());
						break;
					case 5:
						if (aliNumInput.getText().toString().equals("")) {
							ToastUtil.showShort(BandBankActivity.this, "请输入支付宝账号");
							return;
						}

						if (aliNumInput.getText().toString().length() < 4) {
							ToastUtil.showShort(BandBankActivity.this, "请输入正确的支付宝账号");
							return;
						}
						bindBank(2, "支付宝", aliNumInput.getText().toString());
						break;
				}
				break;
		}
	}

	private void resetBankIcons() {
		icbcIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_gongshang_off));
		agriIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_nongye_off));
		ccbIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_jianshe_off));
		bocIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_bank_china_off));
	}

	/**
	 * Checks run in order: no bindingId yet gives a retry toast, then any "**" in the number (a
	 * masked pre-fill) gives an invalid-input toast; only then is the bind request sent.
	 */
	private void bindBank(final int bindType, String bankLabel, String accountNo) {
		LogUtil.logWithTag("bindBank:", bindType + "----" + bankLabel + "-----" + accountNo.replace(" ", ""));
		if (bindingId == null) {
			ToastUtil.showShort(this, "获取银行卡信息失败，请重试");
			return;
		}

		if (accountNo.contains("**")) {
			if (bindType == 2) {
				ToastUtil.showShort(this, "请输入正确的支付宝信息");
			} else {
				ToastUtil.showShort(this, "请输入正确的银行卡信息");
			}

			return;
		}

		ApiRequest apiRequest = new ApiRequest() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (bindType == 2) {
					ToastUtil.showShort(BandBankActivity.this, "绑定支付宝成功");
				} else {
					ToastUtil.showShort(BandBankActivity.this, "绑定银行卡成功");
				}
				// Closes the screen only on success; onError does nothing, so the form stays for
				// another try.
				BandBankActivity.this.finish();
			}

			@Override
			public void onError() {

			}
		};

		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/bankcard/bind");
		apiRequest.addParam("type", bindType + "");
		apiRequest.addParam("bankName", bankLabel);
		// Spaces are removed here as well as in the log line above, so the server gets digits
		// only.
		apiRequest.addParam("accountNo", accountNo.replace(" ", ""));
		if (!bindingId.equals("")) {
			apiRequest.addParam("id", bindingId);
		}
		apiRequest.request(BandBankActivity.this, true);
	}
}
