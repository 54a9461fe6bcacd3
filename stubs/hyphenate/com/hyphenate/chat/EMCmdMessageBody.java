package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's command message body (com.hyphenate.chat):
 * a message that carries an action name instead of content.
 */
public class EMCmdMessageBody extends EMMessageBody {
    private final String mAction;

    public EMCmdMessageBody(String action) {
        mAction = action;
    }

    public String action() {
        return mAction;
    }
}
