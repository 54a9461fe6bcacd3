package com.fentenor.app.live.bean.rep;

public class RepAdminMember {

    public  String id ;//    "id": null,
    public  String nickName ;//    "nickName": null,
    public  String head_portrait ;//    "head_portrait": null,
    public  String phone ;//    "phone": null

    /**
     * Only id decides presence; other fields are ignored by this check.
     */
    public boolean hasUser(){
        return  id != null;
    }
}
