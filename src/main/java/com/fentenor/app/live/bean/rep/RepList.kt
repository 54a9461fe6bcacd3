package com.fentenor.app.live.bean.rep

/**
 * desc   :  通用列表数据
 */
data class RepList<T>(val list: List<T>, val page: RepPage)
