/*
 * Settings screen. It shows the cached profile when logged in and routes taps to sub-screens, the
 * about web page, a version check, logout confirmations and a push label toggle. The event bus
 * registration lasts from onCreate to onDestroy, so a RefreshUserInfoEvent redraws the profile
 * from LatteCache. onUrlChanged saves one environment's URLs into LatteCache, logs out, hides the
 * logged-in views and shows a confirm dialog that posts CloseAppEvent. For version checks, this
 * fragment is the checker's listener: onClick starts a phone-state permission check, and a
 * storage-permission success from the base class starts the download if a checker exists.
 */
package com.fentenor.ec.main.my.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.IPermissionsVersionListening;
import com.fentenor.ec.main.index.VersionIsUpdate;
import com.fentenor.ec.main.my.address.AddressFragment;
import com.fentenor.ec.main.my.settings.event.CloseAppEvent;
import com.fentenor.ec.main.winli.WinliHomeWebFragment;
import com.fentenor.ec.sign.LogoutUtil;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.TTAdBannerController;
import com.fentenor.ec.web.CommonWebActivity;
import com.lxj.xpopup.XPopup;
import com.ruffian.library.widget.RTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */

public class SettingsFragment extends LatteFragment implements IPermissionsVersionListening {

    private TitleBar mTopBar;
    private LinearLayout mLlUserInfo;
    private SimpleDraweeView mIvIcon;
    private TextView mTvName, mTvMemberName, mTvWinCalendar;
    private RTextView mBtnEdit;
    private TextView mTvAddres;
    private TextView mTvAccountSafe;
    private TextView mTvVersion;
    /**
     * Tapping this row starts a version check.
     */
    private LinearLayout mLlVersion;//当前版本
    private TextView mTvPrivacy;
    private TextView mTvQuestion;
    private TextView mTvAbout;
    private TextView mTvUnsubscribe;
    /**
     * Its own text ("打开推送" or "关闭推送") is the only record of the push state on this screen.
     */
    private TextView mTvCloseSend;
    private RTextView mBtnExit;
    private RadioButton mRbReleaseUrl;//生产地址
    private RadioButton mRbGrayUrl;//灰度环境
    private RadioButton mRbIntUrl;//int地址
    private RadioButton mRbTestUrl;//test地址
    private RadioButton mRbInt2Url;//int2地址
    private RadioButton mRbTest2Url;//test2地址
    private RadioButton mRbDebugUrl;//开发地址
    private TextView mTvApiUrl;
    private TextView mTvH5Url;
    private TextView mTvLiveUrl;
    /**
     * Hidden at the end of onBindView.
     */
    private LinearLayout mLlChangeUrl;//切换环境地址
    private RadioGroup mRgChangeUrl;
    /**
     * Null until the version row is first tapped. Each tap replaces it, so only the latest checker
     * can start a download.
     */
    private VersionIsUpdate mVersionIsUpdate;
    private TTAdBannerController mTTAdController;

    @Override
    public Object setLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so updateUserInfo receives events for the whole
        // fragment lifetime.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("设置");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }
        });
        mLlUserInfo = $(R.id.ll_user_info);
        mIvIcon = $(R.id.iv_icon);
        mTvName = $(R.id.tv_name);
        mTvMemberName = $(R.id.tv_member_name);
        mBtnEdit = $(R.id.btn_edit);
        mTvAddres = $(R.id.tv_addres);
        mTvAccountSafe = $(R.id.tv_account_safe);
        mTvVersion = $(R.id.tv_version);
        mLlVersion = $(R.id.ll_version);
        mTvPrivacy = $(R.id.tv_privacy);
        mTvQuestion = $(R.id.tv_question);
        mTvAbout = $(R.id.tv_about);
        mTvUnsubscribe = $(R.id.tv_unsubscribe);
        mTvWinCalendar = $(R.id.tv_win_calendar);
        mTvCloseSend = $(R.id.tv_close_send);
        mBtnExit = $(R.id.btn_exit);
        mRbReleaseUrl = $(R.id.rb_release_url);
        mRbIntUrl = findViewById(R.id.rb_int_url);
        mRbTestUrl = findViewById(R.id.rb_test_url);
        mRbInt2Url = findViewById(R.id.rb_int2_url);
        mRbTest2Url = findViewById(R.id.rb_test2_url);
        mRbDebugUrl = $(R.id.rb_debug_url);
        mRbGrayUrl = $(R.id.rb_gray_url);
        mRgChangeUrl = $(R.id.rg_change_url);
        mLlChangeUrl = $(R.id.ll_change_url);
        mTvApiUrl = $(R.id.tvApiUrl);
        mTvH5Url = $(R.id.tvH5Url);
        mTvLiveUrl = $(R.id.tvLiveUrl);
        mTvVersion.setText(AppUtils.getAppVersionName());
        // When logged out, the profile row and exit button are hidden and no profile data is
        // loaded. When logged in, showData fills them now, and later refreshes come through
        // updateUserInfo.
        if (!LatteCache.isLogin()) {
            mLlUserInfo.setVisibility(View.GONE);
            mBtnExit.setVisibility(View.GONE);
        } else {
            showData();
        }

        mBtnEdit.setOnClickListener(v -> start(EditPersonalInfoFragment.newInstance(11)));
        mTvAddres.setOnClickListener(v -> {
            // Opens the screen only when the base class's isLogin() returns true; otherwise the
            // tap does nothing here.
            if (isLogin()) {//登陆状态
                start(new AddressFragment());
            }
        });
        mTvAccountSafe.setOnClickListener(v -> {
            if (isLogin()) {//登陆状态
                start(new AccoutSafeFragment());
            }
        });
        mTvPrivacy.setOnClickListener(v -> {
        });
        mLlVersion.setOnClickListener(v -> {
            // Each tap builds a new checker with mode 1 and runs its check, then sets this
            // fragment as its listener.
            mVersionIsUpdate = new VersionIsUpdate(getCurrentActivity(), 1);
            mVersionIsUpdate.initIsUpdata();
            mVersionIsUpdate.setIPermissionsVersionListening(this);

        });
        mTvQuestion.setOnClickListener(v -> {
            if (isLogin()) {//登陆状态
                start(new FeedbackFragment());
            }
        });
        mTvWinCalendar.setOnClickListener(v -> {
            start(new WinliHomeWebFragment());
        });
        mTvAbout.setOnClickListener(v -> {//关于
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.ABOUT);
            openActivity(CommonWebActivity.class, bundle);
        });
        mBtnExit.setOnClickListener(v -> {
            // Both this dialog and the unsubscribe dialog run the same exit() on confirm; only the
            // question text differs.
            DialogUtils.getInstance().showCommonDialog(getFragmentManager(), getContext(), "温馨提示", "您确定要退出当前账户吗？", () -> {
                exit();
            });
        });
        mTvUnsubscribe.setOnClickListener(v -> {//注销
            DialogUtils.getInstance().showCommonDialog(getFragmentManager(), getContext(), "温馨提示", "您确定要注销当前账户吗？", () -> {
                exit();
            });
        });
        mTvCloseSend.setOnClickListener(v -> {//打开关闭推送
            String text = "";
            // The current label decides the question: "打开推送" asks about turning push on, and
            // anything else asks about turning it off.
            if (mTvCloseSend.getText().equals("打开推送")) {
                text = "确定要打开推送吗？";
            } else {
                text = "确定要关闭推送吗？";
            }
            DialogUtils.getInstance().showCommonDialog(getFragmentManager(), getContext(), "温馨提示", text, () -> {
                // The label is compared again when the user confirms, and only the label text is
                // swapped; nothing else is stored.
                if (mTvCloseSend.getText().equals("关闭推送")) {
                    mTvCloseSend.setText("打开推送");
                } else {
                    mTvCloseSend.setText("关闭推送");
                }
            });
        });
        mLlChangeUrl.setVisibility(View.GONE);
    }

    /**
     * Matches checkedId against each radio button's id in order. Every branch saves app id 0, a
     * tab category and five URLs. If no id matches, the cache is left as it was, but the labels
     * are still refreshed, the user is still logged out and the dialog still shows.
     */
    private void onUrlChanged(RadioGroup group, int checkedId) {
        if (mRbReleaseUrl.getId() == checkedId) {//生产环境
            LatteCache.saveAppId(0);
            LatteCache.saveTabCategory("prod");
            LatteCache.saveApiUrl("https://api.shop.example");//接口地址
            LatteCache.saveApiLiveUrl("https://live.shop.example");//接口直播地址
            LatteCache.saveH5Url("https://h5.shop.example");//H5链接
            LatteCache.saveHBUrl("https://events.shop.example");//会办H5链接
            LatteCache.saveH5HDUrl("https://activity.shop.example");//活动H5链接
        } else if (mRbGrayUrl.getId() == checkedId) {//灰度环境
            LatteCache.saveAppId(0);
            LatteCache.saveTabCategory("gray");
            LatteCache.saveApiUrl("https://api-gray.shop.example");//接口地址
            LatteCache.saveApiLiveUrl("https://h5-gray.shop.example");//接口直播地址
            LatteCache.saveH5Url("https://h5-gray.shop.example");//H5链接
            LatteCache.saveHBUrl("https://h5-gray.shop.example");//会办H5链接
            LatteCache.saveH5HDUrl("https://h5-gray.shop.example");//活动H5链接
        } else if (mRbIntUrl.getId() == checkedId) {//int公司内网环境
            LatteCache.saveAppId(0);
            LatteCache.saveTabCategory("int");
            LatteCache.saveApiUrl("http://api-int.shop.example");//接口地址
            LatteCache.saveApiLiveUrl("http://h5-int.shop.example");//接口直播地址
            LatteCache.saveH5Url("http://h5-int.shop.example");//H5链接
            LatteCache.saveHBUrl("http://h5-int.shop.example");//会办H5链接
            LatteCache.saveH5HDUrl("http://h5-int.shop.example");//活动H5链接
        } else if (mRbTestUrl.getId() == checkedId) {//test公司内网环境
            LatteCache.saveAppId(0);
            // "ontest" is shared by the test, int2, test2 and debug branches. Only prod, gray and
            // int save their own category.
            LatteCache.saveTabCategory("ontest");
            LatteCache.saveApiUrl("http://api-test.shop.example");//接口地址
            LatteCache.saveApiLiveUrl("http://192.168.1.218:8001");//接口直播地址
            LatteCache.saveH5Url("http://h5-test.shop.example");//H5链接
            LatteCache.saveHBUrl("http://h5-test.shop.example");//会办H5链接
            LatteCache.saveH5HDUrl("http://h5-test.shop.example");//活动H5链接
        } else if (mRbInt2Url.getId() == checkedId) {//int2公司内网环境
            LatteCache.saveAppId(0);
            LatteCache.saveTabCategory("ontest");
            LatteCache.saveApiUrl("http://api-int2.shop.example");//接口地址
            LatteCache.saveApiLiveUrl("http://h5-int2.shop.example");//接口直播地址
            LatteCache.saveH5Url("http://h5-int2.shop.example");//H5链接
            LatteCache.saveHBUrl("http://h5-int2.shop.example");//会办H5链接
            LatteCache.saveH5HDUrl("http://h5-int2.shop.example");//活动H5链接

        } else if (mRbTest2Url.getId() == checkedId) {//test2公司内网环境
            LatteCache.saveAppId(0);
            LatteCache.saveTabCategory("ontest");
            LatteCache.saveApiUrl("http://api-test2.shop.example");//接口地址
            LatteCache.saveApiLiveUrl("http://h5-test2.shop.example");//接口直播地址
            LatteCache.saveH5Url("http://h5-test2.shop.example");//H5链接
            LatteCache.saveHBUrl("http://h5-test2.shop.example");//会办H5链接
            LatteCache.saveH5HDUrl("http://h5-test2.shop.example");//活动H5链接
        } else if (mRbDebugUrl.getId() == checkedId) {//开发环境
            LatteCache.saveAppId(0);
            LatteCache.saveTabCategory("ontest");
            LatteCache.saveApiUrl("http://192.168.1.222");//接口地址
            LatteCache.saveApiLiveUrl("http://192.168.1.218:8001");//接口直播地址
            LatteCache.saveH5Url("http://192.168.1.222:8089");//H5链接
            LatteCache.saveHBUrl("http://192.168.1.222:8089");//会办H5链接
            LatteCache.saveH5HDUrl("http://192.168.1.222:8089");//活动H5链接
        }
        // The labels are read back from the cache, so they show what is actually saved, including
        // the old values when no button matched.
        showApiAndH5Url(LatteCache.getApiUrl(), LatteCache.getH5Url(), LatteCache.getApiLiveUrl());
        // The user is logged out right after switching, and the two logged-in views below are
        // hidden to match.
        LogoutUtil.exit();
        if (mLlUserInfo.getVisibility() == View.VISIBLE) {
            mLlUserInfo.setVisibility(View.GONE);
        }
        if (mBtnExit.getVisibility() == View.VISIBLE) {
            mBtnExit.setVisibility(View.GONE);
        }

        // The dialog cannot be closed by back press or an outside tap. Confirming posts
        // CloseAppEvent on the event bus.
        XPopup.Builder builder = new XPopup.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false);
        builder.asConfirm("温馨提示", "切换环境后需退出应用并关闭后台程序，再次打开app，配置才会生效！",
                () -> EventBusUtil.post(new CloseAppEvent())).show();
    }

    private void showApiAndH5Url(String apiUrl, String h5Url, String apiLiveUrl) {
        mTvApiUrl.setText("当前接口地址：" + apiUrl);
        mTvH5Url.setText("当 前 H5 地址：" + h5Url );
        mTvLiveUrl.setText("当前直播接口地址：" + apiLiveUrl);
    }

    private void showData() {
        LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), mIvIcon);
        mTvName.setText(LatteCache.getNickName());
        // The shop line is written only when a shop name exists; otherwise it keeps its earlier
        // text. Common users get "所属店铺：" and others get "店铺名：".
        if (!StringUtils.isEmpty(LatteCache.getShopName())) {
            if (LatteCache.isCommonUser()) {
                mTvMemberName.setText("所属店铺：" + LatteCache.getShopName());
            } else {
                mTvMemberName.setText("店铺名：" + LatteCache.getShopName());
            }
        }
    }

    /**
     * 退出
     */
    private void exit() {
        // Logs out, then finishes the host activity, which closes the settings screen.
        LogoutUtil.exit();
        getCurrentActivity().finish();
    }

    /**
     * MAIN thread mode runs showData on the main thread, so it can update the views wherever the
     * event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(RefreshUserInfoEvent event) {
        showData();
    }

    @Override
    public void onClick() {
        // Starts the phone-state permission check handled by the base class.
        readPhoneStatePermissionWithCheck();
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // Does nothing if the version row was never tapped, because no checker exists to download.
        if (mVersionIsUpdate != null) {
            mVersionIsUpdate.startDownload();
        }
    }
}
