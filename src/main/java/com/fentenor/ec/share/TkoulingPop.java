/*
 * Shows a bottom-anchored popup that slides in over 450 ms and offers a close icon, two WeChat
 * rows and a Weibo row. Both WeChat rows start WeChat's launcher activity. The Weibo row reads the
 * first clipboard item as text and passes it to a Weibo compose deep link. Each choice dismisses
 * the popup before launching, and launch failures are only printed, except that a missing Weibo
 * handler shows a warning toast.
 */
package com.fentenor.ec.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.fentenor.core.app.LatteToast;
import com.fentenor.ec.R;

import java.net.URLEncoder;

import razerdp.basepopup.BasePopupWindow;

public class TkoulingPop  extends BasePopupWindow {

    public TkoulingPop(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        initView();
    }

    private void initView(){
        findViewById(R.id.img_cloar).setOnClickListener(v -> dismiss());
        findViewById(R.id.line_pyq).setOnClickListener(v -> openPyq());
        findViewById(R.id.line_wx).setOnClickListener(v -> openWx());
        findViewById(R.id.line_wb).setOnClickListener(v -> openWb());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_tkouling);
    }

    /**
     * 打开微信
     */
    private void openWx() {
        Context context = getContext();
        if (context != null) {
            try {
                dismiss();
                // getLaunchIntentForPackage returns null when WeChat is not installed;
                // getComponent then throws, the catch below swallows it, and the user sees
                // nothing.
                Intent intent =
                        context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                // A fresh MAIN/LAUNCHER intent aimed at WeChat's launch component opens the app as
                // the home screen would; NEW_TASK is needed because the popup's context need not
                // be an Activity.
                Intent intent1 = new Intent("android.intent.action.MAIN");
                intent1.addCategory("android.intent.category.LAUNCHER");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setComponent(intent.getComponent());
                context.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开朋友圈
     */
    private void openPyq(){
        // The moments row opens WeChat exactly like the chat row, not a moments screen.
        openWx();
    }

    /**
     * Null activity or content returns silently; the content is URL-encoded into the content query
     * parameter, and only ActivityNotFoundException is handled here, so other exceptions reach the
     * caller.
     */
    public void openSendWeibo(Activity activity, String content) {
        if (null == activity || null == content) {
            return;
        }

        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("sinaweibo://sendweibo?content=" + URLEncoder.encode(content)));
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Context context = getContext();
            if (getContext() != null) {
                LatteToast.showWarn(context,"您未安装新浪微博客户端或者版本太旧，无法调起。");
            }
            e.printStackTrace();
        }
    }

    private void openWb() {
        try {
            dismiss();
            // An empty clipboard, a clip with no items, a non-text item or a non-Activity context
            // each throw here and are caught below, so nothing is posted.
            String str = ((ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
            openSendWeibo((Activity) getContext(),str);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // 1f means one full popup height below its resting place; dismissal runs the same slide in
        // reverse.
        return getTranslateVerticalAnimation(1f, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1f, 450);
    }
}
