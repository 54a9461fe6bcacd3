/*
 * A bottom popup that only inflates pop_delete_picture_item and slides vertically in and out. No
 * click handling is wired here, so callers must attach any actions to its views themselves.
 */
package com.fentenor.ec.main.my.aftersale.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.fentenor.ec.R;

import razerdp.basepopup.BasePopupWindow;

public class DeletePictureItemPop extends BasePopupWindow {

    public DeletePictureItemPop(Context context) {
        super(context);
        //设置位置在下面
        setPopupGravity(Gravity.BOTTOM);
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_delete_picture_item);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }

}
