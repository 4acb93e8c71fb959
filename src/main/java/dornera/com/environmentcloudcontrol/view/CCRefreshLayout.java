/*
 * Pull-to-refresh container whose header is a StoreHouseHeader that draws a text string as
 * animated line art. The text comes from the first attribute of the CCRefreshLayout styleable, or
 * is "LOADING..." when that attribute is missing or empty. The header is built only by the
 * constructors that take an AttributeSet, so the one-argument constructor leaves this class's
 * header unset.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import dornera.com.environmentcloudcontrol.R;

/**
 * @Description: 刷新头部view
 */
public class CCRefreshLayout extends PtrFrameLayout {

    //头部显示的文字
    private String showText;
    private TypedArray mTypedArray;

    public CCRefreshLayout(Context context) {
        super(context);
    }

    public CCRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CCRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CCRefreshLayout);
        // Index 0 is the first attribute declared in the CCRefreshLayout styleable.
        showText = mTypedArray.getString(0);
        if (TextUtils.isEmpty(showText)) {
            showText = "LOADING...";
        }
        // The array is recycled right after the read; mTypedArray must not be used after this
        // line.
        mTypedArray.recycle();

        final StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.parseColor("#016DAF"));
        header.setLineWidth(4);
        header.setPadding(0, PtrLocalDisplay.dp2px(20), 0, PtrLocalDisplay.dp2px(20));
        // initWithString must come after the colour, line width and padding calls so the line art
        // is built from the final text.
        header.initWithString(showText);

        // After a refresh ends, the header takes 1500 ms to slide closed.
        setDurationToCloseHeader(1500);
        setHeaderView(header);
        // Adding the header as a UI handler, besides making it the header view, lets it follow
        // pull progress and refresh state changes.
        addPtrUIHandler(header);
    }

}
