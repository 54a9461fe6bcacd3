/*
 * Bottom dialog that lets a host appoint a room administrator by phone number. searchMember looks
 * the number up and stores the result in mRepAdminMember, and setMember shows either that user or
 * a not-found view. The user must tick mSelectImage, whose activated state serves as the selection
 * flag, before submitting. checkAdminSet then asks the server for the anchor's current admin: if
 * there is one, a confirmation dialog offers to replace it; otherwise, or after confirming,
 * addAdmin sends the searched phone with roomId. Each request shows a loading dialog that
 * doFinally closes and is bound to the fragment lifecycle.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.rep.RepAdminMember;
import com.fentenor.app.live.bean.rep.RepSetAdminMember;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveService;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.mylhyl.circledialog.CircleDialog;
import com.ruffian.library.widget.RTextView;

/**
 * 设置管理员
 */
public class SetAdminDialogFragment extends BaseBottomDialogFragment {
    private static final String ROOM_ID_KEY = "ROOM_ID_KEY";
    private static final String ANCHOR_ID_KEY = "ANCHOR_ID_KEY";

    private EditText mInputPhone;
    private RTextView mSearchButton;
    private SimpleDraweeView mUserAvatar;
    private TextView mUserName;
    private View mSelectImage;
    private LinearLayout mMemberItem;
    private TextView submitBtn;
    /**
     * Read from the arguments in onViewCreated; both default to 0 when the key is missing.
     */
    private long roomId;
    private int anchorId;
    private View ivClose;
    /**
     * Result of the latest successful search; it is null before any search and after a failed one,
     * and then submit and addAdmin do nothing.
     */
    private RepAdminMember mRepAdminMember;
    private View notView;

    public static SetAdminDialogFragment newInstance(long roomId, int anchorId) {
        Bundle args = new Bundle();
        args.putLong(ROOM_ID_KEY, roomId);
        args.putInt(ANCHOR_ID_KEY, anchorId);
        SetAdminDialogFragment fragment = new SetAdminDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_set_admin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomId = getArguments().getLong(ROOM_ID_KEY, 0L);
        anchorId = getArguments().getInt(ANCHOR_ID_KEY, 0);
        mInputPhone = view.findViewById(R.id.input_phone);
        mSearchButton = view.findViewById(R.id.search_button);
        mUserAvatar = view.findViewById(R.id.user_avatar);
        mUserName = view.findViewById(R.id.user_name);
        mSelectImage = view.findViewById(R.id.select_image);
        mMemberItem = view.findViewById(R.id.member_item);
        submitBtn = view.findViewById(R.id.submit_btn);
        ivClose = view.findViewById(R.id.iv_close);
        notView = view.findViewById(R.id.not_user_view);
        bindViewClick();
    }

    /**
     * Tapping mSelectImage flips its activated state; checkAdminSet reads that state, and
     * searchMember resets it to false for every new result.
     */
    void bindViewClick() {
        mSearchButton.setOnClickListener(v -> searchMember());
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());
        submitBtn.setOnClickListener(v -> checkAdminSet());
        mSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectImage.setActivated(!mSelectImage.isActivated());
            }
        });
    }

    /**
     * hasUser decides between showing the member row with the submit button and showing the
     * not-found view; the row displays the phone number as the user's name.
     */
    private void setMember() {
        if (mRepAdminMember == null) {
            return;
        }
        if (mRepAdminMember.hasUser()) {
            mMemberItem.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            notView.setVisibility(View.GONE);
            LatteImageLoader.loadImage(mRepAdminMember.head_portrait, mUserAvatar);
            mUserName.setText(mRepAdminMember.phone);
        } else {
            notView.setVisibility(View.VISIBLE);
            mMemberItem.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Submitting needs both a search result and a ticked selection; without a selection a toast
     * asks the user to select.
     */
    private void checkAdminSet() {
        if (mRepAdminMember == null) {
            return;
        }
        if (!mSelectImage.isActivated()) {
            LatteToast.showCenterLong("请选择");
            return;
        }
        DialogLoader.showLoading(requireContext());
        // The current admin is looked up by anchorId, while addAdmin later uses roomId.
        HttpManager.getInstance().
                getService(LiveService.class).
                getAdminByAnchorId(anchorId).
                compose(RxUtils.handleResult()).
                compose(RxUtils.io_main()).
                compose(RxUtils.bindUntilFragmentEvent(lifecycle())).
                doFinally(DialogLoader::stopLoading).
                subscribe(new LiveSubscriber<RepSetAdminMember>() {
                    @Override
                    public void onNext(RepSetAdminMember data) {
                        // An existing admin leads to a replace prompt first; otherwise the new
                        // admin is added straight away.
                        if (data.hasUser()) {
                            updateAdmin(data);
                        } else {
                            addAdmin();
                        }
                    }
                });
    }

    /**
     * Cancel has a null listener and only closes the prompt, while confirm calls addAdmin. The
     * prompt is shown through the child fragment manager, so it belongs to this dialog.
     */
    private void updateAdmin(RepSetAdminMember data) {
        new CircleDialog.Builder().
                setTitle("提示").
                setText("是否替换当前管理员（" + data.phone + "）？").
                setNegative(getString(R.string.cancel), null).
                setPositive("确定", view -> addAdmin()).
                show(getChildFragmentManager());
    }


    /**
     * Sends the searched member's phone and roomId, then toasts and closes the dialog on success.
     * The null guard matters because this can run later from the confirmation prompt.
     */
    private void addAdmin() {
        if (mRepAdminMember == null) {
            return;
        }
        DialogLoader.showLoading(requireContext());
        HttpManager.getInstance().
                getService(LiveService.class).
                addAdmin(mRepAdminMember.phone, roomId).
                compose(RxUtils.handleResult()).
                compose(RxUtils.io_main()).
                compose(RxUtils.bindUntilFragmentEvent(lifecycle())).
                doFinally(DialogLoader::stopLoading).
                subscribe(new LiveSubscriber<Object>() {
                    @Override
                    public void onNext(Object data) {
                        LatteToast.showCenterLong("设置成功");
                        dismissAllowingStateLoss();
                    }
                });
    }

    private void searchMember() {
        // Empty input stops with a toast; any other text is sent exactly as typed, without
        // trimming or format checks.
        String phone = mInputPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            LatteToast.showCenterLong("请输入手机号");
            return;
        }
        DialogLoader.showLoading(requireContext());
        HttpManager.getInstance().
                getService(LiveService.class).
                getUserByPhone(phone).
                compose(RxUtils.handleResult()).
                compose(RxUtils.io_main()).
                compose(RxUtils.bindUntilFragmentEvent(lifecycle())).
                doFinally(DialogLoader::stopLoading).
                subscribe(new LiveSubscriber<RepAdminMember>() {
                    @Override
                    public void onNext(RepAdminMember data) {
                        // Each new result replaces the previous one and clears the tick, so a
                        // selection made for an earlier user cannot carry over to this one.
                        mRepAdminMember = data;
                        mSelectImage.setActivated(false);
                        setMember();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the base error handling, the view switches to not-found and the
                        // stored member is cleared, so a previously found user can no longer be
                        // submitted.
                        super.onError(t);
                        mMemberItem.setVisibility(View.GONE);
                        notView.setVisibility(View.VISIBLE);
                        mSelectImage.setActivated(false);
                        mRepAdminMember = null;
                    }
                });
    }

    /**
     * Full width, with the height at 60% of the screen, e.g. a 2000 px screen gives 1200 px.
     */
    @Override
    void getDialogSize(int[] size) {
        //自己计算合理的宽高
        size[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        size[1] = (int) (ScreenUtils.getScreenHeight() * .6f);
    }
}
