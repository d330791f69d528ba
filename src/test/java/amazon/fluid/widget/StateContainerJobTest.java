/*
 * Sets up state presenters by hand and puts their views into a cover container and a row
 * container. It then checks layout, text and the accessibility description each container builds
 * from its children. The helpers fix the order each presenter needs: create, anchor, states, then
 * update.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cover and row state containers present their states.
 */
@RunWith(RobolectricTestRunner.class)
public class StateContainerJobTest {

    /**
     * Sets the id directly so a state can be built and keyed in one expression; the presenters key
     * their states by this id.
     */
    static <S extends State> S state(S state, int stateId) {
        state.mStateId = stateId;
        return state;
    }

    /**
     * Creates the presenter's view in the container's context, sets the anchor that later serves
     * as its layout params and loads the states keyed by id. Update comes last because it reads
     * those states.
     */
    static <P extends AbstractViewStatePresenter> P present(P presenter, Context context, Object anchor, State... states) {
        presenter.create(context);
        presenter.mAnchorPoint = anchor;
        for (State state : states) {
            presenter.mStates.put(state.mStateId, state);
        }
        presenter.update(context);
        return presenter;
    }

    /**
     * Reads the description as accessibility would, from a fresh node info that the container
     * fills in.
     */
    static CharSequence description(View container) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        container.onInitializeAccessibilityNodeInfo(info);
        return info.getContentDescription();
    }

    @Test
    public void coverStateContainerPresentsItsStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverStateContainer cover = new CoverStateContainer(activity, Robolectric.buildAttributeSet().build());
        // A 100 by 150 bitmap fixes the cover's size, which every width and height assertion below
        // relies on.
        cover.mCoverImage.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888)));
        // Presenters are created in the container's own presentation context rather than the
        // activity's.
        Context context = cover.getPresentationContext();

        ProgressState progress = state(new ProgressState(), R.id.f_state_action_progress);
        // Progress 1 of a maximum of 4 is 25%, the figure the description shows below.
        progress.mProgress = 1;
        progress.mMax = 4;
        ProgressStatePresenter scrim = new ProgressStatePresenter();
        scrim.mActionProgressStyle = android.R.style.Widget_ProgressBar_Horizontal;
        // The assertions show where the anchors put each view: (1, 3) makes the scrim fill the
        // cover, and (3, 3) puts the badge at the bottom right.
        present(scrim, context, new AnchorLayout.LayoutParams(1, 3), progress);
        TextStatePresenter badge = present(new TextStatePresenter(), context, new AnchorLayout.LayoutParams(3, 3),
                state(new State() { }, R.id.f_state_new));
        for (AbstractViewStatePresenter presenter : new AbstractViewStatePresenter[] {scrim, badge}) {
            // Each view is added with its anchor as layout params, which the container uses to
            // place it.
            cover.addView(presenter.mStatePresentation, (ViewGroup.LayoutParams) presenter.getAnchorPoint());
        }
        // Measured with no constraint so the container takes its size from the cover image alone.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        cover.measure(unspecified, unspecified);
        cover.layout(0, 0, cover.getMeasuredWidth(), cover.getMeasuredHeight());

        // The container takes the cover's size; the scrim covers it, the badge sits bottom right.
        assertEquals(100, cover.getWidth());
        assertEquals(150, cover.getHeight());
        assertEquals(100, scrim.mStatePresentation.getWidth());
        assertEquals(150, scrim.mStatePresentation.getHeight());
        assertEquals("New", badge.mStatePresentation.getText().toString());
        assertEquals(100, badge.mStatePresentation.getRight());
        assertEquals(150, badge.mStatePresentation.getBottom());
        // The expected text starts with the ", " separator, then the progress as a percentage,
        // then the badge's text.
        assertEquals(", 25%, New", description(cover));

        // Ready to use without a progress is refused: the scrim hides and says nothing.
        scrim.mStates.clear();
        scrim.mStates.put(R.id.f_state_ready_to_use, state(new TextState(), R.id.f_state_ready_to_use));
        // The presenter must be updated again for the changed states to take effect.
        scrim.update(context);
        assertEquals(View.GONE, scrim.mStatePresentation.getVisibility());
        // With the scrim hidden, its percentage drops out and only the separator and the badge
        // text remain.
        assertEquals(", New", description(cover));
    }

    @Test
    public void rowStateContainerPresentsItsStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated from its layout, since the constructor with a null attribute set throws, as the
        // final assertion checks.
        RowStateContainer row = (RowStateContainer) LayoutInflater.from(activity)
                .inflate(R.layout.fluid_row_state_container, null);
        Context context = row.getPresentationContext();

        TextState downloading = state(new TextState(), R.id.f_state_content_progress);
        downloading.mText = "Downloading";
        ClickableState clickable = state(new ClickableState(), R.id.f_state_keep);
        // Setting a listener makes this badge clickable, which is what leaves it out of the row's
        // description.
        clickable.mClickListener = v -> { };
        AbstractViewStatePresenter[] presenters = {
                present(new TextStatePresenter(), context, new RowStateContainer.RowAnchorPoint(), downloading),
                present(new TextStatePresenter(), context, new RowStateContainer.RowAnchorPoint(),
                        state(new State() { }, R.id.f_state_saved)),
                present(new IconStatePresenter(), context, new RowStateContainer.RowAnchorPoint(), clickable)};
        // Presenters go into the primary, secondary and tertiary containers by position.
        ViewGroup[] badgeContainers = {row.mPrimaryContainer, row.mSecondaryContainer, row.mTertiaryContainer};
        for (int i = 0; i < presenters.length; i++) {
            // A row anchor carries margin params, used as the view's layout params in its badge
            // container.
            badgeContainers[i].addView(presenters[i].mStatePresentation,
                    ((RowStateContainer.RowAnchorPoint) presenters[i].getAnchorPoint()).mMarginLayoutParams);
        }

        // The saved state carries no text of its own, yet the presenter shows "Saved" for it.
        assertEquals("Saved", ((TextView) row.mSecondaryContainer.getChildAt(0)).getText().toString());
        // The clickable badge speaks for itself, so the row leaves it out.
        assertEquals(", Downloading, Saved", description(row));

        // A row must come from a layout.
        assertThrows(IllegalArgumentException.class, () -> new RowStateContainer(activity, null));
    }
}
