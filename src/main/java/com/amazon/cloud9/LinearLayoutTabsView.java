/*
 * Draws one TabView per tab in a horizontally scrolling strip, with left and right scroll arrows
 * and a new-tab button. After inflation, initialize must be called with the activity and tab
 * manager before any click or tab event, because the listeners and observers forward to those
 * fields. A new tab arrives through a direct onTabCreated call, while selection, reselection and
 * closing arrive as events from the activity's event manager, and currentTabPosition is kept in
 * step with them. Arrow visibility and scrolling to a tab are deferred through a Handler, so they
 * run after the layout has given the strip its widths.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.TabClosedEvent;
import com.amazon.cloud9.event.TabReselectedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A tab management view component that switches between tabs in a tab
 * collection.
 */
public class LinearLayoutTabsView extends LinearLayout {

    private static final Logger log = LoggerFactory
            .getLogger(LinearLayoutTabsView.class);

    /**
     * Message codes for handler; each maps to one branch of handlerCallback.
     */
    private static final int UPDATE_ARROWS_MESSAGE = 1;
    private static final int REMOVE_TAB_MESSAGE = 2;
    private static final int SMOOTH_SCROLL_TO_TAB_MESSAGE = 3;


    private TabsHorizontalScrollView scroller;
    private LinearLayout tabs;
    private ImageView newTabButton;
    private View leftArrow;
    private View rightArrow;
    /**
     * Index of the selected tab within tabs; it is shifted on removal and used to scroll back to
     * the selected tab after a configuration change.
     */
    private int currentTabPosition = 0;
    /**
     * Set whenever the strip's width may have changed; onLayout posts an arrow update only while
     * it is true, and updateArrows(int, int) clears it.
     */
    private boolean arrowsNeedUpdate = false;

    /**
     * Applied to tab views as they are created; see setOnLongClickListener.
     */
    private android.view.View.OnLongClickListener longClickListener;

    private PopupMenu newTabMenu;

    private BrowserActivity browserActivity;

    private TabManager tabManager;

	/**
	 * Returning false for an unknown code tells the Handler the message was not handled.
	 * REMOVE_TAB_MESSAGE closes the Tab carried in msg.obj through tabManager.
	 */
	private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_ARROWS_MESSAGE:
                updateArrows();
                break;
            case SMOOTH_SCROLL_TO_TAB_MESSAGE:
                TabView tabView = (TabView) msg.obj;
                beginSmoothScrollTo(tabView);
                break;
            case REMOVE_TAB_MESSAGE:
                tabManager.closeTab((Tab) msg.obj);
                break;
            default:
                log.warn("Unrecognized message type: " + msg.what);
                return false;
            }        
            return true;
        }        	
    };
    
    private final Handler handler = new LeakProofHandler(handlerCallback);

    private final OnClickListener switchTabListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the tab-switch timing that the TabSelectedEvent handler ends.
            FluidityMetricsReporter.getInstance().startTabSwitchMetric();
            TabView tabView = (TabView) v;
            tabManager.switchToTab(tabView.getTab());
        }
    };

    private final OnClickListener closeTabListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close button sits two levels inside its TabView, so the grandparent is the tab
            // to close; any other nesting fails fast with an AssertionError.
            ViewParent tabRawView = v.getParent().getParent();
            if (!(tabRawView instanceof TabView)) {
                throw new AssertionError(
                        "Click for tab switching must have a TabView as a grandparent");
            }
            closeTabAbruptly((TabView) tabRawView);
        }
    };

    private final EventObserver tabChangeEventObserver = new EventObserver() {
        @Override
        public void handle(TabReselectedEvent event) {
            // Reselection only re-scrolls to the tab; unlike TabSelectedEvent, it does not end the
            // tab-switch metric.
            onTabSelected(event.getTabPosition());
        }

        @Override
		public void handle(TabSelectedEvent event) {
		    onTabSelected(event.getTabPosition());
		    FluidityMetricsReporter.getInstance().endTabSwitchMetric();
		}

		@Override
		public void handle(TabClosedEvent event) {
		    // The event's position is the index of the tab view in tabs, which onTabRemoved
		    // removes.
		    onTabRemoved(event.getTabPosition());
		}
	};

    public LinearLayoutTabsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation finishes, so all lookups and listeners are set up
        // here rather than in the constructor.
        tabs = (LinearLayout) findViewById(R.id.tabs_list);

        newTabButton = (ImageView) findViewById(R.id.new_tab);
        newTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always opens a normal tab; the long-press menu below also offers a private
                // tab.
                tabManager.createNewTab();
            }
        });
        newTabMenu = new PopupMenu(getContext(),
                findViewById(R.id.new_tab));
        newTabMenu.inflate(R.menu.new_tab);
        newTabMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                case R.id.new_tab_menu_new_tab:
                    tabManager.createNewTab();
                    break;
                case R.id.new_tab_menu_new_private_tab:
                    tabManager.createNewPrivateTab();
                    break;
                default:
                    // this was not our menu item
                    return false;
                }
                return true;
            }
        });

        newTabButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                newTabMenu.show();
                // Returning true consumes the long press, so no click (and no extra tab) follows
                // it.
                return true;
            }
        });

        scroller = (TabsHorizontalScrollView) findViewById(R.id.tabs_scroller);
        scroller.setOnScrollChangedListener(new TabsHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Arrows are recomputed on every scroll so they track the scroll edges.
                updateArrows();
            }
        });

        leftArrow = findViewById(R.id.tabs_left_arrow);
        rightArrow = findViewById(R.id.tabs_right_arrow);

        // Makes the first layout after inflation compute the arrow visibility.
        arrowsNeedUpdate = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            /*
             * The user touched the tabs area, close the options menu if it's
             * open.
             */
            browserActivity.closeOptionsMenu();
        }

        // Only ACTION_DOWN closes the menu. Returning false never steals the gesture, so taps and
        // scrolls still reach the tabs.
        return false;
    }

    private void updateArrows() {
        // Example: tabs 1200 px wide in an 800 px scroller gives a maximum scrollX of 400; scrollX
        // 0 hides the left arrow, 400 hides the right arrow, 150 shows both, and tabs 700 px wide
        // hide both.
        if (tabs.getWidth() <= scroller.getWidth()) {
            // Scrolling not needed: hide both arrows
            updateArrows(View.GONE, View.GONE);
        } else if (scroller.getScrollX() <= 0) {
            // At the left-most position: hide left arrow
            updateArrows(View.GONE, View.VISIBLE);
        } else if (scroller.getScrollX() >= tabs.getWidth()
                - scroller.getWidth()) {
            // At the right-most position: hide right arrow
            updateArrows(View.VISIBLE, View.GONE);
        } else {
            // Somewhere else: show both arrows
            updateArrows(View.VISIBLE, View.VISIBLE);
        }
    }

    private void updateArrows(int leftVisibility, int rightVisibility) {
        arrowsNeedUpdate = false;
        setVisibilitySmoothly(leftArrow, leftVisibility);
        setVisibilitySmoothly(rightArrow, rightVisibility);
    }

    /**
     * VISIBLE fades the view in; GONE or INVISIBLE is passed to fadeOut as the visibility the view
     * ends at.
     */
    private static void setVisibilitySmoothly(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            Animations.fadeIn(view);
        } else {
            Animations.fadeOut(view, visibility);
        }
    }

    private void updateArrowsAfterLayout() {
        /*
         * Mark the arrows as stale; they are refreshed on the next layout pass.
         */
        arrowsNeedUpdate = true;
    }

    /**
     * Only asks tabManager to close the tab; this view removes the TabView only in onTabRemoved,
     * when a TabClosedEvent arrives.
     */
    private void closeTabAbruptly(TabView tabView) {
        tabManager.closeTab(tabView.getTab());
    }

    /**
     * Binding the observer here is what routes tab events to this view; both fields must be set
     * before the first click or event, since every listener dereferences them.
     */
    public void initialize(BrowserActivity activity, TabManager manager) {
        browserActivity = activity;
        tabManager = manager;
        browserActivity.getEventManager().bind(tabChangeEventObserver); 
    }

    /**
     * Tab views created after this call get the listener; those already created keep the one they
     * were given.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Stored for the tab views instead of being set on this view.
        longClickListener = l;
    }

    private TabView newTabView(Tab tab) {
        TabView leakTabView = new TabView(getContext(),
                closeTabListener, tab);
        leakTabView.setOnClickListener(switchTabListener);
        leakTabView.setOnLongClickListener(longClickListener);
        // The view must live in a BrowserActivity, since this cast fails for any other context.
        BrowserActivity activity = (BrowserActivity) this.getContext();
        // Lets the activity build a context menu for this tab view.
        activity.registerForContextMenu(leakTabView);
        return leakTabView;
    }

    public void onTabCreated(Tab tab, int tabPosition) {
        // Ten tabs is the cap. The assert checks it only when assertions are enabled, and reaching
        // ten disables the new-tab button until onTabRemoved drops the count below ten.
        assert (tabs.getChildCount() < 10);

        TabView tabView = newTabView(tab);
        tabs.addView(tabView, tabPosition);
        updateArrowsAfterLayout();

        if (tabs.getChildCount() >= 10) {
            setAddTabButtonEnabled(false);
        }

    }

    private void onTabRemoved(int tabPosition) {
        // Keeps the index pointing at the same tab. Example: with tab 3 selected, removing tab 1
        // makes it 2; removing tab 5 leaves it at 3.
        if (currentTabPosition > tabPosition) {
            currentTabPosition--;
        }
        tabs.removeViewAt(tabPosition);
        updateArrowsAfterLayout();

        // Re-enables the new-tab button that onTabCreated disabled at ten tabs.
        if (tabs.getChildCount() < 10) {
            setAddTabButtonEnabled(true);
        }

    }

    private void onTabSelected(int tabPosition) {
        currentTabPosition = tabPosition;
        smoothScrollTo(tabPosition);
    }

    private void setAddTabButtonEnabled(boolean value) {
        newTabButton.setEnabled(value);
    }

    private void smoothScrollTo(int tabPosition) {
        TabView tabView = (TabView) tabs.getChildAt(tabPosition);
        // Dropping pending scroll requests means only the latest target is scrolled to, and
        // posting runs the scroll on a later turn of the message loop instead of inside the event
        // handler.
        handler.removeMessages(SMOOTH_SCROLL_TO_TAB_MESSAGE);
        handler.obtainMessage(SMOOTH_SCROLL_TO_TAB_MESSAGE, tabView)
                .sendToTarget();
    }

    private void beginSmoothScrollTo(TabView tabView) {
        Rect rectToShow = new Rect();
        // The drawing rect is in the tab's own coordinates, which is the frame
        // requestChildRectangleOnScreen expects for the given child.
        tabView.getDrawingRect(rectToShow);

        // Just in case the tabView is located right below the arrow buttons
        // let's extend this rect so that it covers the arrow buttons too
        if (leftArrow.isShown()) {
            // Example: a tab rect spanning 0 to 200 with a 40 px left arrow becomes -40 to 200, so
            // the tab ends up clear of the arrow.
            rectToShow.left -= leftArrow.getWidth();
        }
        if (rightArrow.isShown()) {
            rectToShow.right += rightArrow.getWidth();
        }

        // And then scroll to that area
        scroller.requestChildRectangleOnScreen(tabView, rectToShow, false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The strip's width may change with the new configuration, so the arrows are recomputed on
        // the next layout.
        updateArrowsAfterLayout();
        // Reloaded so the add-tab drawable resolves against the new configuration's resources.
        newTabButton.setImageDrawable(getResources().getDrawable(
                R.drawable.add_tab));
        /*
         * If height has changed, make sure the height of this layout is
         * consistent with the height specifed in resources
         */
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = (int) getResources().getDimension(R.dimen.tab_height);
        setLayoutParams(lp);
        // Scrolls back to the selected tab, since its on-screen position may have shifted with the
        // resize.
        smoothScrollTo(currentTabPosition);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super runs first so the child widths are final when updateArrows later reads them.
        super.onLayout(changed, l, t, r, b);
        /*
         * Schedule the arrow update to run after this layout pass.
         */
        if (arrowsNeedUpdate) {
            // Removing any pending update first keeps at most one in the queue, even across
            // repeated layout passes.
            handler.removeMessages(UPDATE_ARROWS_MESSAGE);
            handler.obtainMessage(UPDATE_ARROWS_MESSAGE).sendToTarget();
        }
    }

}
