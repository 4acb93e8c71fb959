/*
 * ListView that acts as its own scroll listener: when scrolling stops with the last position on
 * screen, it marks a load as in progress and calls onLoadingMore on the registered listener.
 * completeRefresh clears that mark, and only then can the next stop at the bottom fire again.
 * Loading more starts off and must be turned on with setLoadingMoreEnable. Header and footer
 * helpers hide their views with a negative top padding equal to the measured height, and
 * refreshHeaderView updates the header's text, arrow and progress bar from currentState.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dornera.com.environmentcloudcontrol.R;

// 自定义ListView，滑动到底部时回调加载更多
public class CustomRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View headerView;
    private View footerView;

    /**
     * Y of the last ACTION_DOWN, in pixels relative to this view.
     */
    private int downY;

    /**
     * Measured once so the same value can be used as negative top padding to hide the view.
     */
    private int footerViewHeight;
    private int headerViewHeight;

    private final int PULL_REFRESH = 0; // 下拉刷新
    private final int RELEASE_REFRESH = 1; // 松开刷新
    private final int REFRESHING = 2; // 正在刷新

    private int currentState = PULL_REFRESH; // 默认状态为下拉刷新

    private RotateAnimation upAnimation; // 箭头向上动画
    private RotateAnimation downAnimation; // 箭头向下动画

    private TextView tv_state;
    private ImageView iv_arrow;
    private ProgressBar pb_rotate;

    private TextView tv_time;

    /**
     * Set when a load fires and cleared only by completeRefresh; it blocks repeated onLoadingMore
     * calls while one load is still running.
     */
    private boolean isLoadingMore = false;
    /**
     * False by default, so no load-more callback fires until setLoadingMoreEnable(true).
     */
    private boolean isLoadingMoreEnable = false;

    public CustomRefreshListView(Context context) {
        this(context, null);
    }

    public CustomRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * The list listens to itself; if another scroll listener is set later, it replaces this one
     * and load-more stops firing.
     */
    private void init() {
        setOnScrollListener(this);
    }

    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.pull_to_refresh_header, null);

        iv_arrow = headerView.findViewById(R.id.pull_to_refresh_header_arrow);
        pb_rotate = headerView.findViewById(R.id.pull_to_refresh_header_progressbar);
        tv_state = headerView.findViewById(R.id.pull_to_refresh_header_hint_textview);
        tv_time = headerView.findViewById(R.id.pull_to_refresh_last_update_time_text);

        // 通知系统测量headerView宽度和高度
        headerView.measure(0, 0);
        // 在代码中动态获取控件的宽度和高度
        headerViewHeight = headerView.getMeasuredHeight();

        // 设置隐藏headerView
        headerView.setPadding(0, -headerViewHeight, 0, 0);

        addHeaderView(headerView); // 给listview添加头布局， 通过设置负数的padding的top, 隐藏了头部布局，
    }

    private void initRotateAnimation() {
        // 箭头向上的动画
        upAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Rotation is about the arrow's centre (0.5 of its own width and height); fillAfter keeps
        // it at -180 degrees when the animation ends instead of snapping back.
        upAnimation.setDuration(300);
        upAnimation.setFillAfter(true);

        // 箭头向下的动画
        downAnimation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Going from -180 to -360 keeps turning the same way and ends at a full turn, where the
        // arrow started before upAnimation.
        downAnimation.setDuration(300);
        downAnimation.setFillAfter(true);
    }

    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.pull_to_load_footer, null);

        // 通知系统测量footerView宽度和高度
        footerView.measure(0, 0);
        // 在代码中动态获取控件的宽度和高度
        footerViewHeight = footerView.getMeasuredHeight();

        // 设置隐藏footerView
        footerView.setPadding(0, -footerViewHeight, 0, 0);

        addFooterView(footerView); // 给listview添加脚布局， 通过设置负数的padding的top, 隐藏了脚布局，
    }

    public void setLoadingMoreEnable(boolean flag) {
        isLoadingMoreEnable = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the press position is recorded; the event still goes to super so normal scrolling
        // and clicks keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下的位置
            downY = (int) ev.getY();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 根据currentState 刷新头部View
     */
    private void refreshHeaderView() {
        // A state outside the three constants matches no case and leaves the header unchanged.
        switch (currentState) {
            case PULL_REFRESH:
                tv_state.setText("下拉刷新");
                iv_arrow.startAnimation(downAnimation);
                break;
            case RELEASE_REFRESH:
                tv_state.setText("松开刷新");
                iv_arrow.startAnimation(upAnimation);
                break;
            case REFRESHING:
                // The animation is cleared before hiding so the rotation held by fillAfter no
                // longer applies to the arrow.
                iv_arrow.clearAnimation();
                iv_arrow.setVisibility(View.INVISIBLE);
                pb_rotate.setVisibility(View.VISIBLE);
                tv_state.setText("正在刷新...");
                break;
        }
    }

    private String getCurrentTime() {
        // Two-digit year, month, day and 24-hour time; a new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA);

        return format.format(new Date());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling stops with the last adapter position, headers and footers
        // included, on screen, no load in progress and loading more enabled. The load counts as
        // in progress until completeRefresh is called.
        if (scrollState == SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1
                && !isLoadingMore
                && isLoadingMoreEnable) {
            // The flag is set before the callback, so scroll events that arrive during the load
            // cannot fire a second one.
            isLoadingMore = true;
            // Asks for position getCount(), one past the last index, to keep the list at its end
            // while loading. For example, with 10 adapter rows and one footer, getCount() is 11,
            // and the check above passes when the last visible position is 10.
            setSelection(getCount());
            if (listener != null) {
                listener.onLoadingMore();
            }

        }

    }

    /**
     * Left empty; the load-more decision is made only when scrolling goes idle.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    //提供刷新回调接口
    public interface OnRefreshListener {
        //下拉刷新
        void onPullRefresh();

        //加载更多
        void onLoadingMore();

    }

    /**
     * When null, the bottom check still sets isLoadingMore, so completeRefresh is needed before
     * another load can fire.
     */
    private OnRefreshListener listener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Call when loading ends, whether it succeeds or fails; otherwise onLoadingMore never fires
     * again.
     */
    public void completeRefresh() {
        isLoadingMore = false;
    }
}
