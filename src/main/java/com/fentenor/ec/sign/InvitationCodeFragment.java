/*
 * Binds the current member to an inviter, either from a typed code or from one the server assigns.
 * Typing six or more characters starts a lookup whose reply fills mUserInfoBean and the referrer
 * label. confirm checks that bean and submits through addInviteCode. The no-referrer button asks
 * the server for an inviter, shows it in a TDialog, and that dialog's confirm goes through the
 * same addInviteCode. A successful bind saves the returned profile in LatteCache, marks the
 * session logged in and finishes the activity. mInviteCode and mUserInfoBean are the state shared
 * by the text watcher, the lookup callbacks and confirm.
 */
package com.fentenor.ec.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.sign.bean.UserInfoBean;
import com.ruffian.library.widget.RTextView;
import com.timmy.tdialog.TDialog;

public class InvitationCodeFragment extends LatteFragment {

    private EditText mEtCode;

    private TextView mTvReferrerName,mTvCallKf;

    private RTextView mBtnConfirm,mBtnNoReferrer;

    private ImageView mBtnBack;

    private FrameLayout mTopBar;


    private LinearLayout mLlContent;

    /**
     * Trimmed current text of the code box, refreshed on every edit; lookup callbacks compare
     * against it to discard replies for older text.
     */
    private String mInviteCode;

    /**
     * Inviter from the last accepted lookup; null means no usable inviter, which confirm refuses.
     */
    private UserInfoBean mUserInfoBean;

    @Override
    public Object setLayout() {
        return R.layout.fragment_invitation_code;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {

        mEtCode = $(R.id.et_code);
        mTvReferrerName = $(R.id.tv_referrer_name);
        mBtnConfirm = $(R.id.btn_confirm);
        mBtnNoReferrer = $(R.id.btn_no_referrer);
        mBtnBack = $(R.id.btn_back);
        mTopBar = $(R.id.topBar);
        mLlContent = $(R.id.ll_content);
        mTvCallKf = $(R.id.tv_call_kf);

       mTopBar.setPadding(0,LatteCache.getStatusBarHeight(),0,0);
       mLlContent.setPadding(0,LatteCache.getStatusBarHeight()+ SizeUtils.dp2px(70),0,0);

       mBtnBack.setOnClickListener(v -> {
           getSupportDelegate().pop();
       });

       mBtnConfirm.setOnClickListener(v -> confirm());
       mBtnNoReferrer.setOnClickListener(v-> clickNoReferrer());

       mEtCode.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }

           @Override
           public void afterTextChanged(Editable s) {

               // Reads the field rather than s, which holds the same text; trimming means "
               // 123456 " counts as six characters.
               mInviteCode = mEtCode.getText().toString().trim();

               // Clearing the box warns and drops the referrer label and mUserInfoBean from the
               // last lookup.
               if (StringUtils.isEmpty(mInviteCode)){
                   mTvReferrerName.setText("");
                   mUserInfoBean = null;
                   LatteToast.showWarn(getCurrentActivity(),"请输入邀请码");
                   return;
               }

               // Six characters is the lookup threshold: "12345" clears the label and bean, and
               // "123456" queries. Each further character queries again, and the staleness check
               // drops earlier replies. Below six the confirm button keeps its state, but confirm
               // still refuses because the bean is null.
               if (mInviteCode.length() >= 6){
                   queryReferrrer();
               }else {
                   mTvReferrerName.setText("");
                   mUserInfoBean = null;
               }
           }
       });

       mTvCallKf.setOnClickListener(v ->{

           // The dialer opens only after the user accepts the confirmation dialog.
           DialogUtils.getInstance().showCommonDialog(getFragmentManager(),getContext(),"温馨提示", "您确定要拨打客服电话吗？", () -> {
               PhoneUtils.dial("4001234567");
           });

       });
    }


    private void queryReferrrer(){

        // Captures the code being looked up: if "123456" is queried and the user types "1234567"
        // before the reply, inviteCode no longer equals mInviteCode, so that reply is ignored and
        // the newer lookup decides.
        final String inviteCode = mInviteCode;
        RestClient.builder()
                .url("/blade-member/memberinfo/frontend/inviteCode")
                .params("inviteCode",inviteCode)
                .success(s -> {
                    if (!inviteCode.equals(mInviteCode)){
                        return;
                    }
                    BaseBean<UserInfoBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<UserInfoBean>>() {});
                    // A null parse result leaves the button, label and bean as they were.
                    if (baseBean != null){
                        if (baseBean.isSuccess()){
                            // A successful lookup is the only place the confirm button is enabled;
                            // the failure paths below disable it.
                            mBtnConfirm.setEnabled(true);
                            mUserInfoBean = baseBean.data;

                            // userType is 1-based into R.array.userType, so type 1 shows the first
                            // entry; a type outside the array shows the name alone. getResources
                            // needs the fragment attached, hence the isAdded check.
                            if (!StringUtils.isEmpty(mUserInfoBean.fullName)){
                                if (isAdded()) {
                                    String[] userType = getResources().getStringArray(R.array.userType);
                                    boolean hasType = mUserInfoBean.type >= 1 && mUserInfoBean.type <= userType.length;
                                    mTvReferrerName.setText("推荐人："+mUserInfoBean.fullName + (hasType ? "("+userType[mUserInfoBean.type - 1]+")" : ""));
                                }
                            }else {
                                // Without a full name the label falls back to the inviter's phone
                                // number.
                                mTvReferrerName.setText("推荐人手机号："+mUserInfoBean.phone);
                            }



                        }else {
                            mBtnConfirm.setEnabled(false);
                            mTvReferrerName.setText("");
                            mUserInfoBean = null;
                            // Code 888 clears the state silently; any other failure code shows the
                            // server's message.
                            if (baseBean.code != 888) {
                                LatteToast.showError(getContext(),baseBean.msg);
                            }
                        }
                    }
                }).error((data, code, msg) -> {
                    if (!inviteCode.equals(mInviteCode)){
                        return;
                    }
                    // Same reset as an unsuccessful reply, applied only while the code is still
                    // current.
                    mBtnConfirm.setEnabled(false);
                    mUserInfoBean = null;
                    mTvReferrerName.setText("");
                    if (code != 888) {
                        LatteToast.showError(getContext(),msg);
                    }

        }).build().post();


    }


    /**
     * Shared by manual confirm (null dialog) and the server-assigned inviter dialog. The button
     * stays disabled for the request and is re-enabled on an unsuccessful reply, error or failure.
     */
    private void addInviteCode(TDialog tDialog , View btnConfirm , String inviteCode,String superiorMemberId){

        // Disabled before sending, so a second tap cannot start another bind while this one is in
        // flight.
        btnConfirm.setEnabled(false);
        RestClient.builder()
                .url("/blade-member/memberinfo/frontend/addInviteCode")
                .params("memberId", LatteCache.getUserId())
                .params("inviteCode",inviteCode)
                .params("superiorId",superiorMemberId)
                .loader(getContext())
                .success(s -> {
                    BaseBean<UserInfoBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<UserInfoBean>>() {});
                    if (baseBean != null){
                        if (baseBean.isSuccess()){

                            // tDialog is null on the manual path, so only the dialog path
                            // dismisses here.
                            if (tDialog != null){
                                tDialog.dismiss();
                            }
                            // The reply's member profile replaces each cached field before
                            // setLogin(true), so the logged-in flag is set only once the profile
                            // is stored.
                            LatteCache.saveUserId(baseBean.data.id);
                            LatteCache.saveUserType(baseBean.data.type);
                            LatteCache.saveFullName(baseBean.data.fullName);
                            LatteCache.saveNickName(baseBean.data.nickName);
                            LatteCache.savePhone(baseBean.data.phone);
                            LatteCache.saveHeadPortrait(baseBean.data.headPortrait);
                            LatteCache.saveInviteCode(baseBean.data.memberInviteCode);
                            LatteCache.saveShopName(baseBean.data.shopName);
                            LatteCache.saveMemberGrade(baseBean.data.memberGrade);

                            LatteCache.setLogin(true);
                            // Finishes the whole hosting activity, not just this fragment.
                            getCurrentActivity().finish();
                        }else if (isAdded()) {
                            btnConfirm.setEnabled(true);
                            LatteToast.showError(getCurrentActivity(),baseBean.msg);
                        }

                    }
        }).error((data, code, msg) -> {

            if (isAdded()) {
                btnConfirm.setEnabled(true);
                LatteToast.showError(getCurrentActivity(),msg);
            }

        }).failure(() -> {

            if (isAdded()) {
                btnConfirm.setEnabled(true);
                // getString needs an attached fragment, which the isAdded guard ensures.
                LatteToast.showError(getCurrentActivity(),getString(R.string.toast_failure));
            }

        }).build().post();
    }


    /**
     * Asks the server for an inviter to assign; only a successful reply opens the bind dialog, an
     * unsuccessful one does nothing, and an error shows its message.
     */
    private void clickNoReferrer(){



        RestClient.builder()
                .url("/blade-member/memberinfo/frontend/noInviteCode")
                .loader(getContext())
                .success(s -> {

                    BaseBean<UserInfoBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<UserInfoBean>>() {});
                    if (baseBean != null){
                        if (baseBean.isSuccess()){
                            UserInfoBean userInfoBean =  baseBean.data;
                            bindingInviter(userInfoBean);
                        }
                    }

        }).error((data, code, msg) -> {
            LatteToast.showError(getCurrentActivity(),msg);
        }).build().post();
    }


    private void confirm(){

        // A null bean covers both an empty or short code and a failed or pending lookup.
        if (mUserInfoBean == null){
            LatteToast.showWarn(getCurrentActivity(),"请输入正确的邀请码");
            return;
        }

        // Refuses a code equal to the member's cached phone, e.g. typing one's own number.
        if (mInviteCode.equals(LatteCache.getPhone())){
            LatteToast.showError(getCurrentActivity(),"不能绑定自己的邀请码哦");
            return;
        }

        // A null dialog marks the manual path; mBtnConfirm is disabled during the request and
        // re-enabled on failure.
        addInviteCode(null,mBtnConfirm,mInviteCode,mUserInfoBean.id);

    }



    /**
     * Shows a centered dialog, 70% of screen width, with the assigned inviter's code and name;
     * close only dismisses it.
     */
    private void bindingInviter(UserInfoBean userInfoBean) {
        new  TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_invitaton_code_binding_inviter)
                .setScreenWidthAspect(getCurrentActivity(),0.7f)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.5f)//调节灰色背景透明度[0-1]
                .setDialogAnimationRes(R.style.animate_dialog_scale)//设置弹窗动画
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_invite_code,userInfoBean.memberInviteCode);
                    viewHolder.setText(R.id.tv_invite_name,userInfoBean.fullName);
                })
                .addOnClickListener(R.id.btn_close,R.id.btn_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    int i = view.getId();
                    if (i == R.id.btn_close) {
                        tDialog.dismiss();
                    } else if (i == R.id.btn_confirm) {

                        // view is the dialog's confirm button, so addInviteCode disables it during
                        // the request and dismisses the dialog on success.
                        addInviteCode(tDialog,view,userInfoBean.memberInviteCode,userInfoBean.id);

                    }
                })
                .create()
                .show();
    }
}
