package com.amazon.cloud9.tutorial;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.R;
import com.amazon.cloud9.StricterMode;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * JitTutorial provides functionality for presenting a tutorial. It finds the
 * root content view and places a full-screen view there to handle user input.
 * If a given step in the tutorial has a view in, say, a menu on the base View
 * (e.g. the action bar, the bottom bar), this class does NOT take care of
 * making that root JitTutorialView pass along input events to that view so it
 * only makes sense to use as a tutorial on views that are in that map.
 *
 * To use it, just instantiate it and the setup is done. It will place itself
 * over the existing content so just give it a callback for completing the
 * tutorial - at that point you can do whatever you want to do (e.g. move to a
 * real tab for the user to use). To actually show it, call maybeShowTutorial.
 */
public class JitTutorial {
    /**
     * Inflated once in the constructor; maybeShowTutorial only attaches this same instance, so
     * steps and listeners added here carry over to what is shown.
     */
    private final JitTutorialView tutorialView;
    private final Activity activity;

    public interface TutorialCompleteListener {
        /**
         * Called when the tutorial has been completed.
         *
         * If the user tapped the last step's "Next Step" button, wasManuallyClosed
         * will be false. If they clicked the skip button, wasManuallyClosed will be true.
         *
         * @param wasManuallyClosed - did the user tap the skip button?
         */
        void onTutorialComplete(boolean wasManuallyClosed);
    }

    /**
     * Empty steps are rejected with IllegalArgumentException; a null list fails on the isEmpty
     * call instead.
     */
    public JitTutorial(Activity activity, List<JitTutorialStep> steps, int jitTutorialOverlayId) {
        Preconditions.checkArgument(!steps.isEmpty(),
                "List of steps must contain at least one step");
        this.activity = activity;

        // Inflated with no parent, so nothing shows until maybeShowTutorial adds it to the content
        // view.
        tutorialView = (JitTutorialView) LayoutInflater.from(activity).inflate(
                jitTutorialOverlayId, null);
        tutorialView.addSteps(steps);
    }

    public JitTutorial(Activity activity, List<JitTutorialStep> steps) {
        this(activity, steps, R.layout.jit_tutorial_overlay);
    }

    /**
     * Steps are added before the listener is registered.
     */
    public JitTutorial(Activity activity, List<JitTutorialStep> steps,
            TutorialCompleteListener tutorialCompleteListener, int jitTutorialOverlayResId) {
        this(activity, steps, jitTutorialOverlayResId);
        tutorialView.addTutorialCompleteListener(tutorialCompleteListener);
    }

    public JitTutorial(Activity activity, List<JitTutorialStep> steps,
            TutorialCompleteListener tutorialCompleteListener) {
        this(activity, steps);
        tutorialView.addTutorialCompleteListener(tutorialCompleteListener);
    }

    /**
     * Show the tutorial. If it is already visible, this call essentially noops.
     * @return true if this is called and we placed a tutorial
     */
    public boolean maybeShowTutorial() {
        // Adds a view to the hierarchy, so it must run on the main thread.
        StricterMode.expectMainThread();
        boolean tutorialShown = false;

        // With tutorials disabled this returns false and nothing is added.
        if (BrowserUiFeatures.ENABLE_TUTORIALS) {
            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            // Only the topmost child is checked. With no children getChildAt returns null, which
            // fails the instanceof test, so the overlay is added.
            View childView = rootView.getChildAt(rootView.getChildCount() - 1);
            if (!(childView instanceof JitTutorialView)) {
                rootView.addView(tutorialView);
                tutorialShown = true;
            }
        }
        return tutorialShown;
    }
}
