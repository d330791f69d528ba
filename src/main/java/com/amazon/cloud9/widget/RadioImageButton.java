package com.amazon.cloud9.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * <p>
 * An enhanced RadioButton that lets you center a single drawable. All the default RadioButton
 * properties can be configured through XML.
 * </p>
 * 
 * <p>
 * There are a few additional features:
 * </p>
 * <ul>
 * <li>Displays a drawable with no accompanying text, centered in the RadioButton view</li>
 * <li>The RadioButton can have text beneath the drawable</li>
 * <li>The button drawable is not tied to the state of the RadioButton.</li>
 * </ul>
 * 
 * <p>
 * To use this, simply place the following in an XML layout:
 * </p>
 * 
 * <pre class="prettyprint">
 * &lt;com.amazon.cloud9.widget.RadioImageButton
 *   android:layout_width="wrap_content"
 *   android:layout_height="wrap_content"
 *   android:button="@drawable/item_drawable"
 *   android:checked="false"
 *   android:layout_gravity="center"/&gt;
 * </pre>
 */
public class RadioImageButton extends RadioButton {
	/**
	 * Becomes true once either background setter leaves a non-null background; while false,
	 * updateBackground keeps reapplying mDefaultBackground.
	 */
	private boolean mHasCustomBackground;
	private int mDefaultBackgroundBottomPadding;
	private Drawable mDefaultBackground;
	private Drawable mRawButtonDrawable;

	/**
	 * {@inheritDoc}
	 */
	public RadioImageButton(Context context) {
		super(context);
		initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	public RadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * {@inheritDoc}
	 */
	public RadioImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/** Perform some initialization on the view **/
	private void initialize() {
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Overridden so that we can track if a custom background was assigned, for example by an XML
	 * layout.
	 * </p>
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		// Read back from getBackground rather than the argument, so passing null clears the flag
		// and the default background returns.
		mHasCustomBackground = (getBackground() != null);
		updateBackground();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Overridden so that we can track if a custom background was assigned, for example by an XML
	 * layout.
	 * </p>
	 */
	@Override
	public void setBackgroundResource(int resourceId) {
		super.setBackgroundResource(resourceId);
		mHasCustomBackground = (getBackground() != null);
		updateBackground();
	}

	/**
	 * Sets the default background. Include the background padding so we can center the widget.
	 */
	void setDefaultBackground(Drawable defaultBackground, int bottomPadding) {
		mDefaultBackground = defaultBackground;
		mDefaultBackgroundBottomPadding = bottomPadding;
		updateBackground();
	}

	/**
	 * Update the internal layout any time the text is changed. This is required if text is applied
	 * after {@code setButtonDrawable}.
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		updateInternalLayout();
	}

	@Override
	public void setButtonDrawable(int drawable) {
		// The resource form goes through the Drawable overload so the drawable is recorded and
		// laid out the same way.
		setButtonDrawable(getResources().getDrawable(drawable));
	}

	@Override
	public void setButtonDrawable(Drawable drawable) {
		// Only stored, never handed to RadioButton, so the image does not follow the checked
		// state; it is shown as a top compound drawable instead.
		mRawButtonDrawable = drawable;
		updateInternalLayout();
	}

	/**
	 * Align the button drawable as the bounds change so that the button is always centered.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// With text the drawable sits above it with no inset; without text the inset depends on
		// getHeight, so it is recomputed on every size change.
		boolean shouldCenterDrawable = (mRawButtonDrawable != null && !hasText());
		if (shouldCenterDrawable) {
			centerRawButtonDrawable();
		}
	}

	private void updateInternalLayout() {
		if (mRawButtonDrawable == null) {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else if (hasText()) {
			setCompoundDrawablesWithIntrinsicBounds(null, mRawButtonDrawable, null, null);
		} else {
			centerRawButtonDrawable();
		}
	}

	/**
	 * Wrap the button drawable in a new {@link LayerDrawable} which can be used to apply offset
	 * padding to center the drawable. An internal callback is attached so that any time the
	 * wrapped drawable is invalidated we can re-apply the center.
	 */
	private void centerRawButtonDrawable() {
		// A fresh wrapper each time, so the inset is computed from the current height rather than
		// layered onto an old one.
		LayerDrawable wrapperDrawable = new LayerDrawable(new Drawable[] { mRawButtonDrawable });
		applyWrappedDrawablePadding(wrapperDrawable);
		setCompoundDrawablesWithIntrinsicBounds(null, wrapperDrawable, null, null);

		// Must come after the compound drawable is set, since that is when the TextView attaches
		// itself as the wrapper's callback.
		final Drawable.Callback originalCallback = wrapperDrawable.getCallback();
		wrapperDrawable.setCallback(new Drawable.Callback() {
			@Override
			public void invalidateDrawable(Drawable who) {
				originalCallback.invalidateDrawable(who);
				// Any invalidation of the wrapper rewraps and recenters, so a drawable whose size
				// changes stays centered.
				centerRawButtonDrawable();
			}

			@Override
			public void scheduleDrawable(Drawable who, Runnable what, long when) {
				originalCallback.scheduleDrawable(who, what, when);
			}

			@Override
			public void unscheduleDrawable(Drawable who, Runnable what) {
				originalCallback.unscheduleDrawable(who, what);
			}
		});
	}

	/**
	 * Uses the layer inset to apply a vertical padding adjustment so that the drawable is
	 * centered.
	 */
	private void applyWrappedDrawablePadding(LayerDrawable wrapperDrawable) {
		int drawableHeight = mRawButtonDrawable.getIntrinsicHeight();
		int backgroundPadding = mHasCustomBackground ? 0 : mDefaultBackgroundBottomPadding;
		// Example: view height 100, drawable 40, default bottom padding 10 gives an inset of (100
		// - 40 - 10) / 2 = 25. Before layout getHeight is 0 and the inset is negative until
		// onSizeChanged recomputes it.
		int desiredTopPadding = (getHeight() - drawableHeight - backgroundPadding) / 2;
		wrapperDrawable.setLayerInset(0, 0, desiredTopPadding, 0, 0);
	}

	/**
	 * Determine if this view currently has text.
	 */
	private boolean hasText() {
		return !TextUtils.isEmpty(getText());
	}

	private void updateBackground() {
		// We don't want to revert to a default background that we control
		// if a background was explicitly specified.
		if (!mHasCustomBackground) {
			// Calls super directly so applying our own default does not mark the background as
			// custom.
			super.setBackgroundDrawable(mDefaultBackground);
		}
	}
}
