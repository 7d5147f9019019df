/*
 * Builds the message-centre summary, with three rows for announcements, system notices and
 * personal messages, each showing an unread dot and the first message's content and time. On every
 * resume it reads the city id from the config preferences; when that is empty, it first fetches
 * the id from the driver-info endpoint and stores it. It then requests the message list twice,
 * with noticeType 1 and 2. Each response is reconciled against the local JPushMessageBean table by
 * message id to decide what is unread, and its rows are rendered. Tapping a row opens
 * MessageListActivity with noticeType 1, 11 or 2.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends HomeActivity implements View.OnClickListener{

    private TextView titleText;
    private RelativeLayout titleBar;

    private ImageView noticeTipsIcon;
    private ImageView systemTipsIcon;
    private ImageView personTipsIcon;

    private TextView noticeInfoText;
    private TextView systemInfoText;
    private TextView personInfoText;

    private TextView noticeTimeText;
    private TextView systemTimeText;
    private TextView personTimeText;

    private RelativeLayout noticeLayout;
    private RelativeLayout systemLayout;
    private RelativeLayout  personLayout;

    /**
     * These act as flags rather than counts: markUnread only ever sets them to 1, and each
     * response resets only the flags that belong to its own noticeType.
     */
    private int noticeUnread = 0;//新消息数量
    private int systemUnread = 0;//新消息数量
    private int personUnread = 0;//新消息数量

    /**
     * Every message-list response rebuilds these lists from scratch, and only the first element of
     * each is displayed.
     */
    private List<JPushMessageBean> noticeMessages = new ArrayList<JPushMessageBean>();
    private List<JPushMessageBean> systemMessages = new ArrayList<JPushMessageBean>();
    private List<JPushMessageBean> personMessages = new ArrayList<JPushMessageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_message_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the unread dots after the user returns from a list
        // screen that marked messages read.
        loadMessages();
    }

    /**
     * An empty stored city id means it has not been saved yet, so the driver info is fetched first
     * and the two list requests are issued from its callback instead.
     */
    private void loadMessages(){
        SharedPreferences sharedPrefs = DomesticApplication.getInstance().getConfigPrefs();
        String cityid = sharedPrefs.getString("cityId","");
        if (cityid.equals("")){
            fetchDriverInfo();
        }else{
            loadMessageList(cityid,1);
            loadMessageList(cityid,2);
        }
    }
    //获取司机详情接口
    private void fetchDriverInfo(){
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject driverObject = response.optJSONObject("data");
                if (null != driverObject){
                    SharedPreferences sharedPrefs = DomesticApplication.getInstance().getConfigPrefs();
                    SharedPreferences.Editor edit = sharedPrefs.edit();
                    JSONObject json = driverObject.optJSONObject("driverInfo");
                    // Caching the city id lets later visits skip the driver-info request; commit
                    // writes it synchronously before the lists are requested.
                    edit.putString("cityId",json.optString("cityId"));
                    edit.commit();
                    loadMessageList(json.optString("cityId"),1);
                    loadMessageList(json.optString("cityId"),2);

                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.setShowError(false);
        request.request(this,false);
    }

    /**
     * noticeType 1 returns announcements and system notices together, and noticeType 2 returns
     * personal messages; the two requests run independently and may complete in either order.
     */
    private void loadMessageList(final String cityid,final int noticeType){
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.optJSONArray("data");
                if (null == array) return;
                // Only the flags this response owns are reset. A type-2 response therefore leaves
                // the announcement and system flags set by a type-1 response in place, and vice
                // versa.
                if(noticeType == 2){
                    personUnread = 0;
                }else if(noticeType == 1){
                    noticeUnread = 0;
                    systemUnread = 0;
                }
                // All three lists are cleared, but a response renders only the lists of its own
                // type, so the rows of the other type keep their displayed text.
                noticeMessages.clear();
                systemMessages.clear();
                personMessages.clear();
                for (int i=0;i<array.length();i++){
                    JSONObject json = array.optJSONObject(i);
                    // Looks up locally stored copies with the same server id; the number found
                    // decides below whether the message is inserted, reused, or has its duplicates
                    // removed.
                    List<JPushMessageBean> list = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder().where(JPushMessageBeanDao.Properties.messageId.eq(json.optInt("id"))).list();
                    JPushMessageBean messageBean = new JPushMessageBean();
                    messageBean.setCellphone(getPrefs().getString("cellphone",""));
                    messageBean.setUserType(getPrefs().getInt("sp_user_type",0));

                    messageBean.setMessageContent(json.optString("content"));
                    messageBean.setMessageSummary(json.optString("summary"));
                    messageBean.setMessageTime(json.optString("createTime"));
                    messageBean.setMessageTitle(json.optString("title"));
                    messageBean.setMessageId(json.optInt("id"));

                    // messageType "1" maps to code 2300 (announcement); every other value,
                    // including a missing one, maps to 2400 (system notice).
                    if (json.optString("messageType").equals("1")){
                        messageBean.setCode(2300);
                        messageBean.setMessageTypeDesc("示例公告");
                    }else{
                        messageBean.setCode(2400);
                        messageBean.setMessageTypeDesc("示例通知");
                    }
                    // In a type-1 response the code picks the announcement or the system list; in
                    // a type-2 response every message goes to the personal list whatever its code.
                    if (noticeType == 1){

                        if (messageBean.getCode() == 2300){
                            noticeMessages.add(messageBean);
                        }else if (messageBean.getCode() == 2400){
                            systemMessages.add(messageBean);
                        }

                    }else{
                        personMessages.add(messageBean);
                    }
                    // An id not yet stored is inserted as unread and raises the flag for its row;
                    // for example, a new messageType "1" message in a type-1 response sets
                    // noticeUnread to 1.
                    if (list.size() == 0){
                        messageBean.setRead(false);
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().insert(messageBean);
                        markUnread(messageBean.getCode(),noticeType,1);
                    }else if(list.size() == 1){
                        JPushMessageBean beanFromDb = list.get(0);
                        beanFromDb.setMessageTime(json.optString("createTime"));
                        if (!beanFromDb.isRead()) {
                            markUnread(beanFromDb.getCode(),noticeType,2);
                        }
                    }else{
                        // With several stored copies, the first decides the unread state and the
                        // rest are deleted in one transaction, so later lookups find a single row.
                        JPushMessageBean beanFromDb = list.get(0);
                        beanFromDb.setMessageTime(json.optString("createTime"));
                        if (!beanFromDb.isRead()) {
                            markUnread(beanFromDb.getCode(),noticeType,3);
                        }

                        list.remove(0);
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().deleteInTx(list);
                    }
                }
                // The dots reflect the current values of all three flags, including flags left by
                // the other request.
                if (noticeUnread > 0){
                    noticeTipsIcon.setVisibility(View.VISIBLE);
                }else{
                    noticeTipsIcon.setVisibility(View.INVISIBLE);
                }
                if (systemUnread > 0){
                    systemTipsIcon.setVisibility(View.VISIBLE);
                }else{
                    systemTipsIcon.setVisibility(View.INVISIBLE);
                }
                if (personUnread > 0){
                    personTipsIcon.setVisibility(View.VISIBLE);
                }else{
                    personTipsIcon.setVisibility(View.INVISIBLE);
                }
                // Row text comes from index 0, the first message in server order; an empty list
                // blanks the row.
                if (noticeType == 1){
                    if (noticeMessages.size()>0){
                        noticeInfoText.setText(noticeMessages.get(0).getMessageContent());
                        noticeTimeText.setText(noticeMessages.get(0).getMessageTime());
                    }else{
                        noticeInfoText.setText("");
                        noticeTimeText.setText("");
                    }
                    if (systemMessages.size()>0){
                        systemInfoText.setText(systemMessages.get(0).getMessageContent());
                        systemTimeText.setText(systemMessages.get(0).getMessageTime());
                    }else{
                        systemInfoText.setText("");
                        systemTimeText.setText("");
                    }
                }else{
                    if (personMessages.size()>0){
                        personInfoText.setText(personMessages.get(0).getMessageContent());
                        personTimeText.setText(personMessages.get(0).getMessageTime());
                    }else{
                        personInfoText.setText("");
                        personTimeText.setText("");
                    }
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
        request.addParam("receiverType","1");
        request.addParam("noticeType",noticeType+"");
        request.addOAuthParams();
        request.addParam("cityId",cityid);
        request.request(this,true);

    }
    private void initViews() {
        noticeTimeText = (TextView) findViewById(R.id.tv_message_notice_time);
        systemTimeText = (TextView) findViewById(R.id.tv_message_system_time);
        personTimeText = (TextView) findViewById(R.id.tv_message_person_time);

        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("消息中心");
        noticeTipsIcon = (ImageView) findViewById(R.id.iv_message_notice_tips);
        systemTipsIcon = (ImageView) findViewById(R.id.iv_message_system_tips);
        personTipsIcon = (ImageView) findViewById(R.id.iv_message_person_tips);

        noticeInfoText = (TextView) findViewById(R.id.tv_message_notice_info);
        systemInfoText = (TextView) findViewById(R.id.tv_message_system_info);
        personInfoText = (TextView) findViewById(R.id.tv_message_person_info);

        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        systemLayout = (RelativeLayout) findViewById(R.id.rl_system);
        personLayout = (RelativeLayout) findViewById(R.id.rl_person);

        noticeLayout.setOnClickListener(this);
        systemLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    /**
     * The state argument does not affect the result. Only the code and noticeType choose which
     * flag is set, and the code is ignored for noticeType 2.
     */
    private void markUnread(int messageCode,int noticeType, int state){
        if (noticeType == 1){
            if (messageCode == 2300){//公告
                noticeUnread = 1;
            }else if (messageCode == 2400){
                systemUnread = 1;
            }
        }else{
            personUnread = 1;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.rl_notice:
                Intent noticeIntent = new Intent(this,MessageListActivity.class);
                noticeIntent.putExtra("noticeType",1);
                startActivity(noticeIntent);
                break;
            case R.id.rl_system:
                Intent systemIntent = new Intent(this,MessageListActivity.class);
                // 11 tells MessageListActivity to request type-1 messages but keep only the system
                // notices (code 2400).
                systemIntent.putExtra("noticeType",11);
                startActivity(systemIntent);
                break;
            case R.id.rl_person:
                Intent personIntent = new Intent(this,MessageListActivity.class);
                personIntent.putExtra("noticeType",2);
                startActivity(personIntent);
                break;
        }
    }
}
