package com.amazon.cloud9.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;

import javax.annotation.CheckForNull;

/**
 * Saves and restores the scroll state of an abs list view.
 *
 * Usage: add the following to your activity/fragment. Call {@link #save()}
 * when saving the state of the view and call {@link #restore(Parcelable)}
 * afterwards.
 * <pre>{@code
 * AbsListStateManager stateManager = new AbsListStateManager(absListView);
 *
 * @Override
 * public void onSaveInstanceState(Bundle outState) {
 *   outState.putParcelable("ListState", stateManager.save());
 * }
 *
 * @Override
 * public void onRestoreInstanceState(Bundle savedInstanceState) {
 *   stateManager.restore(savedInstanceState.getParcelable("ListState"));
 * }
 * }</pre>
 *
 * When the first visible item was the top of the list, the state is restored
 * by smooth scrolling to the first item instead of using the list view's own
 * restore.
 */
public class AbsListStateManager {

    /**
     * The list whose scroll position is saved and restored; fixed for the life of this manager.
     */
    private final AbsListView listView;

    public AbsListStateManager(AbsListView listView){
        this.listView = listView;
    }

    public Parcelable save(){
        final Parcelable superState = listView.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);

        savedState.index = listView.getFirstVisiblePosition();

        // An offset is recorded only when the list starts at position 0. Otherwise it stays 0 and
        // restore falls back to the list's own saved state.
        if(savedState.index == 0) {
            final View firstChild = listView.getChildAt(0);
            if (firstChild == null) {
                savedState.offset = 0;
            } else {
                // A child scrolled above the top edge has a negative top. For example, -30 saves
                // -30, while a top of 12 (such as padding) saves 0.
                savedState.offset = Math.min(firstChild.getTop(), 0);
            }
        }

        return savedState;
    }

    public void restore(@CheckForNull Parcelable state){
        if(state != null){
            // Accepts only what save() returned. Any other Parcelable fails this cast, and a null
            // state is ignored.
            final SavedState savedState = (SavedState) state;
            if(savedState.index == 0){
               // A duration of 0 makes the jump immediate. The list's own saved state is ignored
               // on this path.
               listView.smoothScrollToPositionFromTop(savedState.index, savedState.offset, 0);
            } else {
                listView.onRestoreInstanceState(savedState.getSuperState());
            }
        }
    }

    private static class SavedState extends View.BaseSavedState {
        int index;
        int offset;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            this.index = in.readInt();
            this.offset = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The write order must match the read order in the Parcel constructor.
            dest.writeInt(index);
            dest.writeInt(offset);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
