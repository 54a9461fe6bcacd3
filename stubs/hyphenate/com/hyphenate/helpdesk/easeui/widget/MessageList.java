package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate helpdesk easeui module's message list (com.hyphenate.helpdesk.easeui.widget):
 * the messages of one conversation, oldest first, a row each (a text message shows its text);
 * refresh reads the conversation again, and a long press on a row is handed to the listener.
 */
public class MessageList extends RecyclerView {

    public interface MessageListItemLongClickListener {
        void onBubbleLongClick(Message message);
    }

    private final List<Message> mMessages = new ArrayList<>();
    private String mToChatUsername;
    private MessageListItemLongClickListener mLongClickListener;

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_row_message, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                Message message = mMessages.get(position);
                TextView content = holder.itemView.findViewById(R.id.tv_chatcontent);
                // Only a text body shows anything; an image or video message gets an empty row
                // here, whereas the SDK's chat list draws image and video bubbles.
                content.setText(message.body() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.body()).getMessage() : "");
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mLongClickListener != null) {
                            mLongClickListener.onBubbleLongClick(message);
                        }
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mMessages.size();
            }
        });
    }

    /** Shows the conversation with this IM number. */
    public void init(String toChatUsername) {
        mToChatUsername = toChatUsername;
        refresh();
    }

    public void setItemLongClickListener(MessageListItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Reads the conversation again and shows its last message. */
    public void refresh() {
        mMessages.clear();
        Conversation conversation = ChatClient.getInstance().chatManager().getConversation(mToChatUsername);
        if (conversation != null) {
            mMessages.addAll(conversation.getAllMessages());
        }
        getAdapter().notifyDataSetChanged();
        if (!mMessages.isEmpty()) {
            scrollToPosition(mMessages.size() - 1);
        }
    }
}
