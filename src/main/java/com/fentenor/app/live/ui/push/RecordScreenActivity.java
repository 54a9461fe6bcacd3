package com.fentenor.app.live.ui.push;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 录屏直播页面。应用里暂无入口打开它；LiveUtil 只按类名让小窗在这里隐藏。
 */
public class RecordScreenActivity extends AppCompatActivity {
}
