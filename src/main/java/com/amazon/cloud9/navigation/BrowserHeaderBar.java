/*
 * A custom header view that inflates its own layout, then reads XML attributes to decide what
 * shows: a title, a refine popup menu, a list/grid switch, and an up button that replaces the menu
 * button. The host wires behaviour through setters: the view type listener receives switch
 * changes, and the refine callbacks fill and answer a popup that is built on first use. newButton
 * lets the host add at most one action button, whose touch area is stretched vertically after each
 * layout.
 */
package com.amazon.cloud9.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.pages.PagesViewType;

import javax.annotation.CheckForNull;

/**
 * A header bar that is used by activities, renders the menu hamburger button, either a static
 * title or the switch for view types, all the methods are expected to be called from the main
 * thread.
 */
public class BrowserHeaderBar extends RelativeLayout {

    /**
     * An interface used to report when the user toggles the view type of the pages screen.
     */
    public interface OnViewTypeChangeListener {
        void onChange(PagesViewType viewType);
    }

    /**
     * The interface used by parent activities to show an optional refine menu next to the header
     * title.
     */
    public interface RefineMenuCallbacks {

        /**
         * Called when the menu needs to be created, called before
         * {@link #onPrepareRefineMenu(Menu)}
         */
        void onCreateRefineMenu(MenuInflater menuInflater, Menu menu);

        /**
         * Called each time the menu is about to be shown, called after
         * {@link #onCreateRefineMenu(MenuInflater, Menu)}
         */
        void onPrepareRefineMenu(Menu menu);

        /**
         * Called when an item is selected.
         */
        boolean onRefineMenuItemSelected(MenuItem menuItem);
    }

    /**
     * Built on the first tap of the refine menu and reused afterwards, so onCreateRefineMenu runs
     * only once per header bar.
     */
    @CheckForNull
    private PopupMenu refinePopupMenu;
    private final TextView headerTitle;
    private final TextView refineMenu;
    private final LinearLayout buttonContainer;
    private final ImageButton upButton;
    /**
     * Scratch rectangle refilled by getHitRect on every layout pass of the added button.
     */
    private final Rect buttonTouchDelegateRect = new Rect();
    @CheckForNull
    private OnViewTypeChangeListener onViewTypeChangeListener;
    @CheckForNull
    private RefineMenuCallbacks refineMenuCallbacks;
    private final Switch viewTypeSwitch;

    /**
     * Shared by the refine label and the title, so tapping either one opens the popup menu.
     */
    private final View.OnClickListener refineMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showRefinePopupMenu();
        }
    };

    /**
     * Casts the view's context to Activity, so the header must be inflated with an Activity
     * context or the cast throws ClassCastException. Pressing up behaves exactly like the back
     * key.
     */
    private final View.OnClickListener upButtonLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Activity host = (Activity) view.getContext();
            host.onBackPressed();
        }
    };

    public BrowserHeaderBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BrowserHeaderBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        LayoutInflater.from(context).inflate(R.layout.browser_header_bar, this, true);

        headerTitle = (TextView) findViewById(R.id.browser_header_bar_title);
        viewTypeSwitch = (Switch) findViewById(R.id.browser_header_view_switch);
        // Checked maps to GRID and unchecked to LIST. The listener fires for user toggles and also
        // for setViewType calls that change the state; with no listener set, the change is
        // dropped.
        viewTypeSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (onViewTypeChangeListener != null) {
                    onViewTypeChangeListener.onChange(isChecked ? PagesViewType.GRID :
                            PagesViewType.LIST);
                }
            }
        });
        refineMenu = (TextView) findViewById(R.id.browser_header_bar_refine_menu);
        buttonContainer = (LinearLayout) findViewById(R.id.browser_header_bar_button_container);
        upButton = (ImageButton) findViewById(R.id.nav_up_button);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.BrowserHeaderBar,
                defStyle, 0);

        // Attribute indices: 0 title, 1 refine menu, 2 list/grid switch, 3 up button
        try {
            headerTitle.setText(typedArray
                    .getString(0));
            // INVISIBLE rather than GONE keeps the switch's space in the layout while it is
            // hidden.
            viewTypeSwitch.setVisibility(typedArray
                    .getBoolean(2, false) ? VISIBLE :
                    INVISIBLE);
            // With the up button enabled, the hamburger menu button is removed from the layout, so
            // only one navigation control shows.
            if (typedArray.getBoolean(3, false)) {
                upButton.setVisibility(VISIBLE);
                findViewById(R.id.nav_menu_button).setVisibility(GONE);
                upButton.setOnClickListener(upButtonLister);
            }
            // When this attribute is off, the label is removed entirely and neither the label nor
            // the title gets a click listener.
            if (typedArray.getBoolean(1, false)) {
                refineMenu.setVisibility(VISIBLE);
                refineMenu.setOnClickListener(refineMenuClickListener);
                headerTitle.setOnClickListener(refineMenuClickListener);
            } else {
                refineMenu.setVisibility(GONE);
            }
        } finally {
            typedArray.recycle();
        }

        setBrowserHeaderBackground();
    }

    /**
     * Runtime counterpart of the refine menu attribute; disabling also clears both click
     * listeners, so the title stops opening the popup.
     */
    public void setRefineMenuEnabled(boolean enable) {
        refineMenu.setVisibility(enable ? VISIBLE : GONE);
        refineMenu.setOnClickListener(enable ? refineMenuClickListener : null);
        headerTitle.setOnClickListener(enable ? refineMenuClickListener : null);
    }

    private void setBrowserHeaderBackground() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.browser_header_bar_background));
    }


    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            value = "NP_NULL_ON_SOME_PATH",
            justification = "Not possible to get a NPE from dereferencing refineMenuCallbacks or " +
                    "refinePopupMenu"
    )
    private void showRefinePopupMenu() {
        // Opening the menu without callbacks counts as a programming error and throws, rather than
        // showing an empty popup.
        if (refineMenuCallbacks == null) {
            throw new RuntimeException(
                    "Refine menu callbacks are required to display the refine menu");
        }
        // On the first open, the popup is anchored to the refine label and filled once by
        // onCreateRefineMenu. Item clicks go to whichever callbacks object the field holds at
        // click time.
        if (refinePopupMenu == null) {
            refinePopupMenu = new PopupMenu(getContext(), refineMenu);
            refineMenuCallbacks
                    .onCreateRefineMenu(refinePopupMenu.getMenuInflater(), refinePopupMenu.getMenu
                            ());
            refinePopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem mi) {
                    return refineMenuCallbacks.onRefineMenuItemSelected(mi);
                }
            });
        }
        // Runs on every open, after creation on the first one, so callers can update item state
        // just before the popup appears.
        refineMenuCallbacks.onPrepareRefineMenu(refinePopupMenu.getMenu());
        refinePopupMenu.show();
    }

    public void setTitle(int text) {
        headerTitle.setText(text);
    }

    public void setOnViewTypeChangeListener(OnViewTypeChangeListener listener) {
        this.onViewTypeChangeListener = listener;
    }

    /**
     * Notifies the view type listener only if the checked state changes; for example, calling with
     * GRID while the switch already shows GRID fires nothing.
     */
    public void setViewType(PagesViewType viewType) {
        viewTypeSwitch.setChecked(viewType == PagesViewType.GRID);
    }

    public void setRefineMenuCallbacks(RefineMenuCallbacks refineMenuCallbacks) {
        this.refineMenuCallbacks = refineMenuCallbacks;
    }

    public void setRefineMenuTitle(String title) {
        refineMenu.setText(title);
    }

    /**
     * Only one action button is supported: a second call throws, because the container already has
     * a child.
     */
    public Button newButton() {
        if (buttonContainer.getChildCount() > 0) {
            throw new RuntimeException(
                    "Attempting to add a second button, only one button is supported in the header");
        }
        final Button newButton =
                (Button) LayoutInflater.from(getContext())
                        .inflate(R.layout.browser_header_bar_button, buttonContainer, false);
        buttonContainer.addView(newButton, 0);
        // Stretch the button's touch area to the full height of the container
        buttonContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int old_left, int old_top,
                    int old_right, int old_bottom) {
                // Example: a container 48 px tall and a button 32 px tall leave 16 extra, so the
                // hit rect grows 8 px up and 8 px down. An odd gap such as 17 still gives 8 on
                // each side, because of integer division. If the button fills the container, no
                // delegate is set.
                int extraVerticalPixels = buttonContainer.getHeight() - newButton.getHeight();
                if (extraVerticalPixels > 0) {
                    newButton.getHitRect(buttonTouchDelegateRect);
                    buttonTouchDelegateRect.top -= extraVerticalPixels / 2;
                    buttonTouchDelegateRect.bottom += extraVerticalPixels / 2;
                    // Each layout change installs a new delegate built from the button's current
                    // bounds, replacing the previous one.
                    buttonContainer.setTouchDelegate(
                            new TouchDelegate(buttonTouchDelegateRect, newButton));
                }
            }
        });
        return newButton;
    }
}
