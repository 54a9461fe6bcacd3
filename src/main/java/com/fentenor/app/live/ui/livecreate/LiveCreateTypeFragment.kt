/*
 * Lets the user choose a public room or a private one that viewers enter with a pass phrase, and
 * hands the choice back through a callback. newInstance puts the current choice into the arguments
 * so that onBindView can prefill the phrase field. Call setMListener before the user picks,
 * because back invokes the listener and then pops the page. A private choice needs a non-blank
 * phrase; a public choice carries only its label.
 */
package com.fentenor.app.live.ui.livecreate

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.LiveCreateResultBean
import com.fentenor.app.live.view.titlebar.OnTitleBarClickListener
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.hjq.bar.TitleBar

/**
 * 直播类型：公开直播，或私密直播（观众凭口令进入）。选定后交回给创建页。
 */
class LiveCreateTypeFragment : LatteFragment() {

    /**
     * Receives the chosen type. When it is null the choice is dropped, but the page still closes.
     */
    private var mListener: ((LiveCreateResultBean) -> Unit)? = null

    override fun setLayout(): Any = R.layout.live_fragment_create_type

    fun setMListener(listener: (LiveCreateResultBean) -> Unit) {
        mListener = listener
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        // Null when the fragment was built without newInstance; the phrase field then starts
        // empty.
        val current = arguments?.getSerializable(TYPE_KEY) as LiveCreateResultBean?
        val topBar = findViewById<TitleBar>(R.id.topBar)
        topBar.setTitle("直播类型")
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        topBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View) {
                pop()
            }
        })
        val pwd = findViewById<EditText>(R.id.input_pwd)
        pwd.setText(current?.resPwd)
        findViewById<View>(R.id.type_public).setOnClickListener {
            // A fresh bean, so a phrase typed in the field is not carried into a public choice.
            back(LiveCreateResultBean().apply { tip = "公开直播" })
        }
        findViewById<View>(R.id.type_private).setOnClickListener {
            // The text is trimmed, so a phrase of only spaces counts as empty: a toast shows and
            // the page stays open.
            val text = pwd.text.toString().trim()
            if (TextUtils.isEmpty(text)) {
                LatteToast.showCenterLong("请输入直播口令")
                return@setOnClickListener
            }
            back(LiveCreateResultBean().apply {
                tip = "私密直播"
                isPrivaty = 1
                resPwd = text
            })
        }
    }

    private fun back(result: LiveCreateResultBean) {
        mListener?.invoke(result)
        pop()
    }

    companion object {
        private const val TYPE_KEY = "TYPE_KEY"

        fun newInstance(type: LiveCreateResultBean): LiveCreateTypeFragment {
            return LiveCreateTypeFragment().apply {
                arguments = Bundle().apply { putSerializable(TYPE_KEY, type) }
            }
        }
    }
}
