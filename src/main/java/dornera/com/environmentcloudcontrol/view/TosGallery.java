/*
 * A ListView turned into a three-row picker wheel. onMeasure fixes its height at three 40dp rows,
 * and one row of padding above and below lets the first and last items reach the middle row.
 * dispatchDraw draws two lines around that middle row. The selected position lives in
 * mSelectedPosition: select() sets it from code or from a row tap, and snapToCenter() recomputes
 * it each time scrolling goes idle, then nudges the list so the nearest row's centre meets the
 * view's centre.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import dornera.com.environmentcloudcontrol.util.SystemUtil;

/**
 * 竖向滚轮：一次显示三行，中间一行是选中项（上下两条线标出）。停止滚动时对齐到最近的一行，
 * 点某一行也会把它选中。行高和 NumberAdapter 的行一样是 40dp。
 * 选中项用 select(int) / getSelectedPosition() 读写。
 */
public class TosGallery extends ListView {
    /**
     * Rows shown at once; times mItemHeight it gives the fixed measured height, for example 3 ×
     * 40dp = 120dp.
     */
    private static final int VISIBLE_ITEMS = 3;

    private int mItemHeight;
    /**
     * Adapter position of the chosen row; select() stores whatever it is given without checking it
     * against the adapter's count.
     */
    private int mSelectedPosition;
    private Paint mLinePaint = new Paint();

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = SystemUtil.dip2px(context, 40);
        // 上下各留一行的空白，第一项和最后一项也能滚到中间
        setPadding(getPaddingLeft(), mItemHeight, getPaddingRight(), mItemHeight);
        setClipToPadding(false);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(SystemUtil.dip2px(context, 1));

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToCenter();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    /**
     * 选中第 position 项并把它滚到中间
     */
    public void select(int position) {
        mSelectedPosition = position;
        // y 从列表的上边距算起；第一次测量前列表还没记下上边距（为 0），所以补上差值，让这一行落在中间
        setSelectionFromTop(position, mItemHeight - getListPaddingTop());
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 找离中线最近的一行，记为选中并滚过去对齐
     */
    private void snapToCenter() {
        // With no children there is nothing to measure against, so the snap is skipped.
        if (getChildCount() == 0) {
            return;
        }
        // Worked example: a 120px-high wheel has its centre at 60; a child spanning 30..70 has
        // midpoint 50 and delta -10, so the list scrolls by -10 to bring that row down onto the
        // centre.
        int center = getHeight() / 2;
        int nearest = 0;
        int nearestDelta = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int delta = (child.getTop() + child.getBottom()) / 2 - center;
            // The comparison is strict, so on a tie between two rows the upper one wins.
            if (Math.abs(delta) < Math.abs(nearestDelta)) {
                nearestDelta = delta;
                nearest = i;
            }
        }
        // Child indexes count from the first visible item, so adding getFirstVisiblePosition()
        // turns the index into an adapter position.
        mSelectedPosition = getFirstVisiblePosition() + nearest;
        // The scroll ends in another idle state that calls snapToCenter again; by then the delta
        // is 0, so no further scroll starts.
        if (nearestDelta != 0) {
            smoothScrollBy(nearestDelta, 100);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height the parent asks for is replaced by exactly three rows; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The lines sit at y = one and two row heights and bound the middle row; they are drawn
        // after the children so they stay on top.
        canvas.drawLine(0, mItemHeight, getWidth(), mItemHeight, mLinePaint);
        canvas.drawLine(0, mItemHeight * 2, getWidth(), mItemHeight * 2, mLinePaint);
    }

    /**
     * 滚轮行的布局参数
     */
    public static class LayoutParams extends AbsListView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
