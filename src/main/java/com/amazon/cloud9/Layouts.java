/*
 * Shared layout parameter constants, held in a class that cannot be instantiated.
 */
package com.amazon.cloud9;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public final class Layouts {

	/**
	 * Each constant is a single mutable instance shared by every view that uses it, so changing a
	 * field on it affects all of those views.
	 */
	public static final ViewGroup.LayoutParams MAXIMIZE = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public static final ViewGroup.LayoutParams MINIMIZE = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


	/**
	 * The FrameLayout variant adds centered gravity to the fill-parent size.
	 */
	public static final FrameLayout.LayoutParams MAXIMIZE_GRAVITY_CENTER = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	private Layouts() {
		//Restricting instantiation to self
	}

}
