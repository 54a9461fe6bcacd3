/*
 * Sends the installed app's version name to a version-check endpoint and, from the returned
 * versionType, shows a recommended-upgrade popup, a forced-upgrade popup that ignores the back
 * key, or a "latest version" toast. The popups' submit buttons do not download anything
 * themselves. They record a type (0 for recommended, 1 for forced) in the shared field and call
 * the registered listener. startDownload later reads that type and the stored VersionBean. It then
 * starts either a plain background download or one whose progress is drawn in the forced popup's
 * bar and button. Before a successful check stores mVersionBean, startDownload does nothing.
 */
package com.fentenor.ec.main.index;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.VersionBean;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.callback.UpdateCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class VersionIsUpdate {
    /**
     * A value of 0 marks an automatic check: a recommended version the user chose to ignore is
     * skipped, and no toast appears when the app is up to date. Any other value behaves as a
     * manual check.
     */
    private int mTag = 0;

    private UpdatePop mUpdatePop;
    private RecommendedPop recommended;
    private VersionBean mVersionBean;
    private FragmentActivity mFragmentActivity;
    /**
     * Only UpdatePop assigns this. The type 1 branch of startDownload needs it to be non-null.
     */
    private ProgressBar mProgressBar;
    /**
     * Both popups assign this during view setup, so it always refers to the submit button of the
     * popup built most recently.
     */
    private TextView mSubmit;
    /**
     * Set to 0 by the recommended popup's submit and to 1 by the forced popup's submit. It starts
     * at 0, so startDownload takes the background path unless the forced popup's button was
     * pressed.
     */
    private int type;
    private IPermissionsVersionListening mListening;

    public VersionIsUpdate(FragmentActivity fragmentActivity, int tag) {
        mFragmentActivity = fragmentActivity;
        this.mTag = tag;
    }

    /**
     * 检测是否更新
     */
    public void initIsUpdata() {
        // If the package lookup fails, getVersion returns null and no request is sent.
        String version = getVersion();
        if (!StringUtils.isEmpty(version)) {
            RestClient.builder()
                    .url("/blade-operate/frontend/appversion/check-version")
                    .params("versionCode", version)
                    .params("platform", "fentenor-app-android")
                    .params("type", 0)
                    .success(response -> {
                        LogUtils.i("response" + response);
                        BaseBean<VersionBean> bean = JSON.parseObject(response,
                                new TypeReference<BaseBean<VersionBean>>() {
                                });
                        if (bean != null && bean.isSuccess()) {
                            if (bean.data != null) {
                                mVersionBean = bean.data;
                                // Any versionType other than 0, 1 or 2 falls through the switch
                                // and nothing is shown.
                                switch (bean.data.versionType) {

                                    //建议升级
                                    case 0:
                                        // On an automatic check, a recommended version equal to
                                        // the cached ignored one is skipped. For example, with
                                        // "2.1.0" cached and the server returning "2.1.0", no
                                        // popup appears. With a nonzero mTag the popup always
                                        // appears.
                                        if (mTag == 0) {
                                            //如果版本号和本地版本号相同
                                            if (bean.data.versionCode.equals(LatteCache.getVersion())) {
                                                break;
                                            }
                                        }

                                        // A popup left over from an earlier check is closed first,
                                        // so repeated checks do not stack popups.
                                        if (recommended != null && recommended.isShowing()) {
                                            recommended.dismiss();
                                        }
                                        recommended = new RecommendedPop(mFragmentActivity, bean.data);
                                        recommended.showPopupWindow();
                                        break;

                                    //强制升级
                                    case 1:

                                        if (mUpdatePop != null && mUpdatePop.isShowing()) {
                                            mUpdatePop.dismiss();
                                        }
                                        mUpdatePop = new UpdatePop(mFragmentActivity, bean.data);
                                        // With the back key disabled and no cancel button wired,
                                        // the user can only leave through the submit flow.
                                        mUpdatePop.setBackPressEnable(false);
                                        mUpdatePop.showPopupWindow();
                                        break;

                                    case 2:
                                        if (mTag != 0) {
                                            LatteToast.showCenterLong("当前已是最新版本");
                                        }
                                        break;
                                }
                            }
                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * 获取版本号
     */
    private String getVersion() {
        // Returns versionName, which initIsUpdata sends under the versionCode parameter. Any
        // exception yields null.
        try {
            PackageManager manager = mFragmentActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mFragmentActivity.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 强制升级
     */
    private class UpdatePop extends BasePopupWindow {
        private VersionBean mVersionBean;
        private FragmentActivity mFragmentActivity;

        public UpdatePop(Context context, VersionBean versionBean) {
            super(context);
            // Casts the context, so a context that is not a FragmentActivity would throw here.
            // VersionIsUpdate always passes its own activity.
            this.mFragmentActivity = (FragmentActivity) context;
            this.mVersionBean = versionBean;
            initView();
        }

        private void initView() {
            TextView textView = findViewById(R.id.title);
            textView.setText("新版本:" + mVersionBean.versionCode);
            // Assigns the outer field so that listeningDownload can later drive this popup's bar.
            mProgressBar = findViewById(R.id.progressBar);
            setDataList(findViewById(R.id.recycler_view), mVersionBean.copywriting);
            mSubmit = findViewById(R.id.submit);
            mSubmit.setOnClickListener(view -> {
                immediatelyUpgrade();
            });
        }


        @Override
        public View onCreateContentView() {
            return createPopupById(R.layout.upgrade_prompt_two);
        }

        @Override
        protected Animation onCreateShowAnimation() {
            return getDefaultScaleAnimation(true);
        }

        @Override
        protected Animation onCreateDismissAnimation() {
            return getDefaultScaleAnimation(false);
        }

        /**
         * Without a listener, nothing happens and type is left unchanged. The popup stays open so
         * the download progress can be shown in it.
         */
        private void immediatelyUpgrade() {
            if (mListening != null) {
                type = 1;
                mListening.onClick();
            }
        }
    }

    /**
     * 建议升级
     */
    private class RecommendedPop extends BasePopupWindow {
        private VersionBean mVersionBean;

        public RecommendedPop(Context context, VersionBean versionBean) {
            super(context);
            this.mVersionBean = versionBean;
            initView_();
        }

        private void initView_() {
            TextView textView = findViewById(R.id.title);
            textView.setText("新版本:" + mVersionBean.versionCode);
            setDataList(findViewById(R.id.recycler_view), mVersionBean.copywriting);
            mSubmit = findViewById(R.id.submit);
            findViewById(R.id.cancel).setOnClickListener(view -> {
                dismiss();
            });
            mSubmit.setOnClickListener(view -> {
                download();
            });
            // Stores the offered version so that later automatic checks (mTag 0) skip it.
            findViewById(R.id.tv_ignore_version).setOnClickListener(v -> {
                saveVersion();
            });
        }

        private void saveVersion() {
            LatteCache.setVersion(mVersionBean.versionCode);
            dismiss();
        }

        /**
         * 确认下载
         */
        private void download() {
            // Unlike the forced popup, this one dismisses itself even when no listener is set.
            if (mListening != null) {
                type = 0;
                mListening.onClick();
            }
            dismiss();
        }

        @Override
        public View onCreateContentView() {
            return createPopupById(R.layout.upgrade_prompt_one);
        }

        @Override
        protected Animation onCreateShowAnimation() {
            return getDefaultScaleAnimation(true);
        }

        @Override
        protected Animation onCreateDismissAnimation() {
            return getDefaultScaleAnimation(false);
        }

    }

    private void setDataList(RecyclerView recyclerView, String orginText) {
        // The dollar sign is escaped because split takes a regex, so it is split literally. For
        // example, "Fix A$Add B" becomes two rows. String.split drops trailing empty pieces, so
        // "A$" yields one row.
        String[] split = orginText.split("\\$");
        recyclerView.setLayoutManager(new LinearLayoutManager(mFragmentActivity));
        List<String> mData = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            mData.add(split[i]);
        }

        BaseQuickAdapter<String, BaseViewHolder> mBaseQuickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.version_is_update_item, mData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.content, item);
            }
        };
        recyclerView.setAdapter(mBaseQuickAdapter);
    }

    private void listeningDownload(FragmentActivity fragmentActivity, String url, ProgressBar progressBar, TextView textView) {
        UpdateConfig config = new UpdateConfig();
        config.setUrl(url);
        // Progress and results come back through UpdateCallback and only change the given bar and
        // button. The returned file is not handled here.
        new AppUpdater(fragmentActivity, config).setUpdateCallback(new UpdateCallback() {

            /**
             * @param isDownloading 是否已在下载中
             */
            @Override
            public void onDownloading(boolean isDownloading) {
                if (isDownloading)
                    LatteToast.showCenterLong("下载中,请勿重复下载。");
            }

            @Override
            public void onStart(String url) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            /**
             * @param progress 进度
             */
            @Override
            public void onProgress(long progress, long total, boolean isChange) {
                // The bar is updated only when the callback reports a change. The maximum is reset
                // to the total each time, so the bar shows bytes downloaded against the total
                // size.
                if (isChange) {
                    progressBar.setMax((int) total);
                    progressBar.setProgress((int) progress);
                }
            }

            @Override
            public void onFinish(File file) {
                // Fills the bar and relabels the button for a re-download. Tapping it again goes
                // back through immediatelyUpgrade and the listener.
                progressBar.setProgress(progressBar.getMax());
                textView.setText("重新下载");
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Exception e) {
                // The button text becomes a retry prompt, and its click handler is unchanged, so a
                // tap restarts the same flow.
                textView.setText("下载失败点击重试");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                progressBar.setVisibility(View.VISIBLE);

            }
        }).start();

    }

    /**
     * 监听
     */
    public void setIPermissionsVersionListening(IPermissionsVersionListening listening) {
        this.mListening = listening;
    }

    /**
     * 回调
     */
    public void startDownload() {
        // This is a no-op until initIsUpdata has stored a VersionBean from a successful response.
        if (mVersionBean != null) {
            if (type == 0) {
                // Recommended path: builds AppUpdater directly from the download URL, with no
                // progress UI here, and only shows a toast.
                AppUpdater appUpdater = new AppUpdater(mFragmentActivity, mVersionBean.path);
                appUpdater.start();
                LatteToast.showCenterLong("后台下载中");
            } else if (type == 1) {
                // Forced path: needs the forced popup's bar and button. If UpdatePop was never
                // built, mProgressBar is null and nothing starts.
                if (mProgressBar != null && mSubmit != null) {
                    mSubmit.setText("下载中");
                    listeningDownload(mFragmentActivity, mVersionBean.path, mProgressBar, mSubmit);
                }
            }
        }
    }
}
