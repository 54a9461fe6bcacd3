/*
 * Response wrapper that holds a single list of live room infos.
 */
package com.fentenor.app.live.bean.rep;

import java.util.List;

/**
 * 通过列表模型数据进行模版视图展示
 * **/
public class RepListLiveType{

    public List<RepListLiveInfo> list;

}
