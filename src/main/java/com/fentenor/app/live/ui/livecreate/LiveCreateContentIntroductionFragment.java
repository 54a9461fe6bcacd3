/*
 * Shows a screen for editing a live room's content introduction. newInstance stores the starting
 * text as an argument, onCreate reads it, and onBindView puts it in the edit box and wires the
 * title bar. The right button hands the trimmed text to the listener given through setListener,
 * while the left button discards it; both hide the keyboard and pop the fragment.
 */
package com.fentenor.app.live.ui.livecreate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.app.live.R;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.view.titlebar.OnTitleBarClickListener;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;

public class LiveCreateContentIntroductionFragment extends LatteFragment {

    @Override
    public Object setLayout() {
        return R.layout.live_fragment_create_content_introduction;
    }


    private TitleBar mTopBar;
    private EditText mEditContent;
    private TXYLiveRoomListener.LiveCreateContentIntroductionFragmentListener listener;
    private String mContent;

    public static LiveCreateContentIntroductionFragment newInstance(String content) {
        Bundle args = new Bundle();
        // A null or empty content is stored as an empty string, so the argument is always present.
        if (TextUtils.isEmpty(content)) {
            args.putString("CONTENT", "");
        } else {
            args.putString("CONTENT", content);
        }
        LiveCreateContentIntroductionFragment fragment = new LiveCreateContentIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mContent stays null and the edit box starts empty.
            mContent = args.getString("CONTENT");
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("内容简介");
        // Top padding of the status bar height keeps the title clear of the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                goneKeyboard();
                pop();
            }

            @Override
            public void onRightClick(View v) {
                // The listener is optional; without one the right button still closes the screen
                // and the text is lost. The trimmed text may be empty.
                if (listener != null) {
                    listener.addIntroduction(mEditContent.getText().toString().trim());
                }
                goneKeyboard();
                pop();
            }
        });

        mEditContent = $(R.id.edit_content);
        mEditContent.setText(mContent);
    }

    private void goneKeyboard() {
        // Hides the keyboard only while attached and when the keyboard is visible.
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
    }

    public void setListener(TXYLiveRoomListener.LiveCreateContentIntroductionFragmentListener listener) {
        this.listener = listener;
    }
}
