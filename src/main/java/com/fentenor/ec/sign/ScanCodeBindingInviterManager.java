/*
 * Binds a newly registered member to an inviter by posting the cached user id, the invite code and
 * the inviter id. On a successful response it overwrites the cached profile with the returned user
 * data, sets the logged-in flag and closes the given activity. OverseasLoginFragment calls it
 * after a registration response.
 */
package com.fentenor.ec.sign;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fentenor.core.activities.BaseActivty;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.sign.bean.UserInfoBean;

//用户扫码绑定邀请人
public class ScanCodeBindingInviterManager {

    /**
     * The context drives the loading indicator; the activity is used both to show error toasts and
     * to be finished on success.
     */
    public static void BindingInviter(Context context, String inviteCode, String inviterUserId, BaseActivty activty){
        RestClient.builder()
                .url("/blade-member/memberinfo/frontend/addInviteCode")
                .params("memberId", LatteCache.getUserId())
                .params("inviteCode", inviteCode)
                .params("superiorId", inviterUserId)
                .loader(context)
                .success(res->{
                    BaseBean<UserInfoBean> baseBean = JSON.parseObject(res, new TypeReference<BaseBean<UserInfoBean>>() {});
                    // A parsed response that is not successful is ignored: no toast is shown and
                    // the activity stays open.
                    if (baseBean != null && baseBean.isSuccess()){
                        //保存用户数据到本地
                        LatteCache.saveUserId(baseBean.data.id);
                        LatteCache.saveUserType(baseBean.data.type);
                        LatteCache.saveFullName(baseBean.data.fullName);
                        LatteCache.saveNickName(baseBean.data.nickName);
                        LatteCache.savePhone(baseBean.data.phone);
                        LatteCache.saveHeadPortrait(baseBean.data.headPortrait);
                        LatteCache.saveInviteCode(baseBean.data.memberInviteCode);
                        LatteCache.saveShopName(baseBean.data.shopName);
                        LatteCache.saveMemberGrade(baseBean.data.memberGrade);
                        // The logged-in flag is set only here, after binding succeeds, because the
                        // registration response does not set it.
                        LatteCache.setLogin(true);
                        LatteToast.showCenterShort("注册成功");
                        activty.finish();
                    }
                })
                .error((code, msg, msg1)->LatteToast.showError(activty, msg1))
                .build()
                .post();
    }
}
