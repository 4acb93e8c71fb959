/*
 * Stand-in for XPopup's BottomPopupView (com.lxj.xpopup), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's subclasses only.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel shown at the bottom of the screen. A subclass names its layout in getImplLayoutId() and
 * looks its views up in onCreate(). show() inflates that layout into this view (the first time),
 * calls onCreate() and adds the panel to the bottom of the activity's content view; dismiss()
 * takes it out again. The Context given to the constructor must be (or wrap) an Activity.
 */
public abstract class BottomPopupView extends FrameLayout {

    private boolean created;

    public BottomPopupView(Context context) {
        super(context);
    }

    /** The layout shown in the panel. */
    protected abstract int getImplLayoutId();

    /** Called once, after the layout has been inflated, before the panel is first shown. */
    protected void onCreate() {
    }

    public BottomPopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
        ViewGroup content = findActivity(getContext()).findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
