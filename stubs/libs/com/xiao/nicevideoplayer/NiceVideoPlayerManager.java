/*
 * Stand-in for NiceVideoPlayer's NiceVideoPlayerManager (com.xiao.nicevideoplayer), which Maven
 * Central does not serve. NOT the real library: only the calls the app makes. The app never puts a
 * player under this manager, so there is never a current player to release or to take back.
 */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    private NiceVideoPlayerManager() {
    }

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** Releases the current player; there is none. */
    public void releaseNiceVideoPlayer() {
    }

    /** True when the current player handled Back (e.g. left full screen); with none, false. */
    public boolean onBackPressd() {
        return false;
    }
}
