/*
 * An image view that follows the finger once a touch moves farther than the system touch slop, and
 * clamps its translation so it stays inside its parent. On down, onTouchEvent records the raw
 * screen point and the current translation. On each move it adds the finger's total offset to that
 * starting translation and hands the result to moveTo. Every event still reaches ImageView, so the
 * release after a drag also fires the click listener, which can check isDrag().
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮（图片）。拖动时跟着手指移动，不会拖出父布局；
 * 拖动结束的抬起同样会触发点击，点击监听里用 isDrag() 区分拖动和单击。
 */
public class DragView extends ImageView {
    /**
     * Distance in pixels the finger must travel before a touch counts as a drag, already scaled
     * for screen density.
     */
    private int mTouchSlop;
    /**
     * Raw screen coordinates are used because the view itself moves; view-local coordinates would
     * shift under the finger.
     */
    private float mDownRawX, mDownRawY;
    /**
     * Base translation at touch-down. Every move is computed from this base, so offsets do not
     * pile up from event to event.
     */
    private float mDownTranslationX, mDownTranslationY;
    /**
     * 本次触摸是否移动超过了 touchSlop
     */
    private boolean isDrag;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 最近一次触摸是否是拖动
     */
    public boolean isDrag() {
        return isDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every down, so isDrag() reflects only the latest touch.
                isDrag = false;
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once the finger gets more than the slop from the down point, the touch stays a
                // drag until the next down, even if the finger comes back. For example, dx 6 and
                // dy 8 give a distance of 10 px.
                if (!isDrag && Math.hypot(dx, dy) > mTouchSlop) {
                    isDrag = true;
                }
                if (isDrag) {
                    // The position is absolute from the down state. A total offset of 30 px right
                    // always puts the view 30 px right of where it started, before clamping.
                    moveTo(mDownTranslationX + dx, mDownTranslationY + dy);
                }
                break;
            default:
                break;
        }
        // 交给 ImageView 处理按下状态和点击；按钮随手指移动，所以抬起时仍在按钮内，点击照常触发
        return super.onTouchEvent(event);
    }

    /**
     * 按平移量移动，限制在父布局范围内
     */
    private void moveTo(float translationX, float translationY) {
        View parent = (View) getParent();
        // With no parent, the translation is applied unclamped.
        if (parent != null) {
            // Translation shifts the view from its layout position. The left edge reaches parent x
            // 0 at -getLeft(), and the right edge reaches the parent's width at width minus
            // getRight(). For example, left 100 and right 200 in a 500 px parent allow -100 to
            // 300.
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            translationX = Math.max(minX, Math.min(maxX, translationX));
            translationY = Math.max(minY, Math.min(maxY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
