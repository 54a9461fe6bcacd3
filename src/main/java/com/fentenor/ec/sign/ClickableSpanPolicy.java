/*
 * Clickable span that paints its text in R.color.color_FF2A54 with no underline and, when tapped,
 * opens CommonWebActivity on H5Url.SECRET_TREATY.
 */
package com.fentenor.ec.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.R;
import com.fentenor.ec.web.CommonWebActivity;

public class ClickableSpanPolicy extends ClickableSpan {
    private Context mContext;
    public ClickableSpanPolicy(Context mContext) {
        this.mContext = mContext;
    }


    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The color is resolved through the stored context, so the span must not outlive it.
        ds.setColor(ContextCompat.getColor(mContext, R.color.color_FF2A54));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", H5Url.SECRET_TREATY);
        Intent intent = new Intent(mContext, CommonWebActivity.class);
        intent.putExtras(bundle);
        // The bundle goes both into extras, where "URL" is read, and into the options argument;
        // since no NEW_TASK flag is set, mContext must be an Activity.
        mContext.startActivity(intent, bundle);
    }
}
