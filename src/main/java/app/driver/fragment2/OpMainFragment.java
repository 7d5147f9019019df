/*
 * Shows the operations home screen: a pull-to-refresh header of order counts and money figures
 * loaded from the server, and a list of push messages stored locally for the signed-in phone
 * number and user type. onCreateView finds the views and wires the clicks, onActivityCreated
 * builds the message adapter on the RecyclerView found there, and onResume reloads both the
 * messages and the page figures each time the screen returns. Tapping a message marks it read in
 * the database and opens a detail screen. Deleting the last message posts an event that this
 * fragment also receives, which reloads the list. The shared messages list is what both the
 * adapter and the click handlers index by position.
 */
package app.driver.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MessageActivity;
import com.ly.domestic.driver.activity.MessageContentActivity;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.op.OP_OrderChangeDriverActivity;
import com.ly.domestic.driver.op.OP_OrderInfoActivity;
import com.ly.domestic.driver.op.OP_OrderListActivity;
import com.ly.domestic.driver.op.OP_PresentActivity;
import com.ly.domestic.driver.op.OP_PresentRecordActivity;
import com.ly.domestic.driver.op.adapter.OP_MessageAdapter;

import app.base.BaseFragment;
import app.util.ApiRequest;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 运营 主页 fragment
 */
public class OpMainFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    //消息列表
    private RecyclerView messageList;
    private OP_MessageAdapter messageAdapter;
    /**
     * Starts empty so the adapter can be built before the first database load. loadMessages then
     * replaces this reference with the query result and gives the same list object to the adapter,
     * so positions in the click callbacks match this list.
     */
    private List<JPushMessageBean> messages = new ArrayList<>();

    //刷新
    private SwipeRefreshLayout refreshLayout;


    private LinearLayout outLayout, frozenLayout;//输出布局，冻结金额

    private LinearLayout totalFinishsLinear, todayFinishsLinear, noDriverLinear, needServicesLinear;//总完成等四个按钮底层linear
    private RelativeLayout totalFinishsLayout, todayFinishsLayout, noDriverLayout, needServicesLayout;

    // 总收入标题，总收入钱，提现，未接单等数字
    private TextView toBeAssignedView, needServicesView, todayFinishsView, totalFinishsView,
            amountView, balanceAmountView, frozenAmountView, recordView,messageMoreView;


    //数据

    private boolean canWithdraw;//可提现标识


    //请求信息
    private void loadPageInfo() {
        // Callbacks fill the header from the response. Both paths stop the swipe spinner that
        // onCreateView and onRefresh turn on.
        ApiRequest page = new ApiRequest() {
            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString yields an empty string for a missing key, so an absent figure shows as
                // blank text instead of throwing.
                JSONObject data = jsonObject.optJSONObject("data");
                //更新page信息 ：
                //查询分配情况统计
                amountView.setText(data.optString("amount"));

                needServicesView.setText(data.optString("needServices"));
                todayFinishsView.setText(data.optString("todayFinishs"));
                totalFinishsView.setText(data.optString("totalFinishs"));
                toBeAssignedView.setText(data.optString("toBeAssigned"));//改派中订单

                //底部信息
                frozenAmountView.setText(data.optString("frozenAmount"));
                balanceAmountView.setText(data.optString("balanceAmount"));

                // optBoolean gives false when the withdraw flag is missing.
                canWithdraw = data.optBoolean("withdraw");
                refreshLayout.setRefreshing(false);
            }
        };
        page.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/page/info");
        page.validate(getToken());
        // The second argument is the show-dialog flag, as in loadOrders' isShowDialog, so only the
        // swipe spinner shows progress here.
        page.request(getActivity(), false);
    }


    //加载数据库中当前用户的消息，倒序显示
    private void loadMessages() {
        // Keeps only rows whose cellphone and userType equal the stored preferences, falling back
        // to the given defaults when a preference is absent.
        messages = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder()
                .where(JPushMessageBeanDao.Properties.cellphone.eq(getPrefs().getString("cellphone", "")),
                        JPushMessageBeanDao.Properties.userType.eq(getPrefs().getInt("sp_user_type", 0)))
                .list();
        // Reverses, in place, the row order the query returned, so the last stored rows are listed
        // first.
        Collections.reverse(messages);
        // From here the adapter displays this same list object, which the item listeners read
        // from.
        messageAdapter.setNewData(messages);
        // Hidden after every load, whatever the number of messages.
        messageMoreView.setVisibility(View.GONE);
    }

    public static OpMainFragment newInstance() {
        return new OpMainFragment();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Built here because onCreateView has already run and set messageList, which setEmptyView
        // below needs.
        messageAdapter = new OP_MessageAdapter(messages);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // messages is the list the adapter shows, so position picks the tapped row.
                JPushMessageBean message = messages.get(position);
                //刷新更新信息状态，改变M图标
                message.setRead(true);
                // Saved before navigating, so the loadMessages call in onResume shows the message
                // as read on return.
                DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().update(message);
                // Only this exact title with a non-empty summary opens the order detail in
                // change-driver mode. Every other message opens the generic content screen with
                // its fields as extras.
                if("您有接送订单外呼异常，请马上确认服务司机".equals(message.getMessageTitle())&&!StringUtil.isEmpty(message.getMessageSummary())){
                    //跳转接送订单更换司机界面
                    Intent intent = new Intent(getActivity(), OP_OrderInfoActivity.class);
                    // The summary text from index 7 onward is passed as the order id.
                    intent.putExtra("orderId",message.getMessageSummary().substring(7));//订单号
                    intent.putExtra("tag","change_driver");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), MessageContentActivity.class);
                    intent.putExtra("messageContent", message.getMessageContent());
                    intent.putExtra("messageTitle", message.getMessageTitle());
                    intent.putExtra("messageTime", message.getMessageTime());
                    intent.putExtra("messageTypeDesc", message.getMessageTypeDesc());
                    startActivity(intent);
                }

            }
        });
        messageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //体验优化，先删除UI
                messageAdapter.notifyItemRemoved(position);
                // Rebinds the rows after the removed one so their positions shift down by one.
                messageAdapter.notifyItemRangeChanged(position,messages.size()-position);
                //从数据库删除，消息为空时发送事件刷新
                DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().delete(messages.get(position));
                // The list removal comes after the database delete, because that delete reads the
                // row at the same position.
                messages.remove(position);
                // An empty JPushMessageBean is posted once the last message is gone. onMoonEvent
                // receives it and reloads, which leaves the adapter empty and shows the empty
                // layout.
                if (messages.size()==0) {
                    JPushMessageBean message = new JPushMessageBean();
                    EventBus.getDefault().post(message);
                }

            }
        });
        // The empty layout is attached to the RecyclerView's parent and appears whenever the
        // adapter has no data.
        messageAdapter.setEmptyView(R.layout.ly_op_main_empty,(ViewGroup)messageList.getParent());
        messageList.setAdapter(messageAdapter);
    }

    @Override
    public void onClick(View view) {
        // Routes each clickable id to its screen. The index extras choose which tab the order list
        // or present screen opens on.
        switch (view.getId()) {
            case R.id.tv_op_main_fragment_message_more://更多消息
                Intent intent4 = new Intent(getActivity(), MessageActivity.class);
                intent4.putExtra("receiverType", 2);
                startActivity(intent4);
                break;
            case R.id.tv_op_main_fragment_record://提现记录
                Intent intent5 = new Intent(getActivity(), OP_PresentRecordActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_op_mian_fragment_totalFinishs://总完成
                Intent intent6 = new Intent(getActivity(), OP_OrderListActivity.class);
                intent6.putExtra("index", 2);//0：今日完成 1：需服务 2：总完成
                startActivity(intent6);
                break;
            case R.id.ll_op_mian_fragment_no_driver://未分配订单
                Intent intent7 = new Intent(getActivity(), OP_OrderChangeDriverActivity.class);
                startActivity(intent7);
                break;
            case R.id.ll_op_mian_fragment_needServices://需服务订单
                Intent intent8 = new Intent(getActivity(), OP_OrderListActivity.class);
                intent8.putExtra("index", 1);//0：今日完成 1：需服务 2：总完成
                startActivity(intent8);
                break;
            case R.id.ll_op_mian_fragment_todayFinishs://今日完成
                Intent intent9 = new Intent(getActivity(), OP_OrderListActivity.class);
                intent9.putExtra("index", 0);//0：今日完成 1：需服务 2：总完成
                startActivity(intent9);
                break;

            case R.id.ll_op_main_fragment_out://输出
                Intent in1 = new Intent(getActivity(), OP_PresentActivity.class);
                // The present screen opens on index 0 here and on index 1 for the frozen amount
                // below.
                in1.putExtra("index",0);
                startActivity(in1);
                break;
            case R.id.ll_op_main_fragment_frozenAmount://冻结
                Intent in2 = new Intent(getActivity(), OP_PresentActivity.class);
                in2.putExtra("index",1);
                startActivity(in2);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with unregister in onDestroy, so
        // message events are also handled while the fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.op_main_fragment, container, false);

        //提示消息RecyclerList
        messageList = (RecyclerView) view.findViewById(R.id.recyclerView_message);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getActivity());
        linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearlayoutManager);
        messageMoreView = (TextView) view.findViewById(R.id.tv_op_main_fragment_message_more);
        //刷新
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color_old);
        refreshLayout.setOnRefreshListener(this);
        // Spinner starts on, so the first loadPageInfo from onResume shows progress. Either
        // callback turns it off.
        refreshLayout.setRefreshing(true);
        //界面
        toBeAssignedView = (TextView) view.findViewById(R.id.tv_op_main_fragment_toBeAssigned);
        needServicesView = (TextView) view.findViewById(R.id.tv_op_main_fragment_needServices);
        todayFinishsView = (TextView) view.findViewById(R.id.tv_op_main_fragment_todayFinishs);
        totalFinishsView = (TextView) view.findViewById(R.id.tv_op_main_fragment_totalFinishs);
        amountView = (TextView) view.findViewById(R.id.tv_op_main_fragment_amount);//总收入
        balanceAmountView = (TextView) view.findViewById(R.id.tv_op_main_fragment_balanceAmount);//可提现
        frozenAmountView = (TextView) view.findViewById(R.id.tv_op_main_fragment_frozenAmount);//冻结
        recordView = (TextView) view.findViewById(R.id.tv_op_main_fragment_record);//提现记录
        noDriverLayout = (RelativeLayout) view.findViewById(R.id.rl_op_mian_fragment_no_driver);//未分配页面，即司机待接单
        needServicesLayout = (RelativeLayout) view.findViewById(R.id.rl_op_mian_fragment_needServices);//需服务
        todayFinishsLayout = (RelativeLayout) view.findViewById(R.id.rl_op_mian_fragment_todayFinishs);//今日完成
        totalFinishsLayout = (RelativeLayout) view.findViewById(R.id.rl_op_mian_fragment_totalFinishs);//总完成
        noDriverLayout.setOnClickListener(this);
        needServicesLayout.setOnClickListener(this);
        todayFinishsLayout.setOnClickListener(this);
        totalFinishsLayout.setOnClickListener(this);
        messageMoreView.setOnClickListener(this);
        outLayout = (LinearLayout) view.findViewById(R.id.ll_op_main_fragment_out);//输出
        outLayout.setOnClickListener(this);
        totalFinishsLinear = (LinearLayout) view.findViewById(R.id.ll_op_mian_fragment_totalFinishs);//总完成
        todayFinishsLinear = (LinearLayout) view.findViewById(R.id.ll_op_mian_fragment_todayFinishs);//今日完成
        noDriverLinear = (LinearLayout) view.findViewById(R.id.ll_op_mian_fragment_no_driver);//未分配页面，即司机待接单
        needServicesLinear = (LinearLayout) view.findViewById(R.id.ll_op_mian_fragment_needServices);//需服务
        frozenLayout = (LinearLayout) view.findViewById(R.id.ll_op_main_fragment_frozenAmount);//冻结金额
        totalFinishsLinear.setOnClickListener(this);
        todayFinishsLinear.setOnClickListener(this);
        noDriverLinear.setOnClickListener(this);
        needServicesLinear.setOnClickListener(this);
        frozenLayout.setOnClickListener(this);
        recordView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets loadMessages touch the adapter even when the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JPushMessageBean message) {
        //刷新消息列表
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both reloads run on every resume, so changes made in screens opened from here, such as
        // read flags, show on return.
        loadMessages();
        loadPageInfo();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh refetches only the page figures. The message list changes only on resume
        // or through events.
        refreshLayout.setRefreshing(true);
        loadPageInfo();
    }
}
