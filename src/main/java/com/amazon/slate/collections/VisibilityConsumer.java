/*
 * Consumer that sets a View's visibility from a mode fixed at construction; a non-View argument
 * throws ClassCastException.
 */
package com.amazon.slate.collections;

import android.view.View;

import java.util.function.Consumer;

/** Hides the given view for class id 0 and shows it otherwise. */
public final class VisibilityConsumer implements Consumer {
    public final int classId;

    public VisibilityConsumer(int classId) {
        this.classId = classId;
    }

    @Override
    public final void accept(Object view) {
        // GONE also frees the view's layout space, and every classId other than 0, negative ones
        // included, makes the view visible.
        switch (classId) {
            case 0:
                ((View) view).setVisibility(View.GONE);
                return;
            default:
                ((View) view).setVisibility(View.VISIBLE);
                return;
        }
    }
}
