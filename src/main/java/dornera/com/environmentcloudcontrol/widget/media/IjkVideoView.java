/*
 * A VideoView that mirrors its state into an optional HUD table. Setting a URI, attaching the HUD,
 * calling start() and calling stopBackgroundPlay() each replace the table's content with a single
 * text row that names the current address. mUri keeps the last address as text, so a HUD attached
 * before any URI shows "url: null".
 */
package dornera.com.environmentcloudcontrol.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 播放视频流的View：交给Android自带的VideoView播放，HUD中显示当前地址和状态
 */
public class IjkVideoView extends VideoView {
    private TableLayout mHudView;
    private String mUri;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVideoURI(android.net.Uri uri) {
        mUri = String.valueOf(uri);
        super.setVideoURI(uri);
        updateHud("url: " + mUri);
    }

    public void setMediaController(AndroidMediaController controller) {
        super.setMediaController(controller);
    }

    public void setHudView(TableLayout hudView) {
        mHudView = hudView;
        updateHud("url: " + mUri);
    }

    @Override
    public void start() {
        super.start();
        updateHud("playing: " + mUri);
    }

    public void release(boolean clearTargetState) {
        // Delegates to VideoView.suspend(), which releases the player while the view stays able to
        // resume.
        suspend();
    }

    //不支持后台播放，停止即可
    public void stopBackgroundPlay() {
        updateHud("stopped: " + mUri);
    }

    private void updateHud(String text) {
        if (mHudView == null) {
            return;
        }
        // Clearing first keeps the HUD at a single row, because each update replaces the previous
        // text instead of appending to it.
        mHudView.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(text);
        mHudView.addView(textView);
    }
}
