/*
 * Builds a horizontal popup in code: preset multiple labels, a numeric EditText and a confirm
 * button. Each preset, and the button when the field is not empty, closes the popup before calling
 * the listener. showASTop measures the content so the popup can sit just above the anchor.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.util.SystemUtil;

/**
 * 轨迹回放的速度倍数弹框：一排预设倍数（x1、x2、x4），点一个回调 onItemClick；
 * 后面是自定义倍数的输入框和按钮，点按钮回调 onButtonClick。选完即关闭。
 */
public class MultiplePop extends PopupWindow {
    /**
     * Presets shown left to right as x1, x2 and x4; each value reaches onItemClick unchanged.
     */
    private static final int[] MULTIPLES = {1, 2, 4};

    /**
     * May be null, in which case clicks only close the popup.
     */
    private OnClickListener mOnClickListener;
    /**
     * Kept as a field so the confirm button can read its text.
     */
    private EditText etMultiple;

    public MultiplePop(Context context, int width, int height) {
        setWidth(width);
        setHeight(height);
        // 要能在输入框里打字
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        int padding = SystemUtil.dip2px(context, 10);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        for (final int multiple : MULTIPLES) {
            TextView item = new TextView(context);
            item.setText("x" + multiple);
            item.setTextSize(15);
            item.setTextColor(context.getResources().getColor(R.color.black));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(multiple);
                    }
                }
            });
            layout.addView(item);
        }

        etMultiple = new EditText(context);
        etMultiple.setHint(R.string.multiple_custom_hint);
        // The number keyboard plus EditInputFilter keep the text to at most nine digits, so the
        // parseInt below stays within int range.
        etMultiple.setInputType(InputType.TYPE_CLASS_NUMBER);
        etMultiple.setFilters(new InputFilter[]{new EditInputFilter()});
        etMultiple.setMinWidth(SystemUtil.dip2px(context, 60));
        layout.addView(etMultiple);

        Button button = new Button(context);
        button.setText(R.string.multiple_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() drops surrounding spaces. Since the filter lets only digits in, non-empty
                // text parses as an int; "007", for example, gives 7.
                String text = etMultiple.getText().toString().trim();
                // 没填倍数时不处理
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onButtonClick(Integer.parseInt(text));
                }
            }
        });
        layout.addView(button);
        setContentView(layout);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * 显示在 anchor 上方，左边对齐
     */
    public void showASTop(View anchor) {
        View content = getContentView();
        // The content has no size before it is first shown, so it is measured with unspecified
        // specs to get its natural height.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's top is the anchor's screen top minus the measured height, so its bottom
        // meets the anchor's top. Its x is the anchor's left edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - content.getMeasuredHeight());
    }

    public interface OnClickListener {
        void onItemClick(int mutiple);

        void onButtonClick(int mutiple);
    }
}
