/*
 * Binds MessageData beans to rows built from the push item layout. convert writes nothing into the
 * row, so no field of a MessageData reaches any view here.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.MessageData;

public class MessagePushAdapter extends BaseRcvAdapter<MessageData> {

    public MessagePushAdapter(Context context, List<MessageData> list) {
        super(context, R.layout.item_push_layout, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, MessageData bean) {
    }

}
