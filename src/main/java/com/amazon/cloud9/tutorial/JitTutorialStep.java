package com.amazon.cloud9.tutorial;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import com.amazon.cloud9.browsing.BrowserOptionsMenuStateChangedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.navigation.NavigationDrawerState;
import com.amazon.cloud9.navigation.NavigationDrawerStateChangedEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * An atomic unit of the tutorial, JitTutorialStep encapsulates the information
 * for displaying a single step on the screen, including the location and size
 * of its target.
 *
 * Considering the visual looks, service layer can use the builder to customize
 * some parts of the tutorial step.
 */
public class JitTutorialStep {

    /** The different ways a text JitTextLocation can change the location of the text view */
    public static enum JitTextLocation {
        LEFT,
        ABOVE,
        RIGHT,
        BELOW,
        CENTER
    }

    /** The view whose location is used for positioning the hole, cursor, and text view */
    private final View targetView;

    /** Title header at top of text area */
    private final String title;

    /** Detailed description of the step's content */
    private final String description;

    /** The amount of padding around the target we have on each side, as a percent of the
     *  smaller of the target's width or height.
     */
    private final int rectPaddingPercent;

    /** If non-null, forces the text area to use the given location */
    private final JitTextLocation textLocation;

    /** Should we pass along touches when they occur in the area where the padding goes? */
    private final boolean includePaddingInTouch;

    /**
     * If this is true, this step's target view will be touchable
     */
    private final boolean includeAccessibleTargetView;

    /**
     * If this is true, step's soft key bar will be shown at bottom.
     */
    private final boolean showSoftkeyBar;

    /**
     * If this is true, step's targetView's location is also its touch position.
     */
    private final boolean noTouchableArea;

    /** Description overide for accessibility when this step is active */
    private final String accessibilityDescription;

    /** Event that marks this step as in progress */
    private final JitTutorialEvent inProgressEvent;

    /** Event that marks this step as completed */
    private final JitTutorialEvent completionEvent;

    /** Event that resets this step */
    private final JitTutorialEvent resetEvent;

    /**
     * If non-null, a view covering a portion of targetView. The target rectangle is
     * kept from extending beyond the left of this view.
     */
    private final @CheckForNull View coverView;

    /** Should the rectangle highlight feature be on or off */
    private boolean showHighlightRect = true;

    /** Should the dotted lines be shown */
    private boolean showDotedLines = true;

    /** Should the text overlay be on top of the target */
    private boolean isTextOnTarget = false;

    /** The event manager to use for getting completion & progress events */
    private final EventManager eventManager;

    /** Is this step the current one? */
    private boolean active;

    private JitTutorialEventListener eventListener;

    /**
     * customized animation parameter list.
     */
    private List<Pair<AnimatorSet, Integer>> customizedAnimation;

    /**
     * customized pointing hand orientation
     */
    private int pointingHandRid = -1;

    /** Enum over the events fireable from the JIT tutorial as part of transitions */
    public enum JitTutorialEvent {
        /**
         * Matched against Boolean.toString(isImmersed()), so this fires only when immersion
         * becomes true.
         */
        TAB_IMMERSION_ENTERED(Boolean.toString(true), TabImmersionChangedEvent.class),
        NAVIGATION_DRAWER_OPENED(NavigationDrawerState.OPENED.name(),
                NavigationDrawerStateChangedEvent.class),
        NAVIGATION_DRAWER_CLOSED(NavigationDrawerState.CLOSED.name(),
                NavigationDrawerStateChangedEvent.class),
        NAVIGATION_DRAWER_SLIDING(NavigationDrawerState.SLIDING.name(),
                NavigationDrawerStateChangedEvent.class),
        BROWSER_OPTIONS_MENU_OPENED(
                BrowserOptionsMenuStateChangedEvent.BrowserOptionsMenuState.OPENED.name(),
                BrowserOptionsMenuStateChangedEvent.class);

        /**
         * Several events share a state name such as OPENED, so checkEvent matches on both the name
         * and eventClass.
         */
        private final String eventName;
        private final Class<?> eventClass;

        private JitTutorialEvent(String eventName, Class<?> eventClass) {
            this.eventName = eventName;
            this.eventClass = eventClass;
        }
    }

    /** Event listener used with EventManager to know when the tutorial step is complete */
    private class JitTutorialEventListener implements BrowserOptionsMenuStateChangedEvent.Listener,
            TabImmersionChangedEvent.Listener, NavigationDrawerStateChangedEvent.Listener {

        @Override
        public void onStateChanged(NavigationDrawerStateChangedEvent changeEvent) {
            checkEvent(changeEvent.getDrawerState().name(), changeEvent.getClass());
        }

        @Override
        public void handle(TabImmersionChangedEvent changeEvent) {
            checkEvent(Boolean.toString(changeEvent.isImmersed()), changeEvent.getClass());
        }

        @Override
        public void handle(BrowserOptionsMenuStateChangedEvent changeEvent) {
            checkEvent(changeEvent.getState().name(), changeEvent.getClass());
        }

        /**
         * Completion is tested first, so an event that also matches the in-progress or reset event
         * posts only STEP_COMPLETE. The optional events are null-checked. The completion event
         * needs no check because build() rejects a null one.
         */
        private void checkEvent(String eventName, Class<?> eventClass) {
            if (eventName.equals(completionEvent.eventName)
                    && eventClass.equals(completionEvent.eventClass)) {
                eventManager.post(new JitTutorialStepProgressEvent(JitTutorialStep.this,
                        JitTutorialStepProgressEvent.JitTutorialStepState.STEP_COMPLETE));

            } else if (inProgressEvent != null && eventName.equals(inProgressEvent.eventName)
                    && eventClass.equals(inProgressEvent.eventClass)) {
                eventManager.post(new JitTutorialStepProgressEvent(JitTutorialStep.this,
                        JitTutorialStepProgressEvent.JitTutorialStepState.STEP_IN_PROGRESS));
            } else if (resetEvent != null && eventName.equals(resetEvent.eventName)
                    && eventClass.equals(resetEvent.eventClass)) {
                eventManager.post(new JitTutorialStepProgressEvent(JitTutorialStep.this,
                        JitTutorialStepProgressEvent.JitTutorialStepState.STEP_RESET));
            }
        }
    }

    /** Builder for the JitTutorialStep, takes in required params and allows all others */
    public static class Builder {
        private final View targetView;
        private final String title;
        private final String description;
        private final EventManager eventManager;
        private final JitTutorialEvent completionEvent;
        @CheckForNull private View coverView = null;
        /**
         * Default padding is 30% of the target's smaller side.
         */
        private int rectPaddingPercent = 30;
        private JitTextLocation textLocation;
        private boolean includePaddingInTouch;
        private boolean includeAccessibleTargetView;
        private boolean showSoftkeyBar;
        private boolean noTouchableArea;
        private String accessibilityDescription;
        private JitTutorialEvent inProgressEvent;
        private JitTutorialEvent resetEvent;
        private boolean showDotedLines = true;
        private boolean showHighlightRect = true;
        private boolean isTextOnTarget = false;
        private List<Pair<AnimatorSet, Integer>> customizedAnimation;
        /**
         * Default when withPointingHandInOptionMenu is not called.
         */
        private int pointingHandRid = -1;

        public Builder(View targetView, String title, String description, EventManager eventManager,
                JitTutorialEvent completionEvent) {
            this.targetView = targetView;
            this.title = title;
            this.description = description;
            this.eventManager = eventManager;
            this.completionEvent = completionEvent;
        }

        public Builder withCoverView(View coverView) {
            this.coverView = coverView;
            return this;
        }

        /* Note: Increasing this value produces a visual change to the hole that
         * appears for the given view. The amount that it changes the visual hole
         * is equal to this percent value * the smaller of the view's width or height
         */
        public Builder withRectPaddingPercent(int rectPaddingPercent) {
            this.rectPaddingPercent = rectPaddingPercent;
            return this;
        }

        public Builder withTextLocation(JitTextLocation textLocation) {
            this.textLocation = textLocation;
            return this;
        }

        public Builder includePaddingInTouch() {
            this.includePaddingInTouch = true;
            return this;
        }

        public Builder withAccessibleTargetView() {
            this.includeAccessibleTargetView = true;
            return this;
        }

        public Builder withSoftkeyBar() {
            this.showSoftkeyBar = true;
            return this;
        }

        public Builder withNoTouchableArea() {
            this.noTouchableArea = true;
            return this;
        }

        public Builder withAccessibilityDescription(String description) {
            this.accessibilityDescription = description;
            return this;
        }

        public Builder withInProgressEvent(JitTutorialEvent inProgressEvent) {
            this.inProgressEvent = inProgressEvent;
            return this;
        }

        public Builder withResetEvent(JitTutorialEvent resetEvent) {
            this.resetEvent = resetEvent;
            return this;
        }

        /** Whether or not to display the highlight rectangle */
        public Builder withHighightRect(boolean showHighlightRect) {
            this.showHighlightRect = showHighlightRect;
            return this;
        }

        public Builder withDotedLines(boolean showDotedLines) {
            this.showDotedLines = showDotedLines;
            return this;
        }

        /**
         * Whether to display the text overlay on top of the target or not.
         * Defaults to false
         */
        public Builder withTextOverlayOnTarget(boolean isTextOnTarget) {
            this.isTextOnTarget = isTextOnTarget;
            return this;
        }

        /**
         * The list is created on first use, so getCustomizedAnimation returns null when no
         * animation was added. The step shares this list rather than copying it, so later adds
         * also reach built steps.
         */
        public Builder addCustomizedAnimation(AnimatorSet animatorSet, int attachmentType) {
            if (customizedAnimation == null) {
                customizedAnimation = new ArrayList<Pair<AnimatorSet, Integer>>();
            }
            customizedAnimation.add(new Pair<AnimatorSet, Integer>(animatorSet, attachmentType));
            return this;
        }

        public Builder withPointingHandInOptionMenu(int pointingHandRid) {
            this.pointingHandRid = pointingHandRid;
            return this;
        }

        /**
         * Validation runs on the built step. A null or empty title or description, or a null
         * target view, event manager or completion event, throws here. Optional fields stay null.
         */
        public JitTutorialStep build() {
            JitTutorialStep jitTutorialStep = new JitTutorialStep(this);
            Preconditions.checkNotNull(jitTutorialStep.getTargetView(),
                    "Target view must not be null");
            Preconditions.checkArgument(!Strings.isNullOrEmpty(jitTutorialStep.getTitle()),
                    "Steps must have a non-empty title");
            Preconditions.checkArgument(!Strings.isNullOrEmpty(jitTutorialStep.getDescription()),
                    "Steps must have a non-empty description");
            Preconditions.checkNotNull(jitTutorialStep.getEventManager(),
                    "Event manager must not be null");
            Preconditions.checkNotNull(jitTutorialStep.getCompletionEvent(),
                    "Completion event must not be null");

            return jitTutorialStep;
        }
    }

    private JitTutorialStep(Builder b) {
        targetView = b.targetView;
        title = b.title;
        eventManager = b.eventManager;
        completionEvent = b.completionEvent;
        coverView = b.coverView;
        description = b.description;
        rectPaddingPercent = b.rectPaddingPercent;
        textLocation = b.textLocation;
        includePaddingInTouch = b.includePaddingInTouch;
        includeAccessibleTargetView = b.includeAccessibleTargetView;
        showSoftkeyBar = b.showSoftkeyBar;
        noTouchableArea = b.noTouchableArea;
        accessibilityDescription = b.accessibilityDescription;
        inProgressEvent = b.inProgressEvent;
        resetEvent = b.resetEvent;

        showHighlightRect = b.showHighlightRect;
        showDotedLines = b.showDotedLines;

        isTextOnTarget = b.isTextOnTarget;

        customizedAnimation = b.customizedAnimation;
        pointingHandRid = b.pointingHandRid;
    }

    public View getTargetView() {
        return targetView;
    }

    public String getTitle() {
        return title;
    }

    private EventManager getEventManager() {
        return eventManager;
    }

    private JitTutorialEvent getCompletionEvent() {
        return completionEvent;
    }

    public String getDescription() {
        return description;
    }

    @CheckForNull
    public JitTextLocation getTextLocation() {
        return textLocation;
    }

    @CheckForNull
    private JitTutorialEvent getInProgressEvent() {
        return inProgressEvent;
    }

    @CheckForNull
    private JitTutorialEvent getResetEvent() {
        return resetEvent;
    }

    public boolean isShowHighlightRect() {
        return showHighlightRect;
    }

    public boolean isShowDotedLines() {
        return showDotedLines;
    }

    public boolean isTextOverlayOnTarget() {
        return isTextOnTarget;
    }

    @CheckForNull
    public List<Pair<AnimatorSet, Integer>> getCustomizedAnimation() {
        return customizedAnimation;
    }

    public int getPointingHandId() {
        return pointingHandRid;
    }

    /**
     * Returns the rectangle of this instruction's target, where padding is added in each direction
     * if it wants a little more room around the target.
     */
    public Rect getTargetRect(boolean includePadding) {
        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);
        Rect targetRect = null;

        // adjust the box location by the top of the visible display frame
        Rect box = new Rect();
        targetView.getWindowVisibleDisplayFrame(box);
        int xPos = targetLocation[0];
        int yPos = targetLocation[1] - box.top;

        // The result is a zero-size rect at the target's centre. Cover clamping and padding are
        // skipped.
        if (noTouchableArea) {
            xPos += targetView.getWidth() / 2;
            yPos += targetView.getHeight() / 2;
            targetRect = new Rect(xPos, yPos, xPos, yPos);
        } else {
            targetRect = new Rect(xPos, yPos, xPos + targetView.getWidth(),
                    yPos + targetView.getHeight());
            // The cover is applied before padding, so padding can still push the right edge past
            // the cover.
            if (coverView != null) {
                adjustForHorizontalCover(targetRect);
            }
            if (includePadding) {
                // Padding comes from the target view's own size, not the cover-clamped rect. For
                // example, a 200x80 target at 30% gives round(0.3 * 80) = 24 px added on every
                // side.
                int padding = Math.round((rectPaddingPercent / 100f)
                        * Math.min(targetView.getWidth(), targetView.getHeight()));
                targetRect.left -= padding;
                targetRect.top -= padding;
                targetRect.right += padding;
                targetRect.bottom += padding;
            }
        }
        return targetRect;
    }

    /**
     * Adjusts the given targetRect so that its bounds don't extend beyond the
     * left of the coverView.
     */
    private void adjustForHorizontalCover(Rect targetRect) {
        // Both edges are clamped to the cover's left edge. For a target spanning 100..300 with the
        // cover's left edge at 250, the span becomes 100..250. With the cover's left edge at 50,
        // both edges become 50 and the width is zero.
        if (coverView != null) {
            Rect globalVisibleCoveredRect = new Rect();
            coverView.getGlobalVisibleRect(globalVisibleCoveredRect);
            targetRect.left = Math.min(targetRect.left, globalVisibleCoveredRect.left);
            targetRect.right = Math.min(targetRect.right, globalVisibleCoveredRect.left);
        }
    }

    public boolean shouldIncludePaddingInTouch() {
        return includePaddingInTouch;
    }

    public boolean shouldIncludeAccessibleTargetView() {
        return includeAccessibleTargetView;
    }

    public boolean shouldShowSoftkeyBar() {
        return showSoftkeyBar;
    }

    @CheckForNull
    public String getAccessibilityDescription() {
        return accessibilityDescription;
    }

    /**
     * Sets whether or not this is the currently displayed step. If
     * it is active, we create listeners on events. If it is not active,
     * we don't care and therefore don't listen.
     */
    public void setActive(JitTutorialStepProgressEvent.Listener jitTutorialProgressListener,
            boolean active) {
        // Repeated calls with the same state do nothing. A step starts inactive, so deactivating a
        // step that was never active registers and unregisters nothing.
        if (this.active != active) {
            this.active = active;
            if (active) {
                // The inner listener is reused across activations, so unregister removes the same
                // instance that register added.
                if (eventListener == null) {
                    eventListener = new JitTutorialEventListener();
                }
                eventManager.register(eventListener);
                eventManager.register(jitTutorialProgressListener);
            } else {
                // The progress listener passed here must be the one passed on activation, or the
                // earlier registration stays in place.
                eventManager.unregister(eventListener);
                eventManager.unregister(jitTutorialProgressListener);
            }
        }
    }
}
