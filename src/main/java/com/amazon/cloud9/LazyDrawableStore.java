/*
 * Decodes a drawable resource into a bitmap drawable on the first getDrawable call and returns
 * that same instance on later calls.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class LazyDrawableStore {

	private final Context context;
	private final int drawableResourceId;
	private BitmapDrawable imageContainer;

	public LazyDrawableStore(int drawableResourceId, Context context) {
		this.drawableResourceId = drawableResourceId;
		this.context = context;
	}

	public Drawable getDrawable() {
		initializeIfNeeded();
		return imageContainer;
	}

	/**
	 * Synchronized, so concurrent first calls decode the resource only once; after that the null
	 * check skips decoding.
	 */
	private synchronized void initializeIfNeeded() {
		if (imageContainer == null) {
			imageContainer = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), drawableResourceId));
		}
	}

}
