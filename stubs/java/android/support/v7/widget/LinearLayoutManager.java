/*
 * Stand-in for the support library's LinearLayoutManager: the RecyclerView stand-in always lays its
 * children out vertically, so this only carries the context it is made with.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * The body is empty, while the library's sets a vertical, unreversed orientation.
     */
    public LinearLayoutManager(Context context) {
    }
}
