/*
 * Base for models that hold a view reference; buildView must run before requests, and checkView
 * only logs when it was skipped.
 */
package com.fentenor.app.live.modle

import com.blankj.utilcode.util.LogUtils
import com.fentenor.app.live.listener.BaseView
import com.fentenor.app.live.listener.IModel

open class BaseModel<V: BaseView> : IModel {

    protected var mView: V? = null

    fun buildView(v: V) {
        mView = v
    }
    fun checkView() {
        if (mView == null) {
            LogUtils.e("没有调用 buildView 方法")
        }
    }
}
