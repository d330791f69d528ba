package com.amazon.slate.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces the rows of a vertical list: a gap of 8dp below each row but the last. */
public class VerticalListItemDecorator extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public VerticalListItemDecorator(Context context) {
        mSpacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = mSpacing;
        }
    }
}
