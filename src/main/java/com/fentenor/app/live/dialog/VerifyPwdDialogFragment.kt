/*
 * Centered dialog that asks for a six-character code to open a room. newInstance stores the room
 * id, and onViewCreated reads it and wires the submit button. verifyPwd sends the id and code to
 * decryptLiveRoom, and only a successful response runs the caller's next callback and closes the
 * dialog.
 */
package com.fentenor.app.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.blankj.utilcode.util.ScreenUtils
import com.fentenor.app.live.R
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.view.alpha.AlphaRTextView
import com.fentenor.core.app.LatteToast
import com.fentenor.core.ui.loader.DialogLoader

/**
 * 输入暗号弹框
 * Class: [VerifyPwdDialogFragment]
 *
 */
class VerifyPwdDialogFragment : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.live_dialog_verify_pwd, container, false)
    }

    companion object {
        const val ROOM_ID_KEY = "room_id"

        fun newInstance(roomId: String) =
            VerifyPwdDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ROOM_ID_KEY, roomId)
                }
            }

    }

    private lateinit var roomId: String
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        roomId = arguments?.getString(ROOM_ID_KEY).toString()
        val submitBtn = requireView().findViewById<AlphaRTextView>(R.id.submit_btn)
        submitBtn.setOnClickListener {
            verifyPwd()
        }
    }

    private fun verifyPwd() {
        val inputPwd = requireView().findViewById<EditText>(R.id.input_pwd)
        val pwd = inputPwd.text.toString()
        // A 5-character entry, for example, shows this toast and returns before any loader or
        // request.
        if (pwd.length != 6) {
            LatteToast.showCenterLong("请输入6位数字的密码")
            return
        }

        DialogLoader.showLoading(requireContext())
        HttpManager.getInstance()
            .getService(LiveService::class.java)
            .decryptLiveRoom(roomId, pwd)
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .doFinally {
                DialogLoader.stopLoading()
            }.compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .subscribe(object : LiveSubscriber<Any>() {
                override fun onNext(t: Any) {
                    next?.invoke()
                    // Allowing state loss keeps the dismiss from throwing if the response arrives
                    // after the fragment's state was saved.
                    dismissAllowingStateLoss()
                }
            })

    }

    /**
     * Set by the caller after newInstance; it runs on each successful verification, before the
     * dialog closes.
     */
    var next: (() -> Unit)? = null

    override fun getDialogSize(dialogSize: IntArray?) {
        // Width is 80% of the screen; for example, 1080 px gives 864.
        dialogSize?.set(0, (ScreenUtils.getScreenWidth() * .8f).toInt())
        dialogSize?.set(1, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
