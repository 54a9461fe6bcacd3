package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk UI's IntentBuilder (com.hyphenate.helpdesk.easeui.util):
 * builds the Intent that opens the chat screen for a customer-service IM number, written from the
 * app's callers.
 */
public class IntentBuilder {

    public static final String EXTRA_SERVICE_IM_NUMBER = "im_number";
    public static final String EXTRA_BUNDLE = "bundle";

    private final Context mContext;
    private Class<?> mTargetClass;
    private String mServiceIMNumber;
    private Bundle mBundle;

    public IntentBuilder(Context context) {
        mContext = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        mTargetClass = targetClass;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        mServiceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setBundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Intent build() {
        final Intent intent = mTargetClass != null ? new Intent(mContext, mTargetClass) : new Intent();
        intent.putExtra(EXTRA_SERVICE_IM_NUMBER, mServiceIMNumber);
        if (mBundle != null) {
            intent.putExtra(EXTRA_BUNDLE, mBundle);
        }
        return intent;
    }
}
