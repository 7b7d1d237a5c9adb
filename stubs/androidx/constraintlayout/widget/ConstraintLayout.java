// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (androidx.constraintlayout AAR).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Knows no constraints: every child sits at the top left, where ConstraintLayout puts a child
 * that has none. The login screen's layouts arrange their views inside one child of their own.
 */
public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
