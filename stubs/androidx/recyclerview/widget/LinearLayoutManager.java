// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (androidx.recyclerview AAR).
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Tells a RecyclerView to line its items up horizontally or vertically.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, though the library reverses item order when it is true.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
