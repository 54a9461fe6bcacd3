/*
 * Bottom-anchored popup with a cancel button and an open-WeChat button. The open path asks the
 * package manager for WeChat's launch intent and copies its component into a new launcher intent.
 * It then starts that intent from the host fragment's context. The show and dismiss animations
 * slide it vertically over 450 ms.
 */
package com.fentenor.ec.main.shopkeeper.fragment.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;

import razerdp.basepopup.BasePopupWindow;

public class ShareAkeytoPop extends BasePopupWindow {
    private LatteFragment mLatteFragment;


    public ShareAkeytoPop(LatteFragment latteFragment, Context context) {
        super(context);
        mLatteFragment = latteFragment;
    }

    /**
     * Dismisses first; if the fragment has no context, for example because it is detached, nothing
     * else happens. If the package is not installed, getLaunchIntentForPackage returns null, and
     * the getComponent call throws inside the try. The catch then only prints the stack trace.
     */
    private void openWx() {
        dismiss();
        Context context = mLatteFragment.getContext();
        if (context != null) {
            try {
                Intent localIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is added because the fragment's context may not be an Activity, and
                // WeChat is started in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(localIntent.getComponent());
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Gravity and click listeners are set here, once the content view exists, rather than in the
     * constructor.
     */
    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        setPopupGravity(Gravity.BOTTOM);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.img_open_wechat).setOnClickListener(view -> openWx());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_shareakeyto);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Moves from 1 to 0 in the library's relative vertical units over 450 ms, so the popup
        // enters from below. The dismiss animation reverses this.
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }
}
