/*
 * A TextView subclass that only forwards the two standard constructors and adds no behaviour of
 * its own.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚轮（TosGallery）里的一行文字
 */
public class WheelTextView extends TextView {

    public WheelTextView(Context context) {
        super(context);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
