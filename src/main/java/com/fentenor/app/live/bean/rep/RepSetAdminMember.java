package com.fentenor.app.live.bean.rep;

public class RepSetAdminMember {

//    "userId": 1 ,	// 用户Id
//            "nick": "xxx" ,	// 用户昵称
//            "faceUrl": "xxx" ,	// 用户头像
//            "accountName": "xxx" ,	// 商家
//            "id": "xxx" ,	// 账号id
//            "phone": "xxx"	// 账号手机号

    public String userId;
    public String nick;
    public String faceUrl;
    public String accountName;
    public String id;
    public String phone;

    /**
     * Only id decides presence; userId or nick may be set while this returns false.
     */
    public boolean hasUser(){
        return  id != null;
    }
}
