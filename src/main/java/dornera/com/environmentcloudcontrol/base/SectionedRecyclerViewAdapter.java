/*
 * Flattens sections into one RecyclerView list. setupIndices walks the sections and fills three
 * arrays that give each flat position its section, its index inside the section and its type.
 * getItemViewType and onBindViewHolder read these arrays and dispatch to the header, item or
 * footer hooks. The arrays are built on first use and rebuilt on notifyDataSetChanged.
 */
package dornera.com.environmentcloudcontrol.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表适配器：每组由头部、若干条目和可选的尾部组成
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative values keep these types apart from any non-negative types a subclass might use.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    //每个位置所属的组、组内位置和类型
    private int[] sectionForPosition;
    private int[] positionWithinSection;
    private int[] typeForPosition;
    private int count;

    public SectionedRecyclerViewAdapter() {
        // Only onChanged, raised by notifyDataSetChanged, rebuilds the tables. Range notifications
        // leave them as they were.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }
        });
    }

    private void setupIndices() {
        // Example: section 0 with 2 items and a footer, and section 1 with 0 items and no footer,
        // gives 4 + 1 = 5. The positions are: header s0, item (0,0), item (0,1), footer s0, header
        // s1.
        count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        typeForPosition = new int[count];
        int index = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            setPosition(index++, s, 0, TYPE_SECTION_HEADER);
            for (int i = 0; i < getItemCountForSection(s); i++) {
                setPosition(index++, s, i, TYPE_ITEM);
            }
            if (hasFooterInSection(s)) {
                // A footer's index within the section is 0. Only the type and section are used for
                // it.
                setPosition(index++, s, 0, TYPE_SECTION_FOOTER);
            }
        }
    }

    private void setPosition(int index, int section, int position, int type) {
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        typeForPosition[index] = type;
    }

    @Override
    public int getItemCount() {
        // Built on first use, because the observer only fires after a change notification.
        if (sectionForPosition == null) {
            setupIndices();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (typeForPosition == null) {
            setupIndices();
        }
        return typeForPosition[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        // Any type other than the two section types gets an item holder.
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on the tables that getItemCount or getItemViewType have already built for this
        // position.
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];
        switch (typeForPosition[position]) {
            case TYPE_SECTION_HEADER:
                onBindSectionHeaderViewHolder((H) holder, section);
                break;
            case TYPE_SECTION_FOOTER:
                onBindSectionFooterViewHolder((F) holder, section);
                break;
            default:
                onBindItemViewHolder((VH) holder, section, index);
                break;
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
