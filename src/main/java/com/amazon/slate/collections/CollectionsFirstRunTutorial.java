/*
 * Appends the first-run tutorial layout to a parent view and wires its positive and demo-video
 * buttons to listeners from the caller, with all work done in the constructor. mTutorialView holds
 * the inflated view; when it is empty no button is wired.
 */
package com.amazon.slate.collections;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import gen.base_module.R;

import java.util.Optional;
import java.util.function.Consumer;

/** Initialize the Tutorial Dialog view in an existing view group. */
public final class CollectionsFirstRunTutorial {
    public final Optional mTutorialView;

    public CollectionsFirstRunTutorial(
            ViewGroup parentView,
            SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener positiveButtonListener,
            SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener demoVideoListener) {
        ViewStub viewStub =
                new ViewStub(
                        parentView.getContext(), R.layout.collections_tutorial_first_view);
        // ViewStub.inflate throws IllegalStateException when the stub has no parent, so it is
        // added first; index getChildCount appends it as the last child, and inflate puts the
        // layout in its place.
        parentView.addView(viewStub, parentView.getChildCount());
        mTutorialView = Optional.ofNullable(viewStub.inflate());
        if (!mTutorialView.isPresent()) {
            return;
        }
        // Either button may be missing from the layout, and each listener is set only when its
        // view is found.
        Optional positiveButton =
                Optional.ofNullable(
                        ((View) mTutorialView.get()).findViewById(R.id.positive_button));
        Optional.ofNullable(
                        (Button) ((View) mTutorialView.get()).findViewById(R.id.demo_video))
                .ifPresent(
                        new Consumer() {
                            @Override
                            public final void accept(Object button) {
                                ((Button) button).setOnClickListener(demoVideoListener);
                            }
                        });
        positiveButton.ifPresent(
                new Consumer() {
                    @Override
                    public final void accept(Object button) {
                        ((View) button).setOnClickListener(positiveButtonListener);
                    }
                });
    }
}
