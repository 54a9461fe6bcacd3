/*
 * Startup task run on the main thread that sets up the customer-service chat SDK. It initializes
 * preferences, then the chat client with an app key and tenant id. If client init fails, it stops
 * there. Otherwise it registers a connection listener, initializes the UI provider, and adds a
 * message listener. The connection listener turns disconnect code 206 into a FinishEvent on the
 * event bus. The message listener reacts to the command action "ServiceSessionClosedEvent" by
 * removing one fixed message from one fixed conversation.
 */
package com.fentenor.app.task;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.Preferences;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.event.FinishEvent;
import com.fentenor.core.app.Latte;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.wxy.appstartfaster.task.AppStartTask;

import java.util.List;

public class AppStartTaskFive extends AppStartTask {

    @Override
    public boolean isRunOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        kefuInit();
    }

    /**
     * 客服功能
     */
    private void kefuInit() {
        //step1:初始化
        Preferences.init(Latte.getApplicationContext());

        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");  //租户id
        // A false result returns early, so no connection listener, UIProvider or message listener
        // is registered.
        if (!ChatClient.getInstance().init(Latte.getApplicationContext(), options)) {
            return;
        }
        ChatClient.getInstance().addConnectionListener(new ChatClient.ConnectionListener() {

            @Override
            public void onDisconnected(int errorCode) {
                // Only code 206 posts FinishEvent; every other disconnect code is ignored.
                if (errorCode == 206) {
                    EventBusUtil.post(new FinishEvent());
                }
            }

            @Override
            public void onConnected() {
            }
        });
        UIProvider.getInstance().init(Latte.getApplicationContext());
        msmListener();
    }

    private void msmListener() {
        ChatClient.getInstance().getChat().addMessageListener(new ChatManager.MessageListener() {
            @Override
            public void onMessage(List<Message> messageList) {

            }

            @Override
            public void onCmdMessage(List<Message> messageList) {
                for (Message message : messageList) {
                    // The cast assumes every command message carries an EMCmdMessageBody; any
                    // other body type throws ClassCastException.
                    EMCmdMessageBody emCmdMessageBody = (EMCmdMessageBody) message.body();
                    String strActionTo = emCmdMessageBody.action();
                    if (strActionTo.equals("ServiceSessionClosedEvent")) {
                        // Both the conversation id and the message id "1111" are fixed strings, so
                        // the same message is targeted on every close event.
                        Conversation conversation = ChatClient.getInstance().chatManager().getConversation("kefuchannelimid_226176");
                        conversation.removeMessage("1111");
                    }
                }
            }

            @Override
            public void onMessageSent() {

            }

            @Override
            public void onMessageStatusUpdate() {

            }
        });
    }


}
