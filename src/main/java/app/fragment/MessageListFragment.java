/*
 * Shows one type of server message (selected by noticeType) in a swipeable list and mirrors each
 * message into a local DAO table so that read state survives reloads. Each resume reads the cached
 * cityId. If it is missing, a driver-info request fetches and stores it before the message list is
 * requested. Each successful list load rebuilds the shared messages list from the server items
 * merged with stored rows, posts an unread count on EventBus, and hands the list to the adapter.
 * Taps mark a message read in the DAO and open the content screen. The delete button removes the
 * message on the server, then locally, then reloads.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MessageContentActivity;
import com.ly.domestic.driver.adapter.MessageAdapter;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.bean.MessageEventBus;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.view.MyRecyclerView;
import com.ly.domestic.driver.view.SwipeItemLayout;

import app.base.BaseFragment;
import app.util.ApiRequest;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListFragment extends BaseFragment {

    /**
     * Set in onCreateView; onActivityCreated uses it and its parent, so the view must exist before
     * the adapter is built.
     */
    private MyRecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * Read from the fragment arguments in onCreate. It picks the adapter layout and is sent both
     * as a request parameter and in the posted unread-count event.
     */
    private int noticeType;
    private String cityId;
    /**
     * The same list instance is given to the adapter and refilled in place, so click positions
     * index straight into it.
     */
    private List<JPushMessageBean> messages = new ArrayList<>();
    /**
     * Reset and recounted on every successful list load; it is never kept across loads.
     */
    private int newMessageCount = 0;

    private void deleteMessage(final JPushMessageBean message, final int position){
        ApiRequest deleteMessageRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The local row is deleted only after the server confirms. The full reload that
                // follows rebuilds the list and the unread count instead of removing one row from
                // the adapter.
                DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().delete(message);
                loadMessages(cityId);
            }

            @Override
            public void onError() {

            }
        };
        deleteMessageRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/merchant/messageDel");
        deleteMessageRequest.addParam("messageId",""+message.getMessageId());
        deleteMessageRequest.addOAuthParams();
        deleteMessageRequest.request(getActivity(),true);
    }
    private void loadCityThenMessages(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data!=null){
                    SharedPreferences.Editor editor = DomesticApplication.getInstance().getConfigPrefs().edit();
                    JSONObject driverInfo = data.optJSONObject("driverInfo");
                    // Both the field and the prefs are updated, so later resumes skip this request
                    // and deleteMessage reloads with the same city.
                    cityId = driverInfo.optString("cityId");
                    editor.putString("cityId",cityId);
                    // commit writes synchronously, so the value is stored before the message load
                    // starts.
                    editor.commit();
                    loadMessages(driverInfo.optString("cityId"));

                }
            }

            @Override
            public void onError() {

            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        apiRequest.setShowError(false);
        apiRequest.request(getActivity(),false);
    }


    private void loadMessages(final String cityId){

        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray data = jsonObject.optJSONArray("data");
                // With no data array the current list, count and adapter stay untouched and no
                // event is posted.
                if (data == null){
                    return ;
                }
                messages.clear();
                newMessageCount = 0;
                for (int i = 0 ; i<data.length() ;i++){
                    JSONObject object = data.optJSONObject(i);
                    // Looks up stored copies of this server id. Their number chooses the branch
                    // below: none, exactly one, or duplicates.
                    List<JPushMessageBean> jPushMessageBeanList = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder().where(JPushMessageBeanDao.Properties.messageId.eq(object.optInt("id"))).list();
                    JPushMessageBean messageBean = new JPushMessageBean();
                    messageBean.setCellphone(getPrefs().getString("cellphone",""));
                    messageBean.setUserType(getPrefs().getInt("sp_user_type",0));
                    messageBean.setMessageContent(object.optString("content"));
                    messageBean.setMessageSummary(object.optString("summary"));
                    messageBean.setMessageTime(object.optString("createTime"));
                    messageBean.setMessageTitle(object.optString("title"));
                    messageBean.setMessageId(object.optInt("id"));
                    // Only the string "1" gets code 2300 and the first description. Any other
                    // value, including a missing field, falls to 2400.
                    if(object.optString("messageType").equals("1")){
                        messageBean.setCode(2300);
                        messageBean.setMessageTypeDesc("示例公告");
                        LogUtil.logMessage("示例公告"+i);

                    }else {
                        messageBean.setCode(2400);
                        messageBean.setMessageTypeDesc("示例通知");
                        LogUtil.logMessage("示例通知"+i);
                    }

                    // A new id is stored as unread and counted. When a stored copy exists, that
                    // copy is shown instead of the bean just built, so its read flag is kept. Only
                    // its time is refreshed from the server, in memory.
                    if (jPushMessageBeanList.size() == 0){
                        messageBean.setRead(false);
                        messages.add(messageBean);
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().insert(messageBean);
                        newMessageCount++;
                    }else if (jPushMessageBeanList.size() == 1){
                        JPushMessageBean jPushMessage = jPushMessageBeanList.get(0);
                        jPushMessage.setMessageTime(object.optString("createTime"));
                        messages.add(jPushMessage);
                        if (!jPushMessage.isRead()){
                            newMessageCount++;
                        }
                    }else {
                        // Example: three stored rows for one id. The first is listed and counted
                        // if unread, and the other two are deleted in one transaction.
                        JPushMessageBean jPushMessage = jPushMessageBeanList.get(0);
                        jPushMessage.setMessageTime(object.optString("createTime"));
                        messages.add(jPushMessage);
                        if (!jPushMessage.isRead()){
                            newMessageCount++;
                        }
                        // keep the first stored copy, drop duplicates
                        jPushMessageBeanList.remove(0);
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().deleteInTx(jPushMessageBeanList);
                    }

                }
                //消息提示
                Event<MessageEventBus> event = new Event(4);
                MessageEventBus eventBus = new MessageEventBus();
                eventBus.setNoticeType(noticeType);
                eventBus.setNew_message(newMessageCount);
                event.setData(eventBus);
                EventBus.getDefault().post(event);
                // Called even when the server returned an empty array, so the empty view appears.
                adapter.setNewData(messages);

            }

            @Override
            public void onError() {

            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
        apiRequest.addParam("receiverType","1");
        apiRequest.addParam("noticeType",""+noticeType);
        apiRequest.addOAuthParams();
        // cityId comes from the parameter, which may differ from the field while
        // loadCityThenMessages is still in flight.
        apiRequest.addParam("cityId",cityId);

        apiRequest.request(getActivity(),true);
    }

    /**
     * Puts noticeType in the arguments so that onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static MessageListFragment newInstance(int noticeType){
        MessageListFragment messageListFragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("noticeType",noticeType);

        messageListFragment.setArguments(bundle);

        return messageListFragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Type 1 gets layout three with adapter mode 1. Every other value gets layout two with
        // mode 2.
        if (noticeType == 1){
            adapter = new MessageAdapter(R.layout.item_message_content_three,messages,1);

        }else {
            adapter = new MessageAdapter(R.layout.item_message_content_two,messages,2);

        }
        // The empty view is added to the RecyclerView's parent, so it needs the parent that
        // onCreateView inflated.
        adapter.setEmptyView(R.layout.ly_empty,(ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The read flag is persisted before the screen opens. The next onResume reload
                // then leaves this message out of the unread count.
                JPushMessageBean messageBean = messages.get(position);
                messageBean.setRead(true);
                messageBean.setId(messageBean.getId());
                DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().updateInTx(messageBean);
                Intent intent = new Intent(getActivity(),MessageContentActivity.class);
                intent.putExtra("messageContent",messageBean.getMessageContent());
                intent.putExtra("messageTitle",messageBean.getMessageTitle());
                intent.putExtra("messageTime",messageBean.getMessageTime());
                intent.putExtra("messageTypeDesc",messageBean.getMessageTypeDesc());
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both ids are checked separately, so the delete button and the item body can each
                // act on the same position.
                if (view.getId() == R.id.ll_item_message_del){
                    JPushMessageBean message = messages.get(position);
                    deleteMessage(message,position);
                }
                if (view.getId() == R.id.item_message2){
                    JPushMessageBean messageBean = messages.get(position);
                    messageBean.setRead(true);
                    messageBean.setId(messageBean.getId());
                    DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().updateInTx(messageBean);
                    Intent intent = new Intent(getActivity(),MessageContentActivity.class);
                    intent.putExtra("messageContent",messageBean.getMessageContent());
                    intent.putExtra("messageTitle",messageBean.getMessageTitle());
                    intent.putExtra("messageTime",messageBean.getMessageTime());
                    // Unlike the whole-item click, this path passes a fixed type description
                    // instead of the message's own one.
                    intent.putExtra("messageTypeDesc","消息通知");
                    startActivity(intent);
                }
            }
        });




    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Falls back to type 1 when the key is absent, but expects arguments to exist, as
        // newInstance sets them.
        noticeType = bundle.getInt("noticeType",1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.message_fragment,container,false);
        recyclerView = (MyRecyclerView) fragmentView.findViewById(R.id.rv_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds the swipe touch listener, which lets rows slide open to reveal the delete child
        // view handled in onActivityCreated.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));



        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the content screen reloads and refreshes the
        // read state and the unread count.
        cityId = DomesticApplication.getInstance().getConfigPrefs().getString("cityId","");


        // An empty string means no city is cached yet, so the driver-info request runs first and
        // then chains into loadMessages.
        if (cityId.equals("")){
            loadCityThenMessages();
        }else {
            loadMessages(cityId);
        }

    }
}
