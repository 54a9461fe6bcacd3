package com.fentenor.ec.main.winli

/**
 * 融联/历 界面确认用户信息（信息辨证）页面bean
 */

data class WinliConfirmUserInfoBean (
        var name : String = "", //姓名
        var gender : Int = 0,//性别（0：男，其他：女）
        var caltype : Int = 0,//生日类型
        var date : String = "",//时辰
        var birthday : String = "",//生日
        var place : String = ""//出生地
)
