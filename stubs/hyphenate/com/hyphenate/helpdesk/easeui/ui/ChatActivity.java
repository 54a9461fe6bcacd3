package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk UI's chat screen (com.hyphenate.helpdesk.easeui.ui).
 * The chat service is a vendor server that cannot be reached here, so no session ever opens:
 * the screen closes at once.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
