/*
 * Caches the child views of one row by id, so repeated binds skip findViewById. It also offers
 * setters for common text, image, background and visibility changes.
 */
package dornera.com.environmentcloudcontrol.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用ViewHolder，按id缓存子View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * SparseArray keys are int view ids, which avoids boxing them as map keys.
     */
    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            // When the id is not found, null is stored. The next get reads null again and repeats
            // the lookup.
            views.put(id, v);
        }
        // The cast is unchecked: a wrong target type shows up as a ClassCastException where the
        // caller assigns the result.
        return (V) v;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setImageView(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    public void setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
    }

    public void setVisible(int id, boolean visible) {
        // false maps to GONE, so the hidden view takes no layout space.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
