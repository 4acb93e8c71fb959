/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which Maven Central does
 * not serve. NOT the real library: the native player is not built here; only the static calls the
 * app makes exist, and they do nothing.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    /** Would load the native libraries; there are none, so nothing happens. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** Would start native profiling of the named library; no-op. */
    public static void native_profileBegin(String libName) {
    }

    /** Would end native profiling; no-op. */
    public static void native_profileEnd() {
    }
}
