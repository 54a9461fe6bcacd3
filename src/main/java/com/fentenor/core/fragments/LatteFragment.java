/*
 * Base fragment that builds its view from setLayout, inflating an id or taking a View. It can wrap
 * one view in a FrameLayout layer for loading and empty states, and it hands subclasses the
 * unwrapped layout in onBindView. Each lifecycle callback pushes its FragmentEvent into a subject
 * that lifecycle() exposes for RxLifecycle. onCreateView sets mRootView, which $() searches, and
 * resets the state fields, so showLoading, showEmpty and showSuccess act only after wrapping
 * succeeds. Each resume also checks the clipboard for a share password.
 */
package com.fentenor.core.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.ColorRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fentenor.core.R;
import com.fentenor.core.activities.BaseActivty;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.event.BackToIndexEvent;
import com.fentenor.core.tao.TKLCustomPop;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 所有页面的基类
 * step 1 setLayout() 给出布局id或View
 * step 2 onBindView() 中绑定控件；数据在 onLazyInitView()（第一次可见时）中加载
 * needWrapViewId() 返回一个控件id时，该控件外包一层状态布局，用 showLoading()/showEmpty()/showSuccess() 切换
 */
public abstract class LatteFragment extends PermissionCheckFragment {

    //空数据状态
    protected static final int STATE_EMPTY = 0;
    //加载中状态
    protected static final int STATE_LOADING = 1;

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so code that subscribes
     * mid-life still sees the current stage.
     */
    private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();

    /**
     * The layout from setLayout, never the wrapper: when the root itself is wrapped, onCreateView
     * returns the FrameLayout but this field stays the inner layout.
     */
    private View mRootView = null;
    //包住 needWrapViewId() 控件的状态布局
    private FrameLayout mStateLayout = null;
    private View mWrappedView = null;
    private final SparseArray<View> mStateViews = new SparseArray<>();

    /**
     * @return 布局id（Integer）或 View
     */
    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        mLifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Object layout = setLayout();
        final View rootView;
        if (layout instanceof Integer) {
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            rootView = (View) layout;
        } else {
            throw new ClassCastException("type of setLayout() must be int or View!");
        }
        mRootView = rootView;
        // A view recreated after onDestroyView starts with no state views or wrapper left over
        // from the old hierarchy.
        mStateViews.clear();
        mStateLayout = null;
        mWrappedView = null;
        return wrapStateView(rootView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // Subclasses get mRootView rather than view, which is the wrapper when the root itself was
        // wrapped.
        onBindView(savedInstanceState, mRootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleSubject.onNext(FragmentEvent.RESUME);
        getClipboard();
    }

    @Override
    public void onPause() {
        // Creation events go out after super and teardown events before it, so subscriptions bound
        // to a teardown event end before the fragment's own teardown runs.
        mLifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        mLifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mLifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * 生命周期事件，配合 RxLifecycle 在指定事件时结束订阅
     */
    @NonNull
    public Observable<FragmentEvent> lifecycle() {
        return mLifecycleSubject.hide();
    }

    /**
     * 取颜色值
     */
    @ColorInt
    public int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(requireContext(), colorId);
    }

    /**
     * 同 $(viewId)：在根布局里找 view
     */
    public <T extends View> T findViewById(@IdRes int viewId) {
        return $(viewId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(@IdRes int viewId) {
        // A missing id still returns null; only a root that has not been set yet throws.
        if (mRootView != null) {
            return (T) mRootView.findViewById(viewId);
        }
        throw new NullPointerException("rootView IS NULL");
    }

    /**
     * 所在的 Activity
     */
    public BaseActivty getCurrentActivity() {
        return (BaseActivty) getActivity();
    }

    /**
     * 父页面（子页面在父页面的容器中时，用父页面跳转整页）
     */
    public LatteFragment getParentFragments() {
        final Fragment parent = getParentFragment();
        return parent instanceof LatteFragment ? (LatteFragment) parent : null;
    }

    public void openActivity(Class<?> clz) {
        openActivity(clz, null);
    }

    public void openActivity(Class<?> clz, Bundle bundle) {
        final Intent intent = new Intent(getContext(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 是否已登录，未登录时去登录页
     */
    public boolean isLogin() {
        if (!LatteCache.isLogin()) {
            toLogin();
            return false;
        }
        return true;
    }

    /**
     * 去登录页（LoginActivity 的 action）
     */
    protected void toLogin() {
        final Intent intent = new Intent();
        // Implicit intent: the activity whose intent filter declares this action opens, and if
        // none does, startActivity throws ActivityNotFoundException.
        intent.setAction("action.to.login");
        startActivity(intent);
    }

    /**
     * 回到首页：关闭 MainActivity 之上的页面并切到首页tab
     */
    protected void backToIndex() {
        EventBusUtil.post(new BackToIndexEvent());
        final Intent intent = new Intent();
        intent.setAction("action.back.to.mainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 读取剪切板中的口令（分享口令打开商品）；启动页不读取，重写为空
     * The share password carries the goods as Base64 just before a "$" (ShareGoodsPop,
     * ShareGoodsFragment). The user's own or one already shown (LatteCache.getClipboard) is skipped,
     * and so is any while the popup shows (LatteCache.getCopystate).
     */
    protected void getClipboard() {
        final Activity activity = getActivity();
        if (activity == null || LatteCache.getCopystate()) return;
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // An empty clipboard, or a first item with no text, such as one holding only a URI, ends
        // the check.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
        // find() takes the first place in the text where the pattern matches. In "xx AbCd12==$yy",
        // group 1 is AbCd12==. A $ not preceded by at least four Base64 characters matches
        // nothing.
        final Matcher password = SHARE_PASSWORD.matcher(clip.getItemAt(0).getText());
        if (!password.find() || password.group(1).equals(LatteCache.getClipboard())) return;
        final String decoded;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is ignored. Nothing is
            // recorded, so the same text is tried again on the next resume.
            decoded = new String(android.util.Base64.decode(password.group(1), android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return;
        }
        // TKLCustomPop drops the first three characters.
        if (decoded.length() <= 3) return;
        LatteCache.setClipboard(password.group(1));
        LatteCache.setCopystate(true);
        new TKLCustomPop(activity, decoded).showPopupWindow();
    }

    /**
     * One group of at least four Base64 characters with up to two '=' pads, followed directly by a
     * literal $ that is not part of the group.
     */
    private static final Pattern SHARE_PASSWORD = Pattern.compile("([A-Za-z0-9+/]{4,}={0,2})\\$");

    //---------------------------- 状态布局 ----------------------------

    /**
     * @return 需要显示 加载中/空数据 状态的控件id，0 表示不需要
     */
    protected int needWrapViewId() {
        // Resource ids are never 0, so 0 can mean that nothing is wrapped.
        return 0;
    }

    /**
     * 状态布局第一次显示时回调，可修改其中的图标和文字
     *
     * @param state STATE_EMPTY 或 STATE_LOADING
     */
    protected void onStateViewInflate(int state, View view) {
    }

    /**
     * 点击空数据状态布局（重试）
     */
    protected void onStateViewRetryClick() {
    }

    public void showSuccess() {
        // No-op when nothing was wrapped: needWrapViewId returned 0, its view was not found, or
        // onCreateView has not run yet.
        if (mStateLayout == null) {
            return;
        }
        for (int i = 0; i < mStateViews.size(); i++) {
            mStateViews.valueAt(i).setVisibility(View.GONE);
        }
        mWrappedView.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        showState(STATE_EMPTY);
    }

    public void showLoading() {
        showState(STATE_LOADING);
    }

    private void showState(int state) {
        if (mStateLayout == null) {
            return;
        }
        View stateView = mStateViews.get(state);
        // Each state view is inflated on first use and then reused. Only the empty view gets the
        // retry click, and onStateViewInflate runs once per state, after the view has been added.
        if (stateView == null) {
            final int layoutId = state == STATE_EMPTY ? R.layout.latte_state_empty : R.layout.latte_state_loading;
            // Inflating against mStateLayout without attaching applies the layout file's
            // FrameLayout params. addView then places the state view above the wrapped view, which
            // was added first.
            stateView = LayoutInflater.from(mStateLayout.getContext()).inflate(layoutId, mStateLayout, false);
            if (state == STATE_EMPTY) {
                stateView.setOnClickListener(v -> onStateViewRetryClick());
            }
            mStateLayout.addView(stateView);
            mStateViews.put(state, stateView);
            onStateViewInflate(state, stateView);
        }
        for (int i = 0; i < mStateViews.size(); i++) {
            final View v = mStateViews.valueAt(i);
            v.setVisibility(v == stateView ? View.VISIBLE : View.GONE);
        }
        // INVISIBLE rather than GONE keeps the wrapped view measured, so a wrapper sized by
        // wrap_content keeps its size under the state view.
        mWrappedView.setVisibility(View.INVISIBLE);
    }

    /**
     * 把 needWrapViewId() 的控件放进一个 FrameLayout（接替它在父布局中的位置和布局参数），状态布局加在其上
     *
     * @return 页面的根View
     */
    private View wrapStateView(View rootView) {
        final int wrapId = needWrapViewId();
        if (wrapId == 0) {
            return rootView;
        }
        // The root itself is the target when its own id equals wrapId; an id found nowhere leaves
        // the page unwrapped.
        final View target = rootView.getId() == wrapId ? rootView : rootView.findViewById(wrapId);
        if (target == null) {
            return rootView;
        }
        final FrameLayout stateLayout = new FrameLayout(rootView.getContext());
        stateLayout.setId(View.generateViewId());
        mStateLayout = stateLayout;
        mWrappedView = target;
        // A wrapped root has no parent to splice into yet, so the wrapper becomes the view
        // returned to the fragment manager.
        if (target == rootView) {
            stateLayout.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return stateLayout;
        }
        final ViewGroup parent = (ViewGroup) target.getParent();
        // Index and params are read before the removal. A target at index 1 of a LinearLayout with
        // weight params is replaced by the wrapper at index 1 with those params, which keeps
        // sibling order and weights. The target then fills the wrapper with MATCH_PARENT.
        final int index = parent.indexOfChild(target);
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        stateLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(stateLayout, index, params);
        return rootView;
    }
}
