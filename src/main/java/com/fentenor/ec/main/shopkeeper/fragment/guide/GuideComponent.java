/*
 * Builds one step of a guide overlay for the guideview library, with the integer tag passed at
 * construction deciding everything the library asks for. getView uses the tag to inflate a layout
 * and fill its image and message, while getAnchor, getFitPosition, getXOffset and getYOffset
 * return fixed placement values for the same tag. Tags 1 to 5 use the guide_component layout and
 * tags 6 to 9 use guide_my_kf. Each getView call inflates a new view, so no view state is kept
 * between calls.
 */
package com.fentenor.ec.main.shopkeeper.fragment.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.fentenor.ec.R;

public class GuideComponent implements Component {
    /**
     * Selects the guide step; the branches cover 1 to 9. It is set once in the constructor and
     * read by every override, so one instance always describes the same step.
     */
    private int mTag;

    public GuideComponent(int tag) {
        mTag = tag;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Every branch inflates with a null parent, so the layout's root layout_ attributes have
        // no parent to apply to. The returned view is left for the library to place.
        if (mTag == 1) {
            View component =inflater.inflate(R.layout.guide_component, null);
            TextView tvMsg = (TextView) component.findViewById(R.id.tv_msg);
            ImageView ivImg = (ImageView) component.findViewById(R.id.img);
            ivImg.setImageResource(R.mipmap.icon_guide_three);
            tvMsg.setText("今日收益可查看今日销售出商品后所得的收益");
            return component;
        } else if (mTag == 2) {
            View component =inflater.inflate(R.layout.guide_component, null);
            TextView tvMsg = (TextView) component.findViewById(R.id.tv_msg);
            ImageView ivImg = (ImageView) component.findViewById(R.id.img);
            ivImg.setImageResource(R.mipmap.icon_guide_four);
            tvMsg.setText("即将到帐金额则是消费者在您的店铺购买商品，未确认收货的金额");
            return component;
        } else if (mTag == 3) {
            View component =inflater.inflate(R.layout.guide_component, null);
            TextView tvMsg = (TextView) component.findViewById(R.id.tv_msg);
            ImageView ivImg = (ImageView) component.findViewById(R.id.img);
            ivImg.setImageResource(R.mipmap.icon_guide_two);
            tvMsg.setText("可用金额是您店铺赚取的所有收益，可用于消费或提现的金额");
            return component;
        } else if (mTag == 4) {
            View component =inflater.inflate(R.layout.guide_component, null);
            TextView tvMsg = (TextView) component.findViewById(R.id.tv_msg);
            ImageView ivImg = (ImageView) component.findViewById(R.id.img);
            ivImg.setImageResource(R.mipmap.icon_guide_three);
            tvMsg.setText("快速了解商品收入及利润率排行情况，便于分享销售");
            return component;
        } else if (mTag == 5) {
            View component =inflater.inflate(R.layout.guide_component, null);
            TextView tvMsg = (TextView) component.findViewById(R.id.tv_msg);
            ImageView ivImg = (ImageView) component.findViewById(R.id.img);
            ivImg.setImageResource(R.mipmap.icon_guide_two);
            tvMsg.setText("快速查看人气爆款中优质商品");
            return component;
        } else if (mTag == 6) {
            // Tags 6 to 9 switch to the guide_my_kf layout, which must also contain views with the
            // tv_msg and img ids, or the setter calls below throw a NullPointerException.
            View component =inflater.inflate(R.layout.guide_my_kf, null);
            TextView tv = (TextView) component.findViewById(R.id.tv_msg);
            ImageView iv = (ImageView) component.findViewById(R.id.img);
            iv.setImageResource(R.mipmap.icon_guide_one);
            tv.setText("查看订单详情，了解订单实况及收益数额");
            return component;
        } else if (mTag == 7) {
            View component =inflater.inflate(R.layout.guide_my_kf, null);
            TextView tv = (TextView) component.findViewById(R.id.tv_msg);
            ImageView iv = (ImageView) component.findViewById(R.id.img);
            iv.setImageResource(R.mipmap.icon_guide_one);
            tv.setText("可查看店铺近期的销售情况");
            return component;
        } else if (mTag == 8) {
            View component =inflater.inflate(R.layout.guide_my_kf, null);
            TextView tv = (TextView) component.findViewById(R.id.tv_msg);
            ImageView iv = (ImageView) component.findViewById(R.id.img);
            iv.setImageResource(R.mipmap.icon_guide_five);
            tv.setText("查看店铺信息，点击右上角可将店铺二维码分享至朋友圈、微信、微博、QQ空间等");
            return component;
        } else if (mTag == 9) {
            View component =inflater.inflate(R.layout.guide_my_kf, null);
            TextView tv = (TextView) component.findViewById(R.id.tv_msg);
            // Only tag 9 looks up tv_next, and it overrides that label, so guide_my_kf must
            // contain that id as well.
            TextView next = (TextView) component.findViewById(R.id.tv_next);
            ImageView iv = (ImageView) component.findViewById(R.id.img);
            iv.setImageResource(R.mipmap.icon_guide_five);
            next.setText("知道啦");
            tv.setText("遇到任何问题点击联系客服，进行咨询");
            return component;
        } else {
            return null;
        }
    }

    @Override
    public int getAnchor() {
        // Tags 1 to 5 return anchor 4, and every other tag, unknown ones included, returns 2. The
        // values go straight to the library as its anchor codes.
        if (mTag == 1) {
            return 4;
        } else if (mTag == 2) {
            return 4;
        } else if (mTag == 3) {
            return 4;
        } else if (mTag == 4) {
            return 4;
        } else if (mTag == 5) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public int getFitPosition() {
        // The same fit position is returned for every tag, so only the anchor and the offsets
        // differ between steps.
        return 48;
    }

    @Override
    public int getXOffset() {
        // Horizontal nudge for each tag, where the sign sets the direction. For example, tag 1
        // returns 160 and tag 3 returns -70, which shift the view in opposite directions. Any
        // unknown tag gets 0.
        switch (mTag) {
            case 1:
                return 160;

            case 2:
                return 40;

            case 3:
                return -70;

            case 4:
                return 80;

            case 5:
                return -50;

            case 6:
                return 130;

            case 7:
                return 80;

            case 8:
                return -20;

            case 9:
                return -60;

            default:
                return 0;
        }
    }

    @Override
    public int getYOffset() {
        // The cases fall through in groups: tags 3 to 5 return 0 and tags 6 to 9 return 30. Tags 1
        // and 2, and any unknown tag, reach the default of 10.
        switch (mTag) {
            case 3:
            case 4:
            case 5:
                return 0;

            case 6:
            case 7:
            case 8:
            case 9:
                return 30;

            default:
                return 10;
        }
    }
}
