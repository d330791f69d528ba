/*
 * Extends the support DrawerLayout so the content view slides sideways by the drawer's width as a
 * drawer opens, while touch, focus and accessibility are confined to the drawers. One internal
 * listener is registered with the base class at construction; it moves the content on each slide,
 * blocks the content's focus on open, restores it on close, and forwards every event to the
 * listener set by callers. Touch handling stops intercepting multi-touch gestures and closes the
 * drawers when a down event lands on the content while a drawer is open. An accessibility delegate
 * exposes only the drawers and the nav menu button while a drawer is open.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import com.amazon.cloud9.R;
import com.google.common.base.Objects;

import javax.annotation.CheckForNull;

/**
 * This class is a custom implementation of DrawerLayout that shifts the content view along with
 * the drawer.
 */
public class ShiftyDrawerLayout extends DrawerLayout
{

	/**
	 * Caller's listener, fed by ShiftyDrawerListener; while null, events are not forwarded.
	 */
	@CheckForNull
	private DrawerListener listener = null;
	/**
	 * Set when a second pointer lands with no drawer open and cleared on the next DOWN, UP or
	 * CANCEL; while set, onInterceptTouchEvent returns false.
	 */
	private boolean isMultiTouchGesture = false;
	@CheckForNull
	private View navMenuButton = null;

	public ShiftyDrawerLayout(final Context context)
	{
		super(context);
		initialize();
	}

	public ShiftyDrawerLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	public ShiftyDrawerLayout(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize()
	{
		// Goes to super because the override below only stores the caller's listener, so this
		// internal listener is the one the base class calls.
		super.setDrawerListener(new ShiftyDrawerListener());
		ViewCompat.setAccessibilityDelegate(this, new ShiftyDrawerLayoutAccessibilityDelegate());
	}

	@Override
	public void setDrawerListener(final DrawerListener listener)
	{
		/* The internal ShiftyDrawerListener stays registered with DrawerLayout and forwards
		 * events to this listener.
		 */
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		boolean shouldIntercept = false;

		// The masked action is needed because ACTION_POINTER_DOWN carries the pointer index in its
		// upper bits.
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				isMultiTouchGesture = false;
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// A second pointer went down: treat the rest of the gesture as multi-touch
				// and stop intercepting it while no drawer is open.
				if (!this.isMultiTouchGesture && !hasOpenDrawer())
				{
					this.isMultiTouchGesture = true;
					closeDrawers();
				}

				break;
			}
		}

		// During a multi-touch gesture the base class is never asked, so children get the whole
		// gesture; on the final ACTION_UP the flag has just been cleared, so the base class does
		// see that event.
		if (!this.isMultiTouchGesture)
		{
			shouldIntercept = super.onInterceptTouchEvent(ev);
		}

		return shouldIntercept;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		// The base class handles dragging first; its return value is ignored.
		super.onTouchEvent(ev);

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Touching the content while a drawer is open closes the drawers.
				if (hasOpenDrawer() && isContentUnder(ev))
				{
					closeDrawers();
				}
			}
		}

		// Always consumes the event so the layout keeps receiving the rest of the gesture.
		return true;
	}

	private boolean hasOpenDrawer()
	{
		// Both absolute sides are checked, so a drawer declared with START or END gravity is
		// covered too.
		return (isDrawerOpen(Gravity.LEFT) || isDrawerOpen(Gravity.RIGHT));
	}

	@CheckForNull
	private View getContentView()
	{
		View content = null;

		final int childCount = getChildCount();
		// Picks the first child with no gravity, or yields null when every child has one.
		for (int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);

			if (isContentView(child))
			{
				content = child;
				break;
			}
		}

		return content;
	}

	private static boolean isDrawerView(final View view)
	{
		boolean drawerView = false;

		final int gravity = getGravity(view);
		// START and END resolve through the layout direction, so START becomes RIGHT in a
		// right-to-left layout and the bit tests below see only LEFT or RIGHT.
		final int absoluteGravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view));
		if ((absoluteGravity & Gravity.LEFT) != 0 || (absoluteGravity & Gravity.RIGHT) != 0)
		{ // Compare Horizontal Gravities because of a left or right drawer
			drawerView = true;
		}

		return drawerView;
	}

	private static boolean isContentView(final View view)
	{
		boolean contentView = false;

		final int gravity = getGravity(view);
		if (gravity == Gravity.NO_GRAVITY)
		{
			contentView = true;
		}

		return contentView;
	}

	private static int getGravity(final View view)
	{
		// Precondition: each child's layout params are DrawerLayout.LayoutParams, or the cast
		// throws ClassCastException.
		return ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity;
	}

	private boolean isContentUnder(final MotionEvent ev)
	{
		boolean isContentUnder = false;

		final View content = getContentView();
		if (content != null)
		{
			// Event coordinates are relative to this layout, the same frame as the content's
			// edges; those edges come from layout and exclude the translation set in
			// onDrawerSlide.
			final float x = ev.getX();
			final float y = ev.getY();

			/* The following checks to see if the touch point lands on the content.
			 */
			isContentUnder = x >= content.getLeft() && x < content.getRight() && y >= content.getTop() && y < content.getBottom();
		}

		return isContentUnder;
	}

	private class ShiftyDrawerLayoutAccessibilityDelegate extends AccessibilityDelegateCompat
	{

		/**
		 * Scratch rectangle reused by shallowCopyNodeInfo for both bounds copies.
		 */
		private final Rect rect = new Rect();

		@Override
		public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
		{
			// With no drawer open, the default delegate builds the node unchanged.
			if (!hasOpenDrawer())
			{
				super.onInitializeAccessibilityNodeInfo(host, info);

			}
			else
			{

				// The default delegate fills a copy; only the fields copied by shallowCopyNodeInfo
				// reach info, and its children are chosen below.
				final AccessibilityNodeInfoCompat superNode = AccessibilityNodeInfoCompat.obtain(info);
				try
				{
					super.onInitializeAccessibilityNodeInfo(host, superNode);
					info.setSource(host);
					final ViewParent parent = ViewCompat.getParentForAccessibility(host);
					if (parent instanceof View)
					{
						info.setParent((View) parent);
					}

					shallowCopyNodeInfo(superNode, info);
				}
				finally
				{
					// Recycled in finally so the pooled copy is returned even if filling it
					// throws.
					superNode.recycle();
				}

				// looks up the nav menu button once and adds it as a child
				if (navMenuButton == null)
				{
					// Looked up lazily and cached; a null result is looked up again on the next
					// call.
					navMenuButton = findViewById(R.id.nav_menu_button);
				}
				if (navMenuButton != null)
				{
					info.addChild(navMenuButton);
				}

				final int childCount = getChildCount();
				for (int i = 0; i < childCount; i++)
				{
					final View child = getChildAt(i);
					if (isDrawerView(child))
					{ // only drawer views are added as children
						// The content view is left out, so accessibility services reach only the
						// drawers and the button.
						info.addChild(child);
					}
				}
			}
		}

		@Override
		public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event)
		{
			/* While a drawer is open, only events from drawer views or the nav menu button are
			 * sent.
			 */
			return hasOpenDrawer() && !isDrawerView(child) && !isNavMenuButton(event)
					? false
					: super.onRequestSendAccessibilityEvent(host, child, event);
		}

		private boolean isNavMenuButton(AccessibilityEvent event)
		{
			// Matches by content description with null-safe equality, so any event whose
			// description equals the button's counts as the button's.
			return event != null
					&& navMenuButton != null
					&& Objects.equal(event.getContentDescription(), navMenuButton.getContentDescription());
		}

		private void shallowCopyNodeInfo(final AccessibilityNodeInfoCompat from, final AccessibilityNodeInfoCompat into)
		{
			// Each set call reads the rect before it is refilled for the next bounds kind.
			from.getBoundsInParent(this.rect);
			into.setBoundsInParent(this.rect);
			from.getBoundsInScreen(this.rect);
			into.setBoundsInScreen(this.rect);
			into.setVisibleToUser(from.isVisibleToUser());
			into.setPackageName(from.getPackageName());
			into.setClassName(from.getClassName());
			into.setContentDescription(from.getContentDescription());
			into.setEnabled(from.isEnabled());
			into.setClickable(from.isClickable());
			into.setFocusable(from.isFocusable());
			into.setFocused(from.isFocused());
			into.setAccessibilityFocused(from.isAccessibilityFocused());
			into.setSelected(from.isSelected());
			into.setLongClickable(from.isLongClickable());
			// getActions returns a bitmask, so all of the source's actions are added in one call.
			into.addAction(from.getActions());
		}
	}

	private final class ShiftyDrawerListener implements DrawerListener
	{

		/**
		 * Captured in onDrawerOpened and restored in onDrawerClosed, so each close restores the
		 * value saved by the latest open.
		 */
		private int contentViewDescendantFocusability;

		@Override
		public void onDrawerClosed(View drawerView)
		{
			if (listener != null)
			{
				listener.onDrawerClosed(drawerView);
			}

			final View contentView = getContentView();
			if (contentView instanceof ViewGroup)
			{
				final ViewGroup contentViewGroup = (ViewGroup) contentView;
				contentViewGroup.setDescendantFocusability(this.contentViewDescendantFocusability);
			}
		}

		@Override
		public void onDrawerOpened(View drawerView)
		{
			if (listener != null)
			{
				listener.onDrawerOpened(drawerView);
			}

			// Focus moves into the opened drawer before the content's descendants are blocked.
			drawerView.requestFocus();

			final View contentView = getContentView();
			if (contentView instanceof ViewGroup)
			{
				final ViewGroup contentViewGroup = (ViewGroup) contentView;
				this.contentViewDescendantFocusability = contentViewGroup.getDescendantFocusability();
				// Keeps focus from reaching any view inside the content while the drawer is open.
				contentViewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset)
		{
			final View content = getContentView();
			if (content != null)
			{
				// True for a drawer on the absolute left, such as a START drawer in a
				// left-to-right layout.
				final boolean isLeftDrawerOpening = (GravityCompat.getAbsoluteGravity(getGravity(drawerView), ViewCompat.getLayoutDirection(drawerView)) & Gravity.LEFT) == Gravity.LEFT;
				// A left drawer 300 px wide at slideOffset 0.5 gives 150, placing the content at x
				// 150; a right drawer gives -150, and offset 0 returns the content to x 0.
				final float xAmount = (isLeftDrawerOpening ? +1.0f : -1.0f) * slideOffset * drawerView.getWidth();
				content.setX(xAmount);
			}

			if (listener != null)
			{
				// Forwarded only after the content has been moved.
				listener.onDrawerSlide(drawerView, slideOffset);
			}
		}

		@Override
		public void onDrawerStateChanged(int newState)
		{
			if (listener != null)
			{
				listener.onDrawerStateChanged(newState);
			}
		}
	}

}
