/*
 * Shows the collections detail view inside a bottom-sheet dialog fragment. onCreateView inflates
 * the layout, then onViewCreated records the orientation and calls initViews, which sizes the
 * sheet and wires the close button, header and menu button. After that, onViewCreated attaches the
 * adapter to the recycler and builds the overflow menu, whose new-section, rename and delete items
 * open dialogs from the presenter's DialogFactory and record a histogram count.
 * onConfigurationChanged reruns initViews for the new orientation. hide and onStop both end in
 * hidePanel, which dismisses the fragment only while it is visible.
 */
package com.amazon.components.collections.detail;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.model.DetailViewData;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.components.collections.utils.ToastManager;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.amazon.slate.tutorial.Tutorial;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

/**
 * CollectionsDetail is in charge of displaying views within a BottomSheetDialogFragment.
 */
public final class CollectionsDetail extends BottomSheetDialogFragment {
    /**
     * Sheet width limits in dp. initViews converts them with dpToPx and uses the display width
     * instead when the display is narrower.
     */
    private static final int MENU_MAX_WIDTH_LANDSCAPE_DP = 1030;
    private static final int MENU_MAX_WIDTH_PORTRAIT_DP = 688;
    /**
     * Gap kept above the fully expanded sheet. It only applies because initViews also turns
     * fit-to-contents off.
     */
    private static final int PANEL_TOP_HALF_SHEET_OFFSET_DP = 108;

    public final DetailSectionAdapter mDetailSectionAdapter;
    public final ToastManager mToastManager;

    public RecyclerView mCollectionsDetailRecycler;
    /**
     * initViews reads this to choose the width limit, so both onViewCreated and
     * onConfigurationChanged set it before calling initViews.
     */
    public boolean mIsLandscape;
    /**
     * initViews replaces this with a new PopupMenu on each call that finds the sheet and the
     * setting button.
     */
    public PopupMenu mSettingsOverflowMenu;
    public BottomSheetBehavior mBottomSheet;
    public ImageView mSettingButton;
    public TextView mTitle;
    /**
     * Assigned from outside and null-checked wherever it is used. The menu actions read it at
     * click time, but the header listener only exists if it was set when initViews ran.
     */
    public SlateCollectionsDetailPresenter mCollectionsDetailPresenter;

    public CollectionsDetail(DetailSectionAdapter detailSectionAdapter, ToastManager toastManager) {
        super();
        mDetailSectionAdapter = detailSectionAdapter;
        // RecyclerView throws if stable ids are turned on after an adapter has observers, so this
        // is done here, before onViewCreated attaches the adapter.
        mDetailSectionAdapter.setHasStableIds(true);
        mToastManager = toastManager;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collections_detail, parent, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        mIsLandscape = view.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // initViews returns early when there is no dialog or no design_bottom_sheet view. In that
        // case the view fields keep their earlier values, which are null the first time, and the
        // null checks below skip setup.
        initViews();
        if (mCollectionsDetailRecycler != null) {
            mCollectionsDetailRecycler.setLayoutManager(new LinearLayoutManager(mCollectionsDetailRecycler.getContext()));
            // Disable item animations.
            mCollectionsDetailRecycler.setItemAnimator(null);
            mCollectionsDetailRecycler.setAdapter(mDetailSectionAdapter);
        }

        if (mSettingButton != null) {
            // A fresh item listener is installed on every button press. Each menu action therefore
            // sees the presenter as it is at that moment.
            mSettingButton.setOnClickListener((View v) -> {
                // Define the actions of each menu item
                if (mSettingsOverflowMenu != null) {
                    mSettingsOverflowMenu.setOnMenuItemClickListener(item -> {
                        SlateCollectionsDetailPresenter presenter = mCollectionsDetailPresenter;
                        if (presenter != null) {
                            DialogFactory dialogFactory = presenter.mDialogFactory;
                            // New Section
                            if (item.getItemId() == R.id.add_sub_collection_menu_item) {
                                // Without view data, the dialog is skipped and a warning is
                                // logged. The click histogram below is still recorded.
                                if (presenter.mCurrentDetailViewData == null) {
                                    Log.w("cr_CollectionsDetailPresenter",
                                            "Cannot create new section when current DetailViewData is null.");
                                } else {
                                    // The start time is captured just before the dialog opens and
                                    // is passed to the callback together with the presenter.
                                    long startTime = System.nanoTime();
                                    dialogFactory.showCreateCollection(false,
                                            new CollectionsDetailPresenter$CreateSectionDialogCallback(presenter, startTime));
                                }
                                RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.NewSectionMenuItem.Clicked");
                                return true;
                            }
                            // Rename
                            if (item.getItemId() == R.id.rename_collection_menu_item) {
                                Integer currentParentCollectionId = presenter.mCurrentParentCollectionId;
                                DetailViewData detailData = presenter.mCurrentDetailViewData;
                                // The dialog opens only when both the parent id and the view data
                                // exist. The id is unboxed for the callback.
                                if (currentParentCollectionId != null && detailData != null) {
                                    dialogFactory.showRenameCollection(
                                            true,
                                            detailData.mParentCollectionTitle,
                                            new CollectionsDetailPresenter$RenameCollectionDialogCallback(
                                                    presenter, currentParentCollectionId.intValue()));
                                }
                                RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.RenameCollectionMenuItem.Clicked");
                                return true;
                            }
                            // Delete
                            if (item.getItemId() == R.id.delete_collection_menu_item) {
                                Integer currentParentCollectionId = presenter.mCurrentParentCollectionId;
                                DetailViewData detailData = presenter.mCurrentDetailViewData;
                                if (currentParentCollectionId != null && detailData != null) {
                                    String parentCollectionTitle = detailData.mParentCollectionTitle;
                                    long startTime = System.nanoTime();
                                    dialogFactory.showDeleteCollection(true, parentCollectionTitle,
                                            new CollectionsDetailPresenter$DeleteCollectionDialogCallback(
                                                    startTime, presenter, parentCollectionTitle));
                                }
                                // Unlike the other branches, this one has no return of its own.
                                // Control falls through to the shared return true below.
                                RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.DeleteCollectionsMenuItem.Clicked");
                            }
                        }
                        // True is returned for every item, including unknown ids and the case
                        // where no presenter is set, so each menu click is reported as handled.
                        return true;
                    });
                    mSettingsOverflowMenu.show();
                }
            });
        }

        // inflate the menu to allow users to change collection title and delete
        if (mSettingsOverflowMenu != null) {
            // The menu is inflated here, into the menu that initViews created just before; a menu
            // replaced on a configuration change is inflated in onConfigurationChanged.
            mSettingsOverflowMenu.inflate(R.menu.collections_detail_view_overflow_menu);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Two is Configuration.ORIENTATION_LANDSCAPE. This field is first set in onViewCreated
        // and updated here on each configuration change.
        mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Keeping the old menu shows whether initViews built a new one. Only a new menu is
        // inflated, because inflating an existing menu again would add its items a second time.
        PopupMenu previousMenu = mSettingsOverflowMenu;
        initViews();
        if (mSettingsOverflowMenu != null && mSettingsOverflowMenu != previousMenu) {
            mSettingsOverflowMenu.inflate(R.menu.collections_detail_view_overflow_menu);
        }
    }

    @Override
    public final void onStop() {
        // Dismisses the dialog when the fragment stops while it is visible, before the base class
        // finishes stopping.
        hidePanel();
        super.onStop();
    }

    /**
     * Hides the Bottom Sheet. For internal use (when user presses the button to
     * close the bottom sheet) To hide the detail view entirely, use hidePanel()
     */
    public final void hide() {
        if (mBottomSheet != null) {
            // Hiding the sheet and removing the menu button happen before the dismissal, and the
            // expanded-section set in the adapter is emptied.
            mBottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (mSettingButton != null) {
            mSettingButton.setVisibility(View.GONE);
        }
        mDetailSectionAdapter.mCurrentExpandedDetailSections.clear();
        hidePanel();
    }

    public final void hidePanel() {
        // The tutorial flag is reset whenever a presenter is set and the pinned-tabs tutorial
        // display count is exactly 1. This runs even when the fragment is not visible.
        if (mCollectionsDetailPresenter != null
                && Tutorial.COLLECTIONS_PINNED_TABS.mDisplayCount == 1) {
            Tutorial.COLLECTIONS_MOVING_TABS.mDoNotShow = false;
        }
        if (!isVisible()) return;
        // Unlike dismiss, this does not throw when the fragment's state has already been saved.
        dismissAllowingStateLoss();
    }

    // Initializes components in the view
    public final void initViews() {
        Dialog dialog = getDialog();
        View sheet = dialog == null ? null : dialog.findViewById(R.id.design_bottom_sheet);

        if (sheet == null) return;

        // The behavior is stored only the first time. Later calls reuse it, since it belongs to
        // the same sheet view.
        if (mBottomSheet == null) mBottomSheet = BottomSheetBehavior.from(sheet);

        Dialog d = getDialog();
        if (d != null) {
            View bottomSheet = d == null ? null : d.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                Window window = d.getWindow();
                // Limit the sheet width for the current orientation; only possible once the window exists.
                if (window != null) {
                    Display display = window.getWindowManager().getDefaultDisplay();

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    // Real metrics give the full display size, with no system decoration areas
                    // subtracted.
                    display.getRealMetrics(displayMetrics);

                    int maxWidth = mIsLandscape ? MENU_MAX_WIDTH_LANDSCAPE_DP : MENU_MAX_WIDTH_PORTRAIT_DP;
                    // The width is the smaller of the display width and the limit. For example, at
                    // density 2 landscape allows 1030 × 2 + 0.5 = 2060 px, so a 1920 px display
                    // uses 1920.
                    if (displayMetrics.widthPixels > dpToPx(maxWidth)) {
                        bottomSheetBehavior.setMaxWidth(dpToPx(maxWidth));
                    } else {
                        bottomSheetBehavior.setMaxWidth(displayMetrics.widthPixels);
                    }

                    // Allow the bottom sheet dialog to stop at the half-way point if needed.
                    bottomSheetBehavior.setFitToContents(false);
                    bottomSheetBehavior.setExpandedOffset(dpToPx(PANEL_TOP_HALF_SHEET_OFFSET_DP));
                }
            }
        }

        // Views are looked up again on every call, so listeners and fields follow the current
        // sheet contents after a configuration change.
        ImageView closeButton = sheet.findViewById(R.id.close_button);
        if (closeButton != null) closeButton.setOnClickListener((view) -> hide());
        mTitle = sheet.findViewById(R.id.collections_detail_title);
        mSettingButton = sheet.findViewById(R.id.collections_detail_menu_option);

        Dialog dialog2 = getDialog();
        View bottomSheetView = (dialog2 == null) ? null : dialog2.findViewById(R.id.design_bottom_sheet);
        // The new menu is anchored to the setting button with Gravity.END. A new instance is made
        // on each call, which is why onConfigurationChanged compares against the previous menu.
        if (bottomSheetView != null) {
            if (mSettingButton != null) {
                // the popup menu will open up from the menu
                mSettingsOverflowMenu = new PopupMenu(bottomSheetView.getContext(), mSettingButton, Gravity.END);
            }
        }

        // Call presenter's expand method when clicking anywhere on the detail view header
        View detailHeader = sheet.findViewById(R.id.collections_detail_header);
        SlateCollectionsDetailPresenter presenter = mCollectionsDetailPresenter;
        if (detailHeader != null && presenter != null) {
            detailHeader.setOnClickListener(v -> {
                // The switch uses the ordinal of the presenter's state, read at click time.
                // Ordinal 0 does nothing, 1 expands the sheet, and any other value is logged
                // through DCheck.
                switch (AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(presenter.mDetailViewState)) {
                    case 0:
                        break;
                    case 1:
                        presenter.expand();
                        break;
                    default:
                        DCheck.logException("Attempted to click bottom sheet when detail view is in a hidden or unknown state.");
                }
            });
        }

        // Start with the bottom sheet expanded.
        BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        // Undoes the GONE set by hide, so the menu button shows again when the sheet is set up
        // again.
        if (mSettingButton != null) mSettingButton.setVisibility(View.VISIBLE);

        // Looked up last; onViewCreated configures the recycler right after initViews returns.
        mCollectionsDetailRecycler = sheet.findViewById(R.id.collections_detail_recycler);
    }

    // converts dp to px
    public static int dpToPx(float dp) {
        // Half a pixel is added after scaling and the cast truncates. For example, 108 dp
        // at density 2 gives 108 × 2 + 0.5 = 216 px. System display metrics are used, not the
        // fragment's context.
        return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }
}
