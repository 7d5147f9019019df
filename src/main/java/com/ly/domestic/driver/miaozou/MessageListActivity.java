/*
 * Lists the messages of one category, chosen by the noticeType extra: 1 for announcements, 11 for
 * system notices and 2 for personal messages. It requests the server list and reconciles each
 * entry with the local JPushMessageBean table by message id. Only entries of the chosen category
 * are added to the shared messages list, and each is marked read in the database as it is added,
 * so the summary screen later shows it as read. Each row can be swiped to delete it, which removes
 * it on the server, then locally, then reloads the list; a more button opens
 * MessageContentActivity.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MessageContentActivity;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.miaozou.adapter.MessageListAdapter;
import com.ly.domestic.driver.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListActivity extends HomeActivity implements View.OnClickListener{

    private RelativeLayout titleBar;
    private TextView titleText;
    private RecyclerView messageRecyclerView;
    private MessageListAdapter messageAdapter;
    /**
     * Defaults to 0 when the extra is missing. With 0 the request still asks for type-1 messages,
     * but addAndMarkRead keeps none of them, so the empty view shows.
     */
    private int noticeType = 0;
    /**
     * The adapter is given this same list object at construction and again through setNewData, so
     * item positions index straight into it.
     */
    private List<JPushMessageBean> messages = new ArrayList<JPushMessageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_message_list_activity);
        noticeType = getIntent().getIntExtra("noticeType",0);
        initViews();
        SharedPreferences sharedPrefs = DomesticApplication.getInstance().getConfigPrefs();
        // If the city id was never stored, an empty string is sent.
        String cityid = sharedPrefs.getString("cityId","");
        loadMessageList(cityid,noticeType);
    }
    //删除消息
    private void deleteMessage(final JPushMessageBean message,final int position){
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                //在本地数据库中删除
                DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().delete(message);
                SharedPreferences sharedPrefs = DomesticApplication.getInstance().getConfigPrefs();
                String cityid = sharedPrefs.getString("cityId","");
                loadMessageList(cityid,noticeType);
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/merchant/messageDel");
        request.addParam("messageId",message.getMessageId()+"");
        request.addOAuthParams();
        request.request(this,true);

    }
    /**
     * The parameter shadows the field of the same name; every caller passes the field, so the two
     * agree.
     */
    private void loadMessageList(final String cityid,final int noticeType){
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.optJSONArray("data");
                if (null == array) return;

                // The list is cleared only once a data array has arrived, so a response without
                // one leaves the current rows on screen.
                messages.clear();
                for (int i=0;i<array.length();i++){
                    JSONObject json = array.optJSONObject(i);
                    List<JPushMessageBean> list = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder().where(JPushMessageBeanDao.Properties.messageId.eq(json.optInt("id"))).list();
                    JPushMessageBean messageBean = new JPushMessageBean();
                    messageBean.setCellphone(getPrefs().getString("cellphone",""));
                    messageBean.setUserType(getPrefs().getInt("sp_user_type",0));

                    messageBean.setMessageContent(json.optString("content"));
                    messageBean.setMessageSummary(json.optString("summary"));
                    messageBean.setMessageTime(json.optString("createTime"));
                    messageBean.setMessageTitle(json.optString("title"));
                    messageBean.setMessageId(json.optInt("id"));

                    if (json.optString("messageType").equals("1")){
                        messageBean.setCode(2300);
                        messageBean.setMessageTypeDesc("示例公告");
                    }else{
                        messageBean.setCode(2400);
                        messageBean.setMessageTypeDesc("示例通知");
                    }

                    // New messages are inserted unread; addAndMarkRead flags them read only when
                    // they are shown in this list.
                    messageBean.setRead(false);

                    // A new id is stored first so the update in addAndMarkRead finds the row; if
                    // the message is then filtered out, it stays stored as unread.
                    if (list.size()==0){
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().insert(messageBean);
                        addAndMarkRead(messageBean,noticeType,1);
                    }else if(list.size() == 1){
                        JPushMessageBean beanFromDb = list.get(0);
                        beanFromDb.setMessageTime(json.optString("createTime"));
                        addAndMarkRead(beanFromDb,noticeType,2);
                    }else{
                        JPushMessageBean beanFromDb = list.get(0);
                        beanFromDb.setMessageTime(json.optString("createTime"));
                        addAndMarkRead(beanFromDb,noticeType,3);
                        list.remove(0);
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().deleteInTx(list);
                    }
                }
                messageAdapter.setNewData(messages);
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
        request.addParam("receiverType","1");
        // Both 1 and 11, and any other value except 2, ask the server for type-1 messages; the
        // split by category happens in addAndMarkRead.
        if(noticeType == 2){
            request.addParam("noticeType","2");
        }else{
            request.addParam("noticeType","1");
        }
        request.addOAuthParams();
        request.addParam("cityId",cityid);

        request.request(this,true);

    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("消息中心");
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);

        messageRecyclerView = (RecyclerView) findViewById(R.id.rv_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));


        // Personal messages use their own item layout and adapter mode 2; every other type uses
        // the notice layout with mode 1.
        if(noticeType == 2){
            messageAdapter = new MessageListAdapter(R.layout.item_message_list_person,messages,2);
        }else{
            messageAdapter = new MessageListAdapter(R.layout.item_message_list_notice,messages,1);
        }

        // The empty view shows whenever the adapter holds no items, including before the first
        // response arrives.
        messageAdapter.setEmptyView(R.layout.gp_message_list_empty,(ViewGroup)messageRecyclerView.getParent());

        messageRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        messageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both child ids are checked separately; position indexes messages directly
                // because the adapter is backed by that list.
                if (view.getId() == R.id.ll_item_message_del){
                    deleteMessage(messages.get(position),position);
                }
                if (view.getId() == R.id.ll_item_message_list_more){
                    JPushMessageBean message = messages.get(position);
                    Intent intent = new Intent(MessageListActivity.this,MessageContentActivity.class);
                    intent.putExtra("messageId",message.getMessageId());
                    intent.putExtra("noticeType",noticeType);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Filters by category: noticeType 1 keeps only code 2300, 11 keeps only 2400, 2 keeps every
     * message, and any other type keeps nothing. Kept messages are set read and written back to
     * the database. For example, with noticeType 11 an entry with messageType "1" (2300) is
     * skipped, while one with messageType "3" (2400) is added.
     */
    private void addAndMarkRead(JPushMessageBean message,int noticeType, int state){
        if (noticeType == 1){
            if (message.getCode() == 2300){
                messages.add(message);
                message.setRead(true);
                message.setId(message.getId());
                //更新数据库
                DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().updateInTx(message);
            }
        }else if (noticeType == 11){
            if (message.getCode() == 2400){
                messages.add(message);
                message.setRead(true);
                message.setId(message.getId());
                DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().updateInTx(message);
            }
        }else if (noticeType == 2){
            messages.add(message);
            message.setRead(true);
            message.setId(message.getId());
            DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().updateInTx(message);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                break;
        }
    }
}
