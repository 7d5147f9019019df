/*
 * Shows the driver's message list and fetches it from the server each time the screen resumes. It
 * reconciles that list with the local JPushMessageBean table so read flags survive reloads.
 * loadMessages rebuilds the shared `messages` list and resets the parallel `selected` array, and
 * the adapter, the select-all checkbox and the bottom delete bar all read and write those two
 * fields by index. Edit mode has no flag of its own: onClick and onBindViewHolder compare the text
 * of the title's right-hand button to decide whether checkboxes show and whether a row tap opens
 * the message. Deletions are staged in `toDelete` and removed from both the database and the list,
 * and then `selected` is reallocated to the new size.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushMessageBeanDao;
import com.ly.domestic.driver.view.SwipeItemLayout;
import com.zhy.autolayout.utils.AutoUtils;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends HomeActivity implements View.OnClickListener {
    private TextView editText;
    private TextView titleText;
    private TextView emptyText;


    private RelativeLayout backLayout;
    private RelativeLayout bottomLayout;

    private RecyclerView recyclerView;
    private MessageAdapter2 adapter;
    /**
     * Rebuilt as a new list on every successful load. The adapter reads this field directly, so
     * reassigning it is enough for notifyDataSetChanged to show the new data.
     */
    private List<JPushMessageBean> messages;
    /**
     * Staging list for rows about to be deleted. Each delete path fills it, deletes it from the
     * database and from messages, then clears it, so it is empty between actions.
     */
    private List<JPushMessageBean> toDelete = new ArrayList<>();
    private boolean pendingFlag = false;

    private int receiverType;


    /**
     * One flag per entry of messages, at the same index. It is recreated whenever messages changes
     * size so that bind and delete loops match flags to the right rows.
     */
    private boolean[] selected;
    /**
     * 0 while select-all is off and 1 while it is on; the select-all row decides which way to flip
     * by this value.
     */
    private int selectMode = 0;
    private CheckBox selectAllBox;
    private LinearLayout selectAllLayout;
    private LinearLayout deleteLayout;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    /**
     * Removes the staged rows in one database transaction, drops the same objects from messages,
     * clears the stage and starts a fresh all-false selection. Example: with 5 messages and rows 1
     * and 3 staged, messages shrinks to 3 and selected becomes a new array of 3 falses.
     */
    private void deleteSelected() {
        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().deleteInTx(toDelete);
        //刷新集合-页面展示数据
        messages.removeAll(toDelete);
        //清空待删除列表
        toDelete.clear();
        selected = null;
        selected = new boolean[messages.size()];
    }

    /**
     * Requests the message list for the current receiverType and city; onSuccess rebuilds the list
     * and does all the view updates.
     */
    private void loadMessages() {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(final JSONObject data) {
                JSONArray array = data.optJSONArray("data");
                messages = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Looks up local rows with the same server id; the number of matches decides
                    // below whether to insert, reuse or trim duplicates.
                    List<JPushMessageBean> tempList = DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().queryBuilder()
                            .where(JPushMessageBeanDao.Properties.messageId.eq(object.optInt("id"))).list();
                    // The fresh bean is filled from the JSON and the stored prefs on every pass,
                    // but it is only kept when no local row exists.
                    JPushMessageBean sample = new JPushMessageBean();
                    sample.setCellphone(MessageActivity.this.getPrefs().getString("cellphone", ""));
                    sample.setUserType(MessageActivity.this.getPrefs().getInt("sp_user_type", 0));
                    sample.setMessageContent(object.optString("content"));
                    sample.setMessageSummary(object.optString("summary"));
                    sample.setMessageTime(object.optString("createTime"));
                    sample.setMessageTitle(object.optString("title"));
                    sample.setMessageId(object.optInt("id"));
                    // A messageType of "1" gets code 2300 and every other value gets 2400. The
                    // adapter uses this code as the view type and to pick the row icon.
                    if (object.optString("messageType").equals("1")) {
                        sample.setCode(2300);
                        sample.setMessageTypeDesc("安途公告");
                    } else {
                        sample.setCode(2400);
                        sample.setMessageTypeDesc("安途通知");
                    }
                    // First sighting: the message is stored as unread, which shows the tips icon
                    // in the list.
                    if (tempList.size() == 0) {
                        sample.setRead(false);
                        messages.add(sample);
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().insert(sample);
                    } else if (tempList.size() == 1) {
                        JPushMessageBean stored = tempList.get(0);
                        stored.setMessageTime(object.optString("createTime"));
                        messages.add(stored);
                    } else if (tempList.size() > 1) {
                        //保留第一条，删除重复记录
                        JPushMessageBean stored = tempList.get(0);
                        stored.setMessageTime(object.optString("createTime"));
                        messages.add(stored);
                        tempList.remove(0);
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().deleteInTx(tempList);
                    }
                }

                // With nothing to show, the edit button is hidden as well, so edit mode cannot be
                // entered on an empty list.
                if (messages.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    // Every reload clears all selections, because the array is sized to the new
                    // list and starts all false.
                    selected = new boolean[messages.size()];
                    // The adapter is created and attached once. Later loads only notify it, since
                    // it already reads the reassigned messages field.
                    if (adapter == null) {
                        adapter = new MessageAdapter2();
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/resource/merchant/messageList");
        // The receiver type and the stored city id are sent with the OAuth parameters; an empty
        // string is sent when no city is stored.
        request.addParam("receiverType", "" + receiverType);
        request.addOAuthParams();
        request.addParam("cityId", getPrefs().getString("cityId", ""));
        request.request(MessageActivity.this, true);
    }


    /**
     * Looks up the views and wires their listeners. The edit button starts hidden and only appears
     * once loadMessages finds at least one message.
     */
    protected void initViews() {
        selectAllBox = (CheckBox) findViewById(R.id.cb_message_bottom_select);
        // Toggling the checkbox sets every selected flag to match it and records the state in
        // selectMode. This also runs when the select-all row calls setChecked in onClick.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    for (int c = 0; c < selected.length; c++) {
                        selected[c] = true;
                    }
                    selectMode = 1;
                } else {
                    for (int c = 0; c < selected.length; c++) {
                        selected[c] = false;
                    }
                    selectMode = 0;
                }
                adapter.notifyDataSetChanged();
            }
        });
        backLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        backLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("消息中心");
        editText = (TextView) findViewById(R.id.tv_title_right);
        editText.setText("编辑");
        editText.setVisibility(View.GONE);
        editText.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_message_content_bottom);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_message_content_bottom_all);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_message_content_bottom_del);
        selectAllLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_message_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置列表布局为纵向列表布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyText = (TextView) findViewById(R.id.tv_message_empty);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    }


    /**
     * Handles the back button, the delete and select-all rows of the bottom bar, and the edit/done
     * toggle in the title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;

            case R.id.ll_message_content_bottom_del:
                // Stages every checked message in index order. The array and the list share
                // indexes, so flag c belongs to message c.
                for (int c = 0; c < selected.length; c++) {
                    if (selected[c] == true) {
                        toDelete.add(messages.get(c));
                    }
                }
                // With nothing checked the tap does nothing, and the list and selection stay as
                // they were.
                if (toDelete.size() > 0) {
                    deleteSelected();
                    // The adapter is attached again and notified, so every row rebinds against the
                    // shrunk list and the new all-false selection.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // When the last message is deleted, the list is swapped for the empty text.
                    if (messages.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);

                    }
                }
                break;
            case R.id.ll_message_content_bottom_all:
                // Example: from selectMode 0 a tap marks all flags true, sets mode 1 and checks
                // the box. The box listener then repeats the same fill, which leaves the result
                // unchanged.
                if (selectMode == 0) {
                    for (int c = 0; c < selected.length; c++) {
                        selected[c] = true;
                    }
                    selectMode = 1;
                    selectAllBox.setChecked(true);
                } else {
                    for (int c = 0; c < selected.length; c++) {
                        selected[c] = false;
                    }
                    selectMode = 0;
                    selectAllBox.setChecked(false);
                }

                adapter.notifyDataSetChanged();

                break;
            case R.id.tv_title_right:
                // The button text is the edit-mode state: "编辑" means normal mode and "完成" means
                // edit mode. onBindViewHolder reads the same text to show or hide each row's
                // checkbox.
                if (editText.getText().toString().equals("编辑")) {
                    editText.setText("完成");
                    // Entering edit mode shows the bottom bar with select-all and delete, then
                    // rebinds the rows so their checkboxes appear.
                    bottomLayout.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();
                } else {
                    editText.setText("编辑");
                    bottomLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Adapter over the activity's messages and selected fields. It holds no data of its own, so
     * every change to those fields must be followed by a notify call.
     */
    private class MessageAdapter2 extends RecyclerView.Adapter {
        public JPushMessageBean getItem(int position) {
            return messages.get(position);
        }

        public MessageAdapter2() {

        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id does not follow its message once rows shift.
            return position;
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The message code (2300 or 2400, as set in loadMessages) serves as the view type, and
            // every type inflates the same row layout.
            return messages.get(position).getCode();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            JPushMessageBean message = messages.get(position);
            // A code other than 2300 or 2400 leaves whatever icon an earlier binding of this
            // recycled row set.
            switch (message.getCode()) {
                case 2400:
                    viewHolder.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_message_msg));
                    break;
                case 2300:
                    viewHolder.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_message_gao));
                    break;
            }
            viewHolder.typeDescText.setText(message.getMessageTypeDesc());
            // Checkboxes appear only while the title button reads "完成".
            if (editText.getText().toString().equals("完成")) {
                viewHolder.selectBox.setVisibility(View.VISIBLE);

            } else {
                viewHolder.selectBox.setVisibility(View.GONE);
            }
            // The old listener is detached before setChecked. Otherwise restoring this row's state
            // would write into the selected entry of the position the recycled holder showed
            // before.
            viewHolder.selectBox.setOnCheckedChangeListener(null);
            viewHolder.selectBox.setChecked(selected[position]);
            viewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selected[position] = isChecked;
                }
            });

            // Unread rows show the tips icon; INVISIBLE rather than GONE keeps read rows laid out
            // the same.
            if (!message.isRead()) {
                viewHolder.tipsIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tipsIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode a row tap does nothing, so selection happens through the
                    // checkbox alone.
                    if (editText.getText().toString().equals("编辑")) {
                        final JPushMessageBean message = getItem(position);
                        //设置查看状态
                        message.setRead(true);
                        message.setId(message.getId());
                        // The read flag is written back to the database. The next loadMessages
                        // reuses stored rows, so the tips icon stays hidden for this message.
                        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().updateInTx(message);
                        // No messageId extra is sent, so MessageContentActivity reads 0 and shows
                        // these extras instead of querying the database.
                        Intent intent = new Intent(MessageActivity.this, MessageContentActivity.class);
                        intent.putExtra("messageContent", message.getMessageContent());
                        intent.putExtra("messageTitle", message.getMessageTitle());
                        intent.putExtra("messageTime", message.getMessageTime());
                        intent.putExtra("messageTypeDesc", message.getMessageTypeDesc());
                        startActivity(intent);
                    }
                }
            });
            // Deletes this one message through the same staging path as the bottom delete bar,
            // then reallocates selected to the new size.
            viewHolder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, messages.size() - position);

                    toDelete.add(messages.get(position));
                    DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().deleteInTx(toDelete);
                    //刷新集合-页面展示数据
                    messages.removeAll(toDelete);
                    //清空待删除列表
                    toDelete.clear();
                    selected = null;
                    selected = new boolean[messages.size()];
                    if (messages.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);

                    }
                }
            });
            viewHolder.timeText.setText(message.getMessageTime());
            viewHolder.summaryText.setText(message.getMessageSummary());
            viewHolder.titleText.setText(message.getMessageTitle());
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each row is inflated without a parent, whatever the view type.
            View view = View.inflate(MessageActivity.this, R.layout.item_message_content, null);
            return new MessageViewHolder(view, viewType);
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout closeLayout;
            public LinearLayout itemDeleteLayout;
            public LinearLayout itemLayout;
            public ImageView typeIcon, tipsIcon;
            public TextView typeDescText, timeText, titleText, summaryText;
            public CheckBox selectBox;

            public MessageViewHolder(View view, int fromConver_A) {
                super(view);
                // Applies AutoUtils sizing to the inflated row before its child views are looked
                // up.
                AutoUtils.autoSize(view);
                typeIcon = (ImageView) view.findViewById(R.id.iv_item_message_type);
                tipsIcon = (ImageView) view.findViewById(R.id.iv_item_message_tips);
                typeDescText = (TextView) view.findViewById(R.id.tv_item_message_messageTypeDesc);
                timeText = (TextView) view.findViewById(R.id.tv_item_message_messageTime);
                summaryText = (TextView) view.findViewById(R.id.tv_item_message_messageSummary);
                titleText = (TextView) view.findViewById(R.id.tv_item_message_messageTitle);
                closeLayout = (LinearLayout) view.findViewById(R.id.ll_item_message_close);
                itemLayout = (LinearLayout) view.findViewById(R.id.item_message);
                itemDeleteLayout = (LinearLayout) view.findViewById(R.id.ll_item_message_del);
                selectBox = (CheckBox) view.findViewById(R.id.cb_message_select);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        // The receiver type defaults to 1 when the intent carries none, and it is sent as the
        // receiverType request parameter.
        receiverType = getIntent().getIntExtra("receiverType",1);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up new server messages and the read flags set before
        // MessageContentActivity was opened.
        loadMessages();
    }
}
