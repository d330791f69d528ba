/*
 * Switches between two stacked children, the top-level style options at index 0 and the font
 * submenu at index 1, using horizontal slides. After inflation it finds the font expander row,
 * makes its click slide into the font submenu, and links each listed submenu back to this menu so
 * the submenu title can call animateToMenu. Going back from the font submenu resyncs that row
 * first. Measuring caps the menu at the main content's height when more room is available.
 */
package com.amazon.cloud9.immersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ViewAnimator;

import com.amazon.cloud9.R;

/**
 * The menu of view options, animating between the top-level styles and the font submenu.
 */
public class ImmersionStylesMenu extends ViewAnimator {

    /**
     * Child order in the layout: the styles content must be the first child and the font submenu
     * the second, because setDisplayedChild uses these indexes.
     */
    private static final int STYLES_CHILD_INDEX = 0;
    private static final int FONT_CHILD_INDEX = 1;
    /**
     * Kept from the constructor for loading animations and strings; returnToHere uses getContext
     * instead.
     */
    private final Context context;
    private ViewGroup mainContent;
    private ImmersionFontExpander fontExpanderRow;

    public ImmersionStylesMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mainContent = (ViewGroup) findViewById(R.id.immersion_styles_content);
        fontExpanderRow = (ImmersionFontExpander) findViewById(R.id.view_options_row_font_expander);
        // Besides opening the font submenu, the click sends a spoken announcement when touch
        // exploration is on.
        fontExpanderRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateToSubmenu(FONT_CHILD_INDEX);
                        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
                                .getSystemService(Context.ACCESSIBILITY_SERVICE);
                        if (accessibilityManager.isTouchExplorationEnabled()) {
                            final AccessibilityEvent ae = AccessibilityEvent.obtain(
                                    AccessibilityEvent.TYPE_ANNOUNCEMENT);
                            ae.setSource(ImmersionStylesMenu.this);
                            ae.getText().add(context.getString(R.string.immersion_styles_font_menu_expanded));
                            // The unchecked variant sends the event without its own accessibility
                            // check; the touch exploration test above already decides whether it
                            // is sent.
                            sendAccessibilityEventUnchecked(ae);
                        }
                    }
                });
        // Enabled by default; setShowTypefaceOptions can turn it off later.
        fontExpanderRow.setEnabled(true);
        // Runs after the children are inflated, so findViewById can reach the submenus.
        linkSubmenusBackToHere();
    }

    /**
     * Disabling the row only stops new clicks from opening the font submenu; it does not leave the
     * submenu if that is already shown.
     */
    public void setShowTypefaceOptions(boolean showTypefaceOptions) {
        fontExpanderRow.setEnabled(showTypefaceOptions);
    }

    private void animateToSubmenu(int childIndex) {
        // Forward navigation: the new child enters from the right and the current one leaves to
        // the left, the mirror of returnToHere.
        setInAnimation(context, R.anim.slide_from_right);
        setOutAnimation(context, R.anim.slide_left);
        setDisplayedChild(childIndex);
    }

    /**
     * Package-private so a submenu can call it from its title click.
     */
    void animateToMenu() {
        returnToHere(true);
    }

    // Returns to the top level menu, optionally animated, syncing the font row when leaving its submenu
    private void returnToHere(boolean animate) {
        if (animate) {
            setInAnimation(getContext(), R.anim.slide_from_left);
            setOutAnimation(getContext(), R.anim.slide_right);
        } else {
            // With both animations cleared the switch is instant; destroy uses this when the popup
            // closes.
            setInAnimation(null);
            setOutAnimation(null);
        }
        // Checked before setDisplayedChild, since afterwards the font submenu is no longer the
        // displayed child; the expander row is resynced with the chosen font and marked selected.
        if (getDisplayedChild() == FONT_CHILD_INDEX) {
            fontExpanderRow.syncSelectedOptions();
            fontExpanderRow.setSelected(true);
        }
        setDisplayedChild(STYLES_CHILD_INDEX);
    }

    // Lets each submenu navigate back to this top-level menu.
    private void linkSubmenusBackToHere() {
        // Only the font submenu is listed; each id must name an ImmersionStylesSubMenu inside this
        // menu for the cast and setParent call.
        final int[] embeddedMenuIds = { R.id.immersion_styles_submenu_font };
        for (int menuId : embeddedMenuIds) {
            final ImmersionStylesSubMenu embeddedMenu = (ImmersionStylesSubMenu) findViewById(menuId);
            embeddedMenu.setParent(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Lay out all children at the height of the main content
        // if there is enough screen height to be bigger than all of them.
        int myHeight = getMeasuredHeight();

        // Padding is removed so the comparison uses only the content area.
        int myVerticalPadding = getPaddingTop() + getPaddingBottom();

        int mainContentHeight = mainContent.getMeasuredHeight();
        // Example: measured height 900, padding 20, main content 500; since 880 > 500 the menu
        // becomes exactly 520 tall and every other child is remeasured with at most 500, so the
        // font submenu cannot stretch it. Otherwise the super measurement stands.
        if (myHeight - myVerticalPadding > mainContentHeight) {
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    mainContentHeight + myVerticalPadding, MeasureSpec.EXACTLY));

            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight() - myVerticalPadding, MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                // The main content keeps its first measurement; the others keep their measured
                // width and get the capped height.
                if (child != mainContent) {
                    child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(),
                            MeasureSpec.EXACTLY), childHeightSpec);
                }
            }
        }
    }

    // Returns to the top level menu without animation.
    public void destroy() {
        // Called when the popup is dismissed, so the next showing starts at the top level.
        returnToHere(false);
    }
}
