/*
 * Shows a mixed list of objects in a RecyclerView, where each row is handled by the ItemDelegate
 * registered under that item's runtime class. The delegate's getItemType returns a layout
 * resource, and that id also serves as the view type. So onCreateViewHolder inflates it directly,
 * and rows that share a layout also share recycled holders. Binding goes back to the same
 * delegate, which fills the row through the ViewHolder's cached view lookups. Delegates must be
 * registered before items are shown.
 */
package com.example.ui.adapterv1;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter whose rows are drawn by the ItemDelegate registered for the item's class.
 */
public class DelegateAdapter extends RecyclerView.Adapter<DelegateAdapter.ViewHolder> {
    private final List<Object> data = new ArrayList<>();
    /**
     * Looked up with getClass, so an item whose class only extends a registered class finds no
     * delegate.
     */
    private final Map<Class, ItemDelegate> delegates = new HashMap<>();

    public void addItemDelegate(Map<Class, ? extends ItemDelegate> map) {
        // A class that is registered again replaces its earlier delegate.
        delegates.putAll(map);
    }

    public void addAll(Collection<?> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it are not notified to the
     * RecyclerView.
     */
    public List<Object> getAllData() {
        return data;
    }

    private ItemDelegate delegateAt(int position) {
        return delegates.get(data.get(position).getClass());
    }

    @Override
    public int getItemViewType(int position) {
        return delegateAt(position).getItemType(data, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemType; it is inflated unattached because the
        // RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        delegateAt(position).handlerWayForItem(data.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches lookups by view id, so findViewById runs once per id for each holder rather than
         * on every bind.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * The view with this id must be a TextView, or the cast throws ClassCastException.
         */
        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
