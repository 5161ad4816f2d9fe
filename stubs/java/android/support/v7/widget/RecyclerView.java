/*
 * Stand-in for the support library's RecyclerView, which is served only as an AAR: a plain vertical
 * container that binds one child per adapter position, and rebinds on the adapter's
 * notifications. As in the library, a change of the whole data set binds the new positions into the
 * holders of the old ones, of the same view type where there are such. Only the members that the
 * project calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();
    /** Holders off the screen, by view type, for the next positions of that type. */
    private final Map<Integer, Queue<ViewHolder>> pool = new HashMap<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Ignored here, whereas the library lays children out through the given manager; this
     * LinearLayout always stacks them vertically.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    /**
     * Ignored here, so changes are never animated, unlike the library's default animator.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter throws here, while the library accepts null.
        adapter.recyclerView = this;
        holders.clear();
        pool.clear();
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        for (ViewHolder holder : holders) {
            pool.computeIfAbsent(holder.viewType, type -> new ArrayDeque<>()).add(holder);
        }
        holders.clear();
        // Binds every position at once, whereas the library binds only the children it lays out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            Queue<ViewHolder> free = pool.get(type);
            ViewHolder holder = free == null || free.isEmpty() ? adapter.onCreateViewHolder(this, type) : free.poll();
            holder.viewType = type;
            holders.add(holder);
            addView(holder.itemView);
            adapter.onBindViewHolder(holder, i);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebind(int start, int count) {
        for (int i = start; i < start + count && i < holders.size(); i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.rebind(positionStart, itemCount);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
