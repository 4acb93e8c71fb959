/*
 * Holds the list footer row and exposes its "see all" text view so the owning adapter can attach a
 * click action to it.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;

public class FooterHolder extends RecyclerView.ViewHolder {
    public TextView seeAllBtn;
    public FooterHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {
        seeAllBtn=itemView.findViewById(R.id.tv_see_all);
    }
}
