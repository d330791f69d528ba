/*
 * Defines a fixed set of tutorials as static constants, each built by filling a Tutorial$Builder
 * and passing it to the constructor, which copies all its fields. The name yields the preference
 * key, and shouldShow() compares the display count against the maximum. Because the constants are
 * shared singletons, UI data set through either setUiInfo overload and the mutable counters are
 * seen by every user of the same constant. Views are held only through weak references, so a
 * static tutorial does not keep its anchor or root view alive.
 */
package com.amazon.slate.tutorial;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Class to encapsulate a tutorial.
 */
public final class Tutorial {
    public static final Tutorial FEEDBACK;
    public static final Tutorial OMNIBOX_SEARCH;
    public static final Tutorial FORWARD_BUTTON;
    public static final Tutorial VOICE_SEARCH;
    public static final Tutorial VOICE_SEARCH_FEEDBACK;
    public static final Tutorial READING_LIST;
    public static final Tutorial SEARCH_IN_OMNIBOX_SHOW_ONCE;
    public static final Tutorial SHOPPING;
    public static final Tutorial STAR_RATING_FEEDBACK;
    public static final Tutorial RIGHT_PANEL_PIN_SHORTCUT;
    public static final Tutorial TOOLBAR_PIN_SHORTCUT;
    public static final Tutorial READING_LIST_SAVE;
    public static final Tutorial PRIVATE_BROWSING_TAB_PERSISTENCE;
    public static final Tutorial PRIVATE_BROWSING_INDICATOR;
    public static final Tutorial READING_VIEW_ENTER;
    public static final Tutorial READING_VIEW_ADJUST_SETTINGS;
    public static final Tutorial READING_VIEW_LOAD_LIVE_PAGE;
    public static final Tutorial VIEW_WISHLIST;
    public static final Tutorial NIGHT_MODE;
    public static final Tutorial TRENDING_NEWS_SETTINGS;
    public static final Tutorial NEWS_AND_SHOPPING_BUTTON_FOR_HOMETAB_CUSTOMIZATION;
    public static final Tutorial TRENDING_SEARCH;
    public static final Tutorial HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS;
    public static final Tutorial JUST_FOR_YOU_STARTPAGE_SETTINGS;
    public static final Tutorial MORE_LIKE_THIS;
    public static final Tutorial TRENDING_SEARCH_TOGGLE;
    public static final Tutorial ECHO_PRIVACY_OPT_OUT_JIT;
    public static final Tutorial ECHO_BANYAN_VOICE_CONTROL_TUTORIAL;
    public static final Tutorial READING_ASSIST_BUTTON;
    public static final Tutorial SIMPLIFIED_PAGE_BUTTON;
    public static final Tutorial ECHO_INSTANT_SHARE_JIT;
    public static final Tutorial TEST_CUSTOM_LAYOUT_TUTORIAL;
    public static final Tutorial COLLECTIONS_FIRST_RUN;
    public static final Tutorial COLLECTIONS_PINNED_TABS;
    public static final Tutorial COLLECTIONS_MOVING_TABS;
    public static final Tutorial COLLECTIONS_DELETE_COLLECTIONS;

    public final String mName;
    // The shared preferences key is used to persist the boolean value of whether the tutorial
    // should be shown.
    public final String mPrefKey;
    public final int mFeature;
    // Whether the tutorial can be launched proactively, or it is only shown at a specific
    // in-product location.
    public final boolean mOutOfBand;
    // The message ID is the id of the message that does not include hyperlink(s).
    public int mMessageId;
    // The message that includes hyperlink(s).
    public SpannableString mSpannableMessage;
    /**
     * Starts as a reference to null and stays so until setUiInfo; get() may also return null once
     * the view is collected, so callers must check it.
     */
    public WeakReference mAnchorViewRef; // Immutable; may be cleared
    public WeakReference mRootViewRef; // Immutable; may be cleared
    public boolean mDoNotShow;
    // The number of times that the tutorial has been shown.
    public int mDisplayCount;
    // Maximun number of times for a tutorial to be displayed.
    public int mMaxDisplayCount;
    public int mScreenReaderDescriptionId; // screen reader for tutorial
    // If this has a value then we will show it after this tutorial is complete so they will chain.
    public Optional mNextTutorialOptional = Optional.empty();
    // The home page number shown at which this tutorial is displayed.
    public final int mDisplayAtNewHomePageNumbShown;
    /**
     * Copied from the builder; the constants below use values 0 to 5, with 0 as the default.
     */
    public final int mBubbleStyle;
    public int mCustomLayoutId; // The layout ID of the custom layout
    // we will show this tutorial if we meet our target voice search usage and this flag is true.
    public final boolean mShowWhenVoiceSearchUsageTargetReached;
    /**
     * Set only by the six-argument setUiInfo; it stays 0 otherwise.
     */
    public int mWidthOverride;
    /**
     * These three start empty in the constructor; the negative one is final, so it keeps that
     * value.
     */
    public Optional mCustomPositiveOnClickOptional;
    public final Optional mCustomNegativeOnClickOptional;
    public Optional mCustomHyperlinkOnClickOptional;

    static {
        // Uses only builder defaults: max display count 1, not out of band, bubble style 0, no
        // home page number.
        Tutorial$Builder builder = new Tutorial$Builder("FEEDBACK", 7);
        FEEDBACK = new Tutorial(builder);

        builder = new Tutorial$Builder("OMNIBOX_SEARCH", 9);
        // With a maximum of 2, shouldShow() is true at counts 0 and 1 and false from 2 on.
        builder.mMaxDisplayCount = 2;
        OMNIBOX_SEARCH = new Tutorial(builder);

        builder = new Tutorial$Builder("FORWARD_BUTTON", 1);
        FORWARD_BUTTON = new Tutorial(builder);

        // VOICE_SEARCH and VOICE_SEARCH_FEEDBACK share feature 2 but have different names, so each
        // keeps its own preference key.
        builder = new Tutorial$Builder("VOICE_SEARCH", 2);
        builder.mMaxDisplayCount = 1;
        builder.mOutOfBand = true;
        VOICE_SEARCH = new Tutorial(builder);

        builder = new Tutorial$Builder("VOICE_SEARCH_FEEDBACK", 2);
        builder.mShowWhenVoiceSearchUsageTargetReached = true;
        builder.mOutOfBand = true;
        builder.mBubbleStyle = 1;
        VOICE_SEARCH_FEEDBACK = new Tutorial(builder);

        builder = new Tutorial$Builder("READING_LIST", 12);
        builder.mOutOfBand = true;
        // Only READING_LIST (4) and SHOPPING (2) set a home page number; every other tutorial
        // keeps the default 0.
        builder.mDisplayAtNewHomePageNumbShown = 4;
        READING_LIST = new Tutorial(builder);

        builder = new Tutorial$Builder("SEARCH_IN_OMNIBOX_SHOW_ONCE", 14);
        builder.mOutOfBand = true;
        builder.mMaxDisplayCount = 1;
        SEARCH_IN_OMNIBOX_SHOW_ONCE = new Tutorial(builder);

        builder = new Tutorial$Builder("SHOPPING", 4);
        builder.mOutOfBand = true;
        builder.mDisplayAtNewHomePageNumbShown = 2;
        SHOPPING = new Tutorial(builder);

        builder = new Tutorial$Builder("STAR_RATING_FEEDBACK", 5);
        builder.mMaxDisplayCount = 1;
        STAR_RATING_FEEDBACK = new Tutorial(builder);

        // Both pin shortcut tutorials share one name, and so one preference key.
        builder = new Tutorial$Builder("PIN_SHORTCUT", 26);
        builder.mMaxDisplayCount = 1;
        RIGHT_PANEL_PIN_SHORTCUT = new Tutorial(builder);

        builder = new Tutorial$Builder("PIN_SHORTCUT", 26);
        builder.mMaxDisplayCount = 1;
        TOOLBAR_PIN_SHORTCUT = new Tutorial(builder);

        // Feature 12 is shared by READING_LIST, READING_LIST_SAVE and READING_VIEW_LOAD_LIVE_PAGE,
        // while their names, and so their keys, differ.
        builder = new Tutorial$Builder("READING_LIST_SAVE", 12);
        READING_LIST_SAVE = new Tutorial(builder);

        builder = new Tutorial$Builder("PRIVATE_BROWSING_TAB_PERSISTENCE", 10);
        builder.mMaxDisplayCount = 1;
        builder.mOutOfBand = true;
        PRIVATE_BROWSING_TAB_PERSISTENCE = new Tutorial(builder);

        builder = new Tutorial$Builder("PRIVATE_BROWSING_INDICATOR", 10);
        builder.mOutOfBand = true;
        PRIVATE_BROWSING_INDICATOR = new Tutorial(builder);

        builder = new Tutorial$Builder("READING_VIEW_ENTER", 13);
        READING_VIEW_ENTER = new Tutorial(builder);

        builder = new Tutorial$Builder("READING_VIEW_ADJUST_SETTINGS", 13);
        READING_VIEW_ADJUST_SETTINGS = new Tutorial(builder);

        builder = new Tutorial$Builder("READING_VIEW_LOAD_LIVE_PAGE", 12);
        READING_VIEW_LOAD_LIVE_PAGE = new Tutorial(builder);

        builder = new Tutorial$Builder("VIEW_WISHLIST", 16);
        VIEW_WISHLIST = new Tutorial(builder);

        builder = new Tutorial$Builder("NIGHT_MODE", 17);
        NIGHT_MODE = new Tutorial(builder);

        builder = new Tutorial$Builder("TRENDING_NEWS_SETTINGS", 18);
        builder.mOutOfBand = true;
        TRENDING_NEWS_SETTINGS = new Tutorial(builder);

        builder = new Tutorial$Builder("NEWS_AND_SHOPPING_BUTTON_FOR_HOMETAB_CUSTOMIZATION", 19);
        builder.mOutOfBand = true;
        NEWS_AND_SHOPPING_BUTTON_FOR_HOMETAB_CUSTOMIZATION = new Tutorial(builder);

        builder = new Tutorial$Builder("TRENDING_SEARCH", 20);
        builder.mMaxDisplayCount = 1;
        builder.mOutOfBand = true;
        builder.mBubbleStyle = 2;
        TRENDING_SEARCH = new Tutorial(builder);

        builder = new Tutorial$Builder("HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS", 21);
        builder.mOutOfBand = true;
        HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS = new Tutorial(builder);

        builder = new Tutorial$Builder("JUST_FOR_YOU_STARTPAGE_SETTINGS", 23);
        builder.mMaxDisplayCount = 1;
        builder.mOutOfBand = true;
        JUST_FOR_YOU_STARTPAGE_SETTINGS = new Tutorial(builder);

        builder = new Tutorial$Builder("MORE_LIKE_THIS", 22);
        builder.mMaxDisplayCount = 1;
        builder.mBubbleStyle = 3;
        builder.mOutOfBand = true;
        MORE_LIKE_THIS = new Tutorial(builder);

        builder = new Tutorial$Builder("TRENDING_SEARCH_TOGGLE", 24);
        builder.mMaxDisplayCount = 1;
        builder.mOutOfBand = true;
        TRENDING_SEARCH_TOGGLE = new Tutorial(builder);

        builder = new Tutorial$Builder("ECHO_PRIVACY_OPT_OUT_JIT", 25);
        builder.mMaxDisplayCount = 1;
        builder.mBubbleStyle = 2;
        builder.mOutOfBand = true;
        ECHO_PRIVACY_OPT_OUT_JIT = new Tutorial(builder);

        // Id 26 (between the two above and below): the smart display's voice control warning in custom tabs,
        // which EchoTutorialHelper shows at most once a day.
        builder = new Tutorial$Builder("ECHO_BANYAN_VOICE_CONTROL_TUTORIAL", 26);
        // Integer.MAX_VALUE makes shouldShow() true for every count below that maximum, so the
        // display limit is in practice left to callers.
        builder.mMaxDisplayCount = Integer.MAX_VALUE;
        builder.mBubbleStyle = 0;
        builder.mOutOfBand = true;
        ECHO_BANYAN_VOICE_CONTROL_TUTORIAL = new Tutorial(builder);

        // The name differs from the constant's name, so the key is
        // TUTORIAL_REGISTER_SHARED_PREFERENCES_ACCESS_SUMMARY_AND_SIMPLIFIED_PAGE_BUTTON, not one
        // built from READING_ASSIST_BUTTON.
        builder = new Tutorial$Builder("ACCESS_SUMMARY_AND_SIMPLIFIED_PAGE_BUTTON", 27);
        builder.mMaxDisplayCount = 1;
        builder.mBubbleStyle = 4;
        builder.mOutOfBand = true;
        READING_ASSIST_BUTTON = new Tutorial(builder);

        builder = new Tutorial$Builder("ACCESS_SIMPLIFIED_PAGE_BUTTON", 28);
        builder.mMaxDisplayCount = 3;
        builder.mBubbleStyle = 0;
        builder.mOutOfBand = true;
        SIMPLIFIED_PAGE_BUTTON = new Tutorial(builder);

        builder = new Tutorial$Builder("ECHO_INSTANT_SHARE_JIT", 29);
        builder.mMaxDisplayCount = 2;
        builder.mBubbleStyle = 0;
        builder.mOutOfBand = true;
        ECHO_INSTANT_SHARE_JIT = new Tutorial(builder);

        builder = new Tutorial$Builder("TEST_CUSTOM_LAYOUT_TUTORIAL", 30);
        // With a maximum of 0 and the count starting at 0, shouldShow() returns false for any
        // non-negative count, so the limit alone never allows this tutorial.
        builder.mMaxDisplayCount = 0;
        builder.mBubbleStyle = 5;
        builder.mOutOfBand = true;
        TEST_CUSTOM_LAYOUT_TUTORIAL = new Tutorial(builder);

        builder = new Tutorial$Builder("COLLECTIONS_FIRST_RUN", 31);
        builder.mMaxDisplayCount = 1;
        builder.mBubbleStyle = 5;
        builder.mOutOfBand = true;
        COLLECTIONS_FIRST_RUN = new Tutorial(builder);

        // The three collection tutorials below use features 34, 33 and 32 in that order; only the
        // ids matter, not the order of declaration.
        builder = new Tutorial$Builder("COLLECTIONS_PINNED_TABS", 34);
        builder.mMaxDisplayCount = 1;
        builder.mBubbleStyle = 5;
        builder.mOutOfBand = true;
        COLLECTIONS_PINNED_TABS = new Tutorial(builder);

        builder = new Tutorial$Builder("COLLECTIONS_MOVING_TABS", 33);
        builder.mMaxDisplayCount = 1;
        builder.mBubbleStyle = 5;
        builder.mOutOfBand = true;
        COLLECTIONS_MOVING_TABS = new Tutorial(builder);

        builder = new Tutorial$Builder("COLLECTIONS_DELETE_COLLECTIONS", 32);
        builder.mMaxDisplayCount = 1;
        builder.mBubbleStyle = 5;
        builder.mOutOfBand = true;
        COLLECTIONS_DELETE_COLLECTIONS = new Tutorial(builder);
    }

    /**
     * Display count, message id, spannable message, screen reader id, custom layout id and width
     * override are left at their defaults (0 or null) until set elsewhere, so with a maximum of at
     * least 1 a new tutorial starts with shouldShow() true.
     */
    public Tutorial(Tutorial$Builder builder) {
        mName = builder.mName;
        // Example: FEEDBACK gets the key TUTORIAL_REGISTER_SHARED_PREFERENCES_FEEDBACK; equal
        // names give equal keys.
        mPrefKey = "TUTORIAL_REGISTER_SHARED_PREFERENCES_" + mName;
        mFeature = builder.mFeature;
        mOutOfBand = builder.mOutOfBand;
        // Empty weak references instead of null fields, so get() can be called before setUiInfo
        // and simply returns null.
        mAnchorViewRef = new WeakReference<View>(null);
        mRootViewRef = new WeakReference<View>(null);
        mMaxDisplayCount = builder.mMaxDisplayCount;
        mDisplayAtNewHomePageNumbShown = builder.mDisplayAtNewHomePageNumbShown;
        mBubbleStyle = builder.mBubbleStyle;
        mCustomPositiveOnClickOptional = Optional.empty();
        mCustomNegativeOnClickOptional = Optional.empty();
        mCustomHyperlinkOnClickOptional = Optional.empty();
        mShowWhenVoiceSearchUsageTargetReached = builder.mShowWhenVoiceSearchUsageTargetReached;
    }

    /**
     * Set WeakReference of the view for the tutorial to anchor to. Also set the id on the message.
     */
    public final void setUiInfo(View rootView, View anchorView, int messageId,
            int screenReaderDescriptionId) {
        // Each call replaces both references; the previous views are no longer referenced by this
        // tutorial.
        mAnchorViewRef = new WeakReference<View>(anchorView);
        mRootViewRef = new WeakReference<View>(rootView);
        mMessageId = messageId;
        mScreenReaderDescriptionId = screenReaderDescriptionId;
    }

    // Whether a tutorial should be shown: it has been displayed fewer times than its maximum.
    public final boolean shouldShow() {
        // Example: OMNIBOX_SEARCH with count 1 gives 1 < 2, true; at count 2 it gives false. This
        // method only reads the count and never changes it.
        return mDisplayCount < mMaxDisplayCount;
    }

    /**
     * Set WeakReference of the view for the tutorial to anchor to. Also set the id on the message.
     */
    public final void setUiInfo(View rootView, ImageView anchorView, int messageId,
            int screenReaderDescriptionId, int customLayoutId, int widthOverride) {
        // Unlike the four-argument overload, this one also sets the custom layout id and width
        // override; the other overload leaves those two fields at whatever values they already
        // held.
        mAnchorViewRef = new WeakReference<View>(anchorView);
        mRootViewRef = new WeakReference<View>(rootView);
        mMessageId = messageId;
        mScreenReaderDescriptionId = screenReaderDescriptionId;
        mCustomLayoutId = customLayoutId;
        mWidthOverride = widthOverride;
    }
}
