package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ToggleButton;

import gen.base_module.R;

/**
 * <p>
 * <i>Downloaded Toggle</i> container allowing a user to toggle between {@code All}
 * and {@code Downloaded}-only views of a collection.
 * </p>
 */
@SuppressWarnings("javadoc")
public class DownloadedToggle extends ToggleGroup {

    /**
     * Through this class's public methods the children stay fixed: index 0 is this button and
     * index 1 the Downloaded button, since every add and remove override here throws.
     */
    public final ToggleButton mAllButton;
    public final ToggleButton mDownloadedButton;

    /**
     * Construct a Downloaded Toggle container.
     *
     * @param context Context to be used to inflate the toggle group and buttons.
     * @param attrs   Optional {@link android.util.AttributeSet} to be used to configure the behavior of
     *                the filter container
     */
    public DownloadedToggle(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.f_downloadedToggleStyle);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with this parent but without attaching gives the buttons layout params
        // generated for this container, without adding them yet.
        mAllButton = (ToggleButton) inflater.inflate(R.layout.f_downloaded_toggle_all, this, false);
        mDownloadedButton = (ToggleButton) inflater.inflate(R.layout.f_downloaded_toggle_downloaded, this, false);

        // Goes to the parent class directly, bypassing the throwing overrides in this class.
        super.addView(mAllButton, 0, mAllButton.getLayoutParams());
        super.addView(mDownloadedButton, 1, mDownloadedButton.getLayoutParams());
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Replaces whatever class name the parent set, so accessibility services see this type.
        event.setClassName(DownloadedToggle.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DownloadedToggle.class.getName());
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Unsupported child view operations
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls. This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support adding views This method throws unconditionally.
     */
    @Override
    public final void addView(View child) {
        // Every add overload here throws, so outside code cannot change the two children through
        // them.
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support adding views This method throws unconditionally.
     */
    @Override
    public final void addView(View child, int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support adding views This method throws unconditionally.
     */
    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        // Child views declared inside this element in layout XML fail here, since the inflater
        // adds them through this overload.
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support adding views This method throws unconditionally.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support adding views This method throws unconditionally.
     */
    @Override
    public final void addView(View child, int width, int height) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support removing views This method throws unconditionally.
     */
    @Override
    public final void removeAllViews() {
        // The remove overloads all throw as well, so the All and Downloaded buttons cannot be
        // taken out through them.
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support removing views This method throws unconditionally.
     */
    @Override
    public final void removeAllViewsInLayout() {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support removing views This method throws unconditionally.
     */
    @Override
    public final void removeView(View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support removing views This method throws unconditionally.
     */
    @Override
    public final void removeViewAt(int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support removing views This method throws unconditionally.
     */
    @Override
    public final void removeViewInLayout(View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support removing views This method throws unconditionally.
     */
    @Override
    public final void removeViews(int start, int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    /**
     * A {@code DownloadedToggle} exposes a canned set of labels/controls.  This operation is not supported.
     *
     * @throws UnsupportedOperationException A Downloaded Toggle control does not support removing views This method throws unconditionally.
     */
    @Override
    public final void removeViewsInLayout(int start, int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }
}
