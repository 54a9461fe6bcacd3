package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JiGuang JVerification's authorization page configuration (cn.jiguang.verifysdk.api),
 * written from the app's callers: a Builder that keeps the settings and the custom views. The
 * stand-in never shows the page (there is no one-click login service here), so the settings are
 * only held.
 */
public class JVerifyUIConfig {

    private final Builder mBuilder;

    private JVerifyUIConfig(Builder builder) {
        mBuilder = builder;
    }

    public List<CustomView> getCustomViews() {
        return mBuilder.mCustomViews;
    }

    /** A view added to the page, whether a click on it closes the page, and its click callback. */
    public static class CustomView {
        public final View view;
        public final boolean finishFlag;
        public final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    public static class Builder {
        final List<CustomView> mCustomViews = new ArrayList<>();
        boolean statusBarHidden;
        boolean navHidden;
        boolean logoHidden;
        int dialogWidth;
        int dialogHeight;
        int dialogOffsetX;
        int dialogOffsetY;
        boolean dialogBottom;
        boolean isDialogMode;
        int numberColor;
        int numberSize;
        int numFieldOffsetY;
        int sloganTextColor;
        int sloganOffsetY;
        String checkedImgPath;
        String uncheckedImgPath;
        String logBtnText;
        String logBtnImgPath;
        int logBtnHeight;
        int logBtnWidth;
        int logBtnTextSize;
        int logBtnOffsetY;
        boolean privacyState;
        int privacyNavColor;
        boolean privacyStatusBarColorWithNav;
        boolean needCloseAnim;
        int appPrivacyBaseColor;
        int appPrivacyColor;
        String[] privacyText;
        int privacyTextWidth;
        boolean privacyCheckboxHidden;
        boolean privacyTextCenterGravity;
        int privacyTextSize;
        int privacyOffsetY;
        String authBGImgPath;

        public Builder setStatusBarHidden(boolean hidden) {
            statusBarHidden = hidden;
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            navHidden = hidden;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            logoHidden = hidden;
            return this;
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            isDialogMode = true;
            dialogWidth = width;
            dialogHeight = height;
            dialogOffsetX = offsetX;
            dialogOffsetY = offsetY;
            dialogBottom = isBottom;
            return this;
        }

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public Builder setNumberSize(int size) {
            numberSize = size;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            sloganTextColor = color;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            sloganOffsetY = offsetY;
            return this;
        }

        public Builder setCheckedImgPath(String path) {
            checkedImgPath = path;
            return this;
        }

        public Builder setUncheckedImgPath(String path) {
            uncheckedImgPath = path;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setLogBtnImgPath(String path) {
            logBtnImgPath = path;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyState(boolean state) {
            privacyState = state;
            return this;
        }

        public Builder setPrivacyNavColor(int color) {
            privacyNavColor = color;
            return this;
        }

        public Builder setPrivacyStatusBarColorWithNav(boolean withNav) {
            privacyStatusBarColorWithNav = withNav;
            return this;
        }

        public Builder setNeedCloseAnim(boolean needCloseAnim) {
            this.needCloseAnim = needCloseAnim;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            appPrivacyBaseColor = baseColor;
            appPrivacyColor = color;
            return this;
        }

        public Builder setPrivacyText(String begin, String end1, String end2, String end3) {
            privacyText = new String[]{begin, end1, end2, end3};
            return this;
        }

        public Builder setPrivacyTextWidth(int width) {
            privacyTextWidth = width;
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            privacyCheckboxHidden = hidden;
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            privacyTextCenterGravity = center;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            privacyTextSize = size;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            privacyOffsetY = offsetY;
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            authBGImgPath = path;
            return this;
        }

        /**
         * The view and callback are only stored; no page is ever shown here, so the callback is
         * never called, unlike the SDK, which calls it on a click of the view on its page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            mCustomViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
