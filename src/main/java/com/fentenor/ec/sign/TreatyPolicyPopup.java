/*
 * A popup that shows the user agreement and privacy policy text, with the two titles made
 * clickable, plus agree and disagree buttons. The constructor builds the layout through
 * onCreateContentView and then wires the views in initView. Each button first dismisses the popup
 * and then notifies the listener, if one is set. The back key is consumed, so the buttons are the
 * only way to close it.
 */
package com.fentenor.ec.sign;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.fentenor.ec.R;
import com.ruffian.library.widget.RTextView;

import razerdp.basepopup.BasePopupWindow;

public class TreatyPolicyPopup extends BasePopupWindow {

    /**
     * Optional; while it is null the buttons only dismiss the popup.
     */
    private TreatyPolicyPopup.OnBtnClickListener mOnBtnClickListener;

    /**
     * Returns this so the setter can be chained right after the constructor.
     */
    public TreatyPolicyPopup setOnBtnClickListener(TreatyPolicyPopup.OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
        return this;
    }

    public TreatyPolicyPopup(Context context) {
        super(context);
        // Runs after super so that the layout lookups in initView find the views of the content
        // view.
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_treaty_policy);
    }

    private void initView(){
        RTextView tvAgree = (RTextView) findViewById(R.id.tv_agree);
        TextView tvDisagree = (TextView) findViewById(R.id.tv_disagree);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvAgree.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnClickListener != null){
                mOnBtnClickListener.onAgreeClick();
            }
        });
        tvDisagree.setOnClickListener(v -> {
            dismiss();
            if (mOnBtnClickListener != null){
                mOnBtnClickListener.onDisagreeClick();
            }
        });
        //设置内容
        String content = "您可以点击阅读《用户协议》与《隐私政策》了解详细信息，如果同意，请点击下方“同意”按钮开始接受我们的服务。";
        SpannableString spannableString = new SpannableString(content);
        // The first span covers the first 《…》 and the second covers from just after 与 to the last
        // 》; in this text that gives 7 to 13 and 14 to 20. If the text is edited so that a marker
        // is missing, indexOf returns -1 and the span range becomes invalid.
        spannableString.setSpan(new ClickableSpanTreaty( getContext()), content.indexOf("《"), content.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpanPolicy( getContext()), content.indexOf("与") + 1, content.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        // Clickable spans receive taps only with LinkMovementMethod; the transparent highlight
        // stops a colored box from appearing over a tapped title.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    /**
     * 是否拦截掉 onBackPressed 以屏蔽物理返回键对PopupWindow的响应
     *
     * @return true 拦截 false 不拦截
     */
    @Override
    public boolean onBackPressed() {
        // Consuming the back key keeps the popup open until one of its buttons is tapped.
        return true;
    }

    /**
     * 按钮点击回调
     * */
    public interface OnBtnClickListener{
        /**
         * 同意按钮点击回调
         * */
        void onAgreeClick();
        /**
         * 不同意按钮点击回调
         * */
        void onDisagreeClick();
    }
}
