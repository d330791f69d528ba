package com.amazon.cloud9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

/**
 * A subclass of {@link GridView} that facilitates navigation between list items using the keyboard
 */
public class KeyboardTabbableGridView extends GridView
{

	/**
	 * @inheritDoc
	 */
	public KeyboardTabbableGridView(Context context)
	{
		super(context);
	}

	/**
	 * @inheritDoc
	 */
	public KeyboardTabbableGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @inheritDoc
	 */
	public KeyboardTabbableGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When handleKey consumes the tab, GridView's own key handling does not run for that
		// event.
		return handleKey(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		// repeatCount is ignored, so each call moves the selection by at most one item.
		return handleKey(keyCode, event) || super.onKeyMultiple(keyCode, repeatCount, event);
	}

	/**
	 * Moves the selection with the tab key: tab selects the next item, shift+tab the previous one.
	 *
	 * @param keyCode
	 *            the keyCode of the pressed key
	 * @param event
	 *            the associated key event
	 * @return true iff the tab key has been used to move the selection
	 */
	private boolean handleKey(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_TAB)
		{
			// This is INVALID_POSITION (-1) when nothing is selected. Then tab selects item 0,
			// because -1 < count - 1 whenever count >= 1, and shift+tab does nothing.
			int selectedPosition = this.getSelectedItemPosition();

			if (event.hasNoModifiers())
			{ // tab to the item on the right
				// On the last item this falls through and returns false, so GridView handles the
				// tab.
				if (this.getSelectedItemPosition() < this.getCount() - 1)
				{
					this.setSelection(1 + selectedPosition);
					return true;
				}
			}
			else
			if (event.hasModifiers(KeyEvent.META_SHIFT_ON))
			{ // tab to the item on the left
				if (selectedPosition > 0)
				{
					this.setSelection(selectedPosition - 1);
					return true;
				}
			}
		}

		return false;
	}

}
