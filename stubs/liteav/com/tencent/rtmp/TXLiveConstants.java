package com.tencent.rtmp;

/**
 * Stand-in for Tencent LiteAV's constants (com.tencent.rtmp): the render modes, pause flags and
 * player events the app names.
 */
public class TXLiveConstants {
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    public static final int PAUSE_FLAG_PAUSE_VIDEO = 0x1;
    public static final int PAUSE_FLAG_PAUSE_AUDIO = 0x2;

    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
}
