/*
 * Generic RecyclerView adapter over a list. Each row is inflated from a single layout id and bound
 * in the subclass's convert. Optional item-click and long-click listeners are set on the row root
 * on each bind and report the holder's current position.
 */
package dornera.com.environmentcloudcontrol.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用RecyclerView适配器：子类只需实现convert
 */
public abstract class BaseRcvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected int layoutId;
    protected List<T> datas;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRcvAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent's
        // layout params still apply.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // convert runs before the listeners are set, so the listeners set here replace any click
        // or long-click listener that convert puts on itemView.
        convert(holder, position, datas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Uses the current adapter position, which may be NO_POSITION if the item was
                    // removed before the click was delivered.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
                // With no listener set, the long press is not consumed and the touch can still end
                // as a normal click.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    protected abstract void convert(BaseViewHolder holder, int position, T t);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
