/*
 * Lets the user find a member by phone number and pick them as admin for the anchor given in the
 * arguments. searchMember stores the result in mRepAdminMember and clears the confirm toggle, and
 * setMember then shows either the member card or the not-found view. Submit requires a found user
 * and an activated toggle. checkAdminSet then fetches the anchor's current admin and asks for
 * confirmation only if one exists. setBack hands the member to the Back callback and pops. Both
 * requests show a loading dialog that doFinally closes, and both are bound to the fragment
 * lifecycle.
 */
package com.fentenor.app.live.ui.livecreate

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.RepAdminMember
import com.fentenor.app.live.bean.rep.RepSetAdminMember
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.view.titlebar.OnTitleBarClickListener
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.glide.LatteImageLoader
import com.mylhyl.circledialog.CircleDialog
import kotlinx.android.synthetic.main.live_fragment_admin.*

class LiveAdminFragment : LatteFragment() {

    // Read from arguments in onBindView, and 0 when the argument is missing.
    private var anchorId: Int = 0
    // Holds the last lookup result. It is null before any search and after a failed one.
    private var mRepAdminMember: RepAdminMember? = null

    override fun setLayout(): Int {
        return R.layout.live_fragment_admin
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        anchorId = arguments?.getInt(ANCHOR_ID_KEY, 0) ?: 0
        topBar.setTitle("添加直播间管理员")
        topBar.setPadding(0, LatteCache.getStatusBarHeight(),0, 0)
        topBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View) {
                pop()
            }
        })
        bindViewClick()
    }


    private fun bindViewClick() {
        search_button.setOnClickListener { searchMember() }
        submit_btn.setOnClickListener {
            // Submission is possible only after a lookup returned a real user.
            if (mRepAdminMember != null && mRepAdminMember!!.hasUser()) {
                checkAdminSet()
            }
        }
        select_image.setOnClickListener {
            // select_image acts as a confirmation checkbox through its activated state, and
            // checkAdminSet requires it.
            select_image.isActivated = !select_image.isActivated
        }
    }

    // This no-arg overload is separate from the public setBack(Back). It pops even when no
    // callback was set, in which case the member is dropped.
    private fun setBack() {
        if (null != mRepAdminMember && mRepAdminMember!!.hasUser()) {
            back?.call(mRepAdminMember!!)
            pop()
        }
    }

    private fun checkAdminSet() {
        if (mRepAdminMember == null) {
            return
        }
        // The user must tick the toggle first. A new search clears it again.
        if (!select_image.isActivated) {
            LatteToast.showCenterLong("请选择")
            return
        }
        DialogLoader.showLoading(requireContext())
        // doFinally closes the loading dialog on success, error or disposal, so it does not stay
        // open when the fragment goes away.
        HttpManager.getInstance().getService(LiveService::class.java)
            .getAdminByAnchorId(anchorId)
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .doFinally { DialogLoader.stopLoading() }
            .subscribe(object : LiveSubscriber<RepSetAdminMember>() {
                override fun onNext(data: RepSetAdminMember) {
                    // An existing admin leads to the replace prompt. Without one, the selected
                    // member is handed over directly.
                    if (data.hasUser()) {
                        updateAdmin(data)
                    } else {
                        setBack()
                    }
                }
            })
    }

    private fun updateAdmin(data: RepSetAdminMember) {
        // Only the positive button continues to setBack. Cancelling leaves the current search
        // result and toggle as they are.
        CircleDialog.Builder()
            .setTitle("提示")
            .setText("是否替换当前管理员（${data.phone}）？")
            .setNegative(getString(R.string.cancel), null)
            .setPositive("确定") { setBack() }
            .show(childFragmentManager)
    }

    private fun setMember() {
        // The else branch also runs when mRepAdminMember is null. The ?. reads then pass null for
        // the avatar and name.
        if (mRepAdminMember != null && !mRepAdminMember!!.hasUser()) {
            not_user_view.visibility = VISIBLE
            member_item.visibility = GONE
            submit_btn.visibility = GONE
        } else {
            member_item.visibility = VISIBLE
            submit_btn.visibility = VISIBLE
            not_user_view.visibility = GONE
            LatteImageLoader.loadImage(mRepAdminMember?.head_portrait,user_avatar)
            user_name.text = mRepAdminMember?.phone
        }
    }

    private fun searchMember() {
        val phone = input_phone.text.toString()
        // Only an empty field is rejected here. The phone format is not checked before the
        // request.
        if (TextUtils.isEmpty(phone)) {
            LatteToast.showCenterLong("请输入手机号")
            return
        }
        DialogLoader.showLoading(requireContext())
        HttpManager.getInstance().getService(LiveService::class.java)
            .getUserByPhone(phone)
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .doFinally { DialogLoader.stopLoading() }
            .subscribe(object : LiveSubscriber<RepAdminMember>() {
                override fun onNext(data: RepAdminMember) {
                    mRepAdminMember = data
                    // Each new result resets the confirmation, so an old tick never carries over
                    // to a different member.
                    select_image.isActivated = false
                    setMember()
                }

                // A failed lookup clears mRepAdminMember, so the submit check blocks until a later
                // search succeeds.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    member_item.visibility = GONE
                    not_user_view.visibility = VISIBLE
                    select_image.isActivated = false
                    mRepAdminMember = null
                }
            })

    }

    interface Back {
        fun call(adminMember: RepAdminMember)
    }

    // Set by the host through setBack(Back). It is null until then.
    private var back: Back? = null
    fun setBack(back: Back) {
        this.back = back
    }

    companion object {

        private const val ANCHOR_ID_KEY = "ANCHOR_ID_KEY"

        /**
         * anchorId is stored under ANCHOR_ID_KEY and read back in onBindView.
         */
        fun newInstance(anchorId: Int): LiveAdminFragment {
            return LiveAdminFragment().apply {
                arguments = Bundle().apply {
                    putInt(ANCHOR_ID_KEY, anchorId)
                }
            }
        }
    }

}
