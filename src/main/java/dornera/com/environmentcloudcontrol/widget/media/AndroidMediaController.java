/*
 * A MediaController that, once given an ActionBar through setSupportActionBar, shows and hides
 * that bar together with its own control bar.
 */
package dornera.com.environmentcloudcontrol.widget.media;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.widget.MediaController;

/**
 * 播放控制条，显示和隐藏时同时显示和隐藏标题栏
 */
public class AndroidMediaController extends MediaController {
    private ActionBar mActionBar;

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setSupportActionBar(ActionBar actionBar) {
        mActionBar = actionBar;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        // mActionBar stays null until setSupportActionBar is called; without it this behaves as a
        // plain MediaController.
        if (mActionBar != null) {
            mActionBar.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }
}
