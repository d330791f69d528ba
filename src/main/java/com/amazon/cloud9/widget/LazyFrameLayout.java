/*
 * A FrameLayout that waits to inflate its layout resource until it is first made VISIBLE or
 * inflate() is called, then adds the result as a child and tells an optional listener. The
 * resource comes from the first LazyFrameLayout styleable attribute or from setLayoutResource.
 * Changing the resource after inflation clears the children and inflates the new layout at once.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.cloud9.R;

import javax.annotation.CheckForNull;

public class LazyFrameLayout extends FrameLayout {

    @CheckForNull
    private OnInflateListener inflateListener;

    private int layoutResource;

    @CheckForNull
    private View inflatedView;

    public LazyFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LazyFrameLayout, defStyle, 0);
        try {
            // 0 means no resource was given, and inflate then throws.
            layoutResource = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Inflating before super.setVisibility means the content exists by the time the frame
        // shows. INVISIBLE and GONE do not inflate.
        if (inflatedView == null && visibility == View.VISIBLE) {
            inflate();
        }

        super.setVisibility(visibility);
    }

    public void setOnInflateListener(OnInflateListener listener) {
        inflateListener = listener;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;

        // if already setup, remove the old view and inflate a new one.
        if (inflatedView != null) {
            // removeAllViews clears every child, not only the view inflated earlier.
            removeAllViews();
            inflatedView = null;
            inflate();
        }
    }

    public void inflate() {
        // After the first inflation, further calls do nothing until setLayoutResource resets
        // inflatedView.
        if (inflatedView == null) {
            if (layoutResource == 0) {
                throw new IllegalStateException("LazyFrameLayout must have a valid layoutResource");
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with this as parent but without attaching applies this frame's layout
            // params to the root, which addView then adds explicitly.
            inflatedView = inflater.inflate(layoutResource, this, false);
            addView(inflatedView);

            if (inflateListener != null && inflatedView != null) {
                inflateListener.onInflated(inflatedView);
            }
        }
    }

    public interface OnInflateListener {
        void onInflated(View inflated);
    }
}
