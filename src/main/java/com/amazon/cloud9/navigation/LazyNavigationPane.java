/*
 * Defers creating the navigation pane until this lazy frame inflates its layout, then wires up a
 * controller for it. When the inflated root is a NavigationPane, the listener walks up the view
 * ancestors to find the first SidePanelLayout. It then passes that layout's left side panel, or
 * null if there is none, to a new NavigationPaneController together with the hosting activity.
 */
package com.amazon.cloud9.navigation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.amazon.cloud9.R;
import com.amazon.cloud9.widget.LazyFrameLayout;
import com.amazon.cloud9.widgets.NavigationPane;
import com.amazon.cloud9.widgets.SidePanelLayout;

/**
 * Responsible for holding the navigation pane view which contains the Side Panel and only
 * initializes the controller in OnInflateListener.
 */
public class LazyNavigationPane extends LazyFrameLayout {
	
	public LazyNavigationPane(final Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnInflateListener(new LazyFrameLayout.OnInflateListener() {
			public void onInflated(View inflatedView) {
				if(inflatedView instanceof NavigationPane) {
					
					SidePanelLayout.SidePanel panel = null;
					final ViewParent parentView = inflatedView.getParent();
					ViewParent currentParent = parentView;
					// Stops at the nearest SidePanelLayout ancestor; if the walk reaches the root
					// first, panel stays null.
					while (currentParent != null) {
						if (currentParent instanceof SidePanelLayout) {
							final SidePanelLayout panelLayout = (SidePanelLayout) currentParent;
							panel = panelLayout.getLeftSidePanel();
							break;
						}
						currentParent = currentParent.getParent();
					}
					
					// The context is cast to Activity, so this view must be created with an
					// Activity context. The controller is not kept here; it installs its own
					// listeners on the pane and the panel.
					new NavigationPaneController((Activity) context, (NavigationPane) inflatedView,
							panel);
				}
			}
		});
		this.setLayoutResource(R.layout.navigation_pane);
	}

}
