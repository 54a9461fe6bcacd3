package com.fentenor.app.live.ui.pull

import android.view.View
import com.mylhyl.circledialog.CircleDialog

/**
 * The report button of a watched room: the viewer picks a reason, which is reported for the room.
 */
class ReportClickListener(private val fragment: LivePlayerInteractiveFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val reasons = arrayOf("色情低俗", "政治敏感", "违法犯罪", "虚假宣传", "其他")
        CircleDialog.Builder()
            .setTitle("举报")
            .setItems(reasons) { _, _, position, _ ->
                fragment.mLivePlayerInteractiveModel.reportInfo(reasons[position], fragment.requireContext())
                true
            }
            .setNegative("取消", null)
            .show(fragment.childFragmentManager)
    }
}
