// Stand-in for androidx.percentlayout.widget.PercentLayoutHelper (androidx percentlayout library):
// holds the percent sizes of a child; a negative value means the child keeps its own size.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    public static class PercentLayoutInfo {

        /** Width as a fraction (0..1) of the parent's width. */
        public float widthPercent = -1f;
    }
}
