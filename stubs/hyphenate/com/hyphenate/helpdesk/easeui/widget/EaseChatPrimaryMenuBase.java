package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Hyphenate helpdesk easeui module's input bar base (com.hyphenate.helpdesk.easeui.widget),
 * written from the app's callers: only the listener that hears what the user sends.
 */
public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {

    public interface EaseChatPrimaryMenuListener {
        /** The user sends this text. */
        void onSendBtnClicked(String content);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
