/*
 * Two extension functions copy a bean's fields into LatteCache. bindLogin stores the token fields
 * with the current time plus profile fields, then calls HXRegisteredUtil.registHXid(). bindInviter
 * stores profile fields, memberGrade and the logged-in flag.
 */
package com.fentenor.ec.utils

import com.blankj.utilcode.util.TimeUtils
import com.fentenor.core.app.LatteCache
import com.fentenor.ec.main.shopkeeper.util.HXRegisteredUtil
import com.fentenor.ec.sign.bean.LoginInfoBean
import com.fentenor.ec.sign.bean.UserInfoBean

/**
 * Unlike bindLogin, this saves memberGrade and sets the login flag, but it writes no token data.
 */
fun UserInfoBean.bindInviter() {
    LatteCache.saveUserId(id)
    LatteCache.saveUserType(type)
    LatteCache.saveFullName(fullName)
    LatteCache.saveNickName(nickName)
    LatteCache.savePhone(phone)
    LatteCache.saveHeadPortrait(headPortrait)
    LatteCache.saveInviteCode(memberInviteCode)
    LatteCache.saveShopName(shopName)
    LatteCache.saveMemberGrade(memberGrade)
    LatteCache.setLogin(true)
}

fun LoginInfoBean.bindLogin() {
    LatteCache.saveAccessToken(access_token)
    LatteCache.saveTokenType(token_type)
    LatteCache.saveRefreshToken(refresh_token)
    // Records when the token was saved, in epoch milliseconds.
    LatteCache.saveTokenTimeMillis(TimeUtils.getNowMills())
    LatteCache.saveUserId(user_id)
    LatteCache.saveUserType(type)
    LatteCache.saveFullName(full_name)
    LatteCache.saveNickName(nick_name)
    LatteCache.savePhone(phone)
    LatteCache.saveHeadPortrait(avatar)
    LatteCache.saveInviteCode(memberInviteCode)
    LatteCache.saveShopName(shopName)
    HXRegisteredUtil.registHXid()
}
