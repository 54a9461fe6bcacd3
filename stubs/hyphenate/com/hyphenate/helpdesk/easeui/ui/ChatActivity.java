package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.pop.ChatLongClickPop;
import com.hyphenate.helpdesk.easeui.pop.MyOrderPop;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.easeui.widget.EaseChatPrimaryMenuBase;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.lxj.xpopup.XPopup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate helpdesk UI's chat screen (com.hyphenate.helpdesk.easeui.ui), as the
 * app customises it: the conversation with the IM number of the intent, an input bar that sends
 * text, an order button that opens the app's MyOrderPop (the order picked there is sent as its
 * order number), and a long press on a message that opens the app's ChatLongClickPop. A goods given
 * in the intent's bundle ("json", as the goods page hands it) shows as a card above the messages.
 * Without a logged-in chat user the screen closes at once.
 */
public class ChatActivity extends AppCompatActivity implements EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener {

    private String mToChatUsername;
    private MessageList mMessageList;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            finish();
            return;
        }
        setContentView(R.layout.hd_activity_chat);
        mToChatUsername = getIntent().getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
        mEditText = findViewById(R.id.et_sendmessage);
        mMessageList = findViewById(R.id.message_list);
        mMessageList.init(mToChatUsername);
        mMessageList.setItemLongClickListener(new MessageList.MessageListItemLongClickListener() {
            @Override
            public void onBubbleLongClick(Message message) {
                new ChatLongClickPop(ChatActivity.this, mMessageList, message, mToChatUsername).showPopupWindow();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendBtnClicked(mEditText.getText().toString());
                mEditText.setText("");
            }
        });
        findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(ChatActivity.this).asCustom(new MyOrderPop(mEditText, ChatActivity.this, ChatActivity.this)).show();
            }
        });
        showGoodsCard(getIntent().getBundleExtra(IntentBuilder.EXTRA_BUNDLE));
    }

    @Override
    public void onSendBtnClicked(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage(content, mToChatUsername));
        mMessageList.refresh();
    }

    private void showGoodsCard(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("json"))) {
            return;
        }
        try {
            JSONObject goods = new JSONObject(bundle.getString("json"));
            TextView card = findViewById(R.id.tv_goods_card);
            card.setText(goods.optString("goodsName") + "  ¥" + goods.optString("price"));
            card.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            // Not a goods: no card.
        }
    }
}
