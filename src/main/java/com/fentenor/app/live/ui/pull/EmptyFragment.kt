/*
 * Supplies a fragment that inflates live_fragment_empty and binds nothing; instances made by
 * newInstance carry an empty, non-null arguments bundle.
 */
package com.fentenor.app.live.ui.pull

import android.os.Bundle
import android.view.View

import com.fentenor.app.live.R
import com.fentenor.core.fragments.LatteFragment

class EmptyFragment : LatteFragment() {
    companion object {
        fun newInstance(): EmptyFragment {
            val args = Bundle()
            val fragment = EmptyFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun setLayout(): Int? = R.layout.live_fragment_empty
    override fun onBindView(savedInstanceState: Bundle?, root: View) {

    }
}
