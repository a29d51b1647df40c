package androidx.recyclerview;

public final class R {
  private R() {
  }

  public static final class attr {
    /**
     *  Must be set to true to enable fast scrolling.
     */
    public static final int fastScrollEnabled=0x7f040219;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int fastScrollHorizontalThumbDrawable=0x7f04021a;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int fastScrollHorizontalTrackDrawable=0x7f04021b;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int fastScrollVerticalThumbDrawable=0x7f04021c;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int fastScrollVerticalTrackDrawable=0x7f04021d;
    /**
     *  Controls how items are laid out in the RecyclerView. Possible values are grid, linear,
     *  staggeredGrid, none, and the fully qualified name of a LayoutManager subclass.
     */
    public static final int layoutManager=0x7f0402c0;
    public static final int recyclerViewStyle=0x7f040407;
    /**
     *  Controls whether to reverse item layout. Has no effect unless layoutManager is set.
     */
    public static final int reverseLayout=0x7f04040f;
    /**
     *  In a grid, tells how many items to position in a single row (or column for horizontal layouts).
     *  Has no effect unless layoutManager is set to grid.
     */
    public static final int spanCount=0x7f040469;
    /**
     *  In a linear list, tells whether to apply bottom/right-alignment to the view's contents.
     *  Has no effect unless layoutManager is set to a linear list.
     */
    public static final int stackFromEnd=0x7f040478;

    private attr() {
    }
  }
  public static final class dimen {
    /**
     *  Thickness of the track and thumb for vertical fast scroller.
     */
    public static final int fastscroll_default_thickness=0x7f070103;
    /**
     *  Margin for the vertical fast scroller when it is visible.
     */
    public static final int fastscroll_margin=0x7f070104;
    /**
     *  The minimum amount of vertical space that the fast scroller has to occupy.
     */
    public static final int fastscroll_minimum_range=0x7f070105;
    /**
     *  Amount to ramp down the speed of the item touch scrolling near the edges.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f070119;
    /**
     *  Velocity to scroll with when the dragged views are near the edges.
     */
    public static final int item_touch_helper_swipe_escape_max_velocity=0x7f07011a;
    /**
     *  Minimum velocity that'll be used for scrolling when user is away from the edges while dragging.
     */
    public static final int item_touch_helper_swipe_escape_velocity=0x7f07011b;

    private dimen() {
    }
  }
  public static final class id {
    public static final int item_touch_helper_previous_elevation=0x7f0a0412;

    private id() {
    }
  }
  public static final class styleable {
    /**
     *  Default value for android:clipToPadding.
     */
    public static final int RecyclerView_android_clipToPadding=1;
    /**
     *  Default value for   android:descendantFocusability.
     */
    public static final int RecyclerView_android_descendantFocusability=2;
    /**
     *  Default value for android:orientation.
     */
    public static final int RecyclerView_android_orientation=0;
    /**
     *  Must be set to true to enable fast scrolling.
     */
    public static final int RecyclerView_fastScrollEnabled=3;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable=4;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable=5;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int RecyclerView_fastScrollVerticalThumbDrawable=6;
    /**
     *  Must be set to a valid drawable resource to enable fast scrolling.
     */
    public static final int RecyclerView_fastScrollVerticalTrackDrawable=7;
    /**
     *  Controls how items are laid out in the RecyclerView. Possible values are grid, linear,
     *  staggeredGrid, none, and the fully qualified name of a LayoutManager subclass.
     */
    public static final int RecyclerView_layoutManager=8;
    /**
     *  Controls whether to reverse item layout. Has no effect unless layoutManager is set.
     */
    public static final int RecyclerView_reverseLayout=9;
    /**
     *  In a grid, tells how many items to position in a single row (or column for horizontal layouts).
     *  Has no effect unless layoutManager is set to grid.
     */
    public static final int RecyclerView_spanCount=10;
    /**
     *  In a linear list, tells whether to apply bottom/right-alignment to the view's contents.
     *  Has no effect unless layoutManager is set to a linear list.
     */
    public static final int RecyclerView_stackFromEnd=11;
    /**
     * Attributes that can be used with a RecyclerView.
     *          <p>This may also be used to style an RecyclerView.</p>
     *          <p>Note: a theme attribute for styling a RecyclerView as a whole is applied to RecyclerViews
     *          using androidx:recyclerViewStyle.</p>
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #RecyclerView_android_clipToPadding androidx.recyclerview.widget:clipToPadding}</code></td><td><code></code></td></tr>
     * <tr><td><code>{@link #RecyclerView_android_descendantFocusability androidx.recyclerview.widget:descendantFocusability}</code></td><td><code></code></td></tr>
     * <tr><td><code>{@link #RecyclerView_android_orientation androidx.recyclerview.widget:orientation}</code></td><td> Default value for android:orientation.</td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollEnabled androidx.recyclerview.widget:fastScrollEnabled}</code></td><td> Must be set to true to enable fast scrolling.</td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalThumbDrawable androidx.recyclerview.widget:fastScrollHorizontalThumbDrawable}</code></td><td> Must be set to a valid drawable resource to enable fast scrolling.</td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalTrackDrawable androidx.recyclerview.widget:fastScrollHorizontalTrackDrawable}</code></td><td> Must be set to a valid drawable resource to enable fast scrolling.</td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollVerticalThumbDrawable androidx.recyclerview.widget:fastScrollVerticalThumbDrawable}</code></td><td> Must be set to a valid drawable resource to enable fast scrolling.</td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollVerticalTrackDrawable androidx.recyclerview.widget:fastScrollVerticalTrackDrawable}</code></td><td> Must be set to a valid drawable resource to enable fast scrolling.</td></tr>
     * <tr><td><code>{@link #RecyclerView_layoutManager androidx.recyclerview.widget:layoutManager}</code></td><td> Controls how items are laid out in the RecyclerView.</td></tr>
     * <tr><td><code>{@link #RecyclerView_reverseLayout androidx.recyclerview.widget:reverseLayout}</code></td><td> Controls whether to reverse item layout.</td></tr>
     * <tr><td><code>{@link #RecyclerView_spanCount androidx.recyclerview.widget:spanCount}</code></td><td> In a grid, tells how many items to position in a single row (or column for horizontal layouts).</td></tr>
     * <tr><td><code>{@link #RecyclerView_stackFromEnd androidx.recyclerview.widget:stackFromEnd}</code></td><td> In a linear list, tells whether to apply bottom/right-alignment to the view's contents.</td></tr>
     * </table>
     *
     * @see #RecyclerView_android_clipToPadding
     * @see #RecyclerView_android_descendantFocusability
     * @see #RecyclerView_android_orientation
     * @see #RecyclerView_fastScrollEnabled
     * @see #RecyclerView_fastScrollHorizontalThumbDrawable
     * @see #RecyclerView_fastScrollHorizontalTrackDrawable
     * @see #RecyclerView_fastScrollVerticalThumbDrawable
     * @see #RecyclerView_fastScrollVerticalTrackDrawable
     * @see #RecyclerView_layoutManager
     * @see #RecyclerView_reverseLayout
     * @see #RecyclerView_spanCount
     * @see #RecyclerView_stackFromEnd
     */
    public static final int[] RecyclerView={
      0x010100c4, 0x010100eb, 0x010100f1, 0x7f040219,
      0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d,
      0x7f0402c0, 0x7f04040f, 0x7f040469, 0x7f040478
    };

    private styleable() {
    }
  }
}
