package com.amazon.slate.browser.toolbar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.Arrays;
import java.util.HashSet;

import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;

/**
 * Keeps the url bar's start margin equal to the summed width of the views placed before it, and
 * its end margin equal to the space its trailing icons take.
 */
public final class SlateLocationBarTabletMarginController {
	public final SlateLocationBarTablet mLocationBar;
	public final TextView mUrlBar;
	public final ViewGroup mUrlActionContainer;
	public final StatusCoordinator mStatusCoordinator;
	public final HashSet<Integer> mViewsExcludedFromMarginLogic;
	public final MetricReporter mMetricReporter;

	// The last view before the url_bar whose start margin is set
	public static final int LAST_VIEW_BEFORE_URL_BAR_ID = R.id.location_bar_status;

	/**
	 * Views with these ids neither have their start margin reset nor add width to the url bar's
	 * start margin.
	 */
	public static final Integer[] VIEWS_EXCLUDED_FROM_MARGIN_LOGIC_IDS = {
			R.id.search_bar_animation_shimmer_view,
	};

	/**
	 * The number of pixels from the right edge of the omnibox text or hint to the edge of the box
	 * itself. Null if the value should be computed. In this case, we use the url_container margin
	 * end with icons.
	 */
	public Integer mUrlBarEndMargin;

	public SlateLocationBarTabletMarginController(SlateLocationBarTablet locationBar,
	                                              TextView urlBar,
	                                              ViewGroup urlActionContainer,
	                                              StatusCoordinator statusCoordinator,
	                                              Integer[] viewsExcludedFromMarginLogicIds,
	                                              MetricReporter metricReporter) {
		mLocationBar = locationBar;
		mUrlBar = urlBar;
		mUrlActionContainer = urlActionContainer;
		mStatusCoordinator = statusCoordinator;
		// Duplicate ids collapse into one set entry. A null array throws here.
		mViewsExcludedFromMarginLogic = new HashSet<>(Arrays.asList(viewsExcludedFromMarginLogicIds));
		mMetricReporter = metricReporter;
	}

	/**
	 * Calculates and returns the margin (start or end) the urlBarContainer should have when all
	 * icons, except the mic icon, are shown
	 */
	public final int getUrlContainerMarginEndWithIcons() {
		int sum = 0;
		// The url_actions_container contains the total width of the "icons children" organized in
		// a linear layout
		for (int i = 0; i < mUrlActionContainer.getChildCount(); i++) {
			View child = mUrlActionContainer.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
				// The larger of the declared and laid-out width counts, so a fixed-width icon not
				// yet laid out still counts. WRAP_CONTENT and MATCH_PARENT are negative, so the
				// real width wins for them. Example: width 48, not laid out (0), margins 4 and 4
				// adds 56.
				sum += Math.max(lp.width, child.getWidth()) + lp.getMarginStart() + lp.getMarginEnd();
			}
		}
		// The url_actions_container contains padding so when there are no actions, the padding
		// should still be applied
		if (mUrlActionContainer.getVisibility() == View.VISIBLE) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mUrlActionContainer.getLayoutParams();
			sum += lp.getMarginStart() + lp.getMarginEnd();
		}
		// We add space for the focus delta corresponding to the location bar end padding if we have a search engine icon
		if (mStatusCoordinator.mStatusView.isSearchEngineStatusIconVisible() &&
				mStatusCoordinator.mMediator.shouldDisplaySearchEngineIcon()) {
			sum += mLocationBar.getEndPaddingPixelSizeOnFocusDelta();
		}
		return sum;
	}

	/**
	 * Calculates and returns the width in pixels needed to fit the entire URL bar hint text
	 */
	public final int getWidthNeededToShowEntireUrlBarText() {
		// A null hint throws here, so the hint must be set before this is called.
		String textToCheck = mUrlBar.getHint().toString();
		int hintTextLength = textToCheck.length();
		Rect textBounds = new Rect();
		mUrlBar.getPaint().getTextBounds(textToCheck, 0, hintTextLength, textBounds);
		return textBounds.width()
				// Since UrlBar extends AutoCompleteTextView, we add one pixel to prevent the
				// cursor from becoming truncated.
				+ 1;
	}

	public final boolean isViewIncludedInMarginCalculation(View child) {
		int childId = child.getId();
		return
				// Remove views whose visibility is set to GONE from margin calculation
				child.getVisibility() != View.GONE
				// Remove the UrlBar from margin calculation
				&& childId != mUrlBar.getId()
				// Remove views explicitly excluded from the margin logic
				&& !mViewsExcludedFromMarginLogic.contains(childId);
	}

	/**
	 * Update margins of mUrlBar. Can be used on every requestLayout() call so long as the margin
	 * is only altered when computed margin is different from the view's current margin.
	 */
	public final void updateMargins() {
		// Bring the mUrlBar close to the icons on its left
		int marginEnd = 0;
		// Each included child starts where the previous one ends. Children after the status view
		// are left untouched.
		for (int i = 0; i < mLocationBar.getChildCount(); i++) {
			View childAt = mLocationBar.getChildAt(i);
			if (isViewIncludedInMarginCalculation(childAt)) {
				ViewGroup.MarginLayoutParams layoutParams =
						(ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
				// Layout params are only set when the value changes, because setting them requests
				// layout again and this runs on every layout request.
				if (layoutParams.getMarginStart() != marginEnd) {
					layoutParams.setMarginStart(marginEnd);
					childAt.setLayoutParams(layoutParams);
				}

				// Measure the child from its layout params, bounded by the location bar's
				// measured size.
				View view = childAt;
				int widthMeasureSpec;
				// MATCH_PARENT and WRAP_CONTENT are bounded by the location bar's measured size,
				// so the bar must be measured before this runs, or they measure against 0.
				switch (layoutParams.width) {
					case ViewGroup.LayoutParams.WRAP_CONTENT:
						widthMeasureSpec =
								View.MeasureSpec.makeMeasureSpec(mLocationBar.getMeasuredWidth(),
										View.MeasureSpec.AT_MOST);
						break;
					case ViewGroup.LayoutParams.MATCH_PARENT:
						widthMeasureSpec =
								View.MeasureSpec.makeMeasureSpec(mLocationBar.getMeasuredWidth(),
										View.MeasureSpec.EXACTLY);
						break;
					default:
						widthMeasureSpec =
								View.MeasureSpec.makeMeasureSpec(layoutParams.width,
										View.MeasureSpec.EXACTLY);
				}
				int heightMeasureSpec;
				switch (layoutParams.height) {
					case ViewGroup.LayoutParams.WRAP_CONTENT:
						heightMeasureSpec =
								View.MeasureSpec.makeMeasureSpec(mLocationBar.getMeasuredHeight(),
										View.MeasureSpec.AT_MOST);
						break;
					case ViewGroup.LayoutParams.MATCH_PARENT:
						heightMeasureSpec =
								View.MeasureSpec.makeMeasureSpec(mLocationBar.getMeasuredHeight(),
										View.MeasureSpec.EXACTLY);
						break;
					default:
						heightMeasureSpec =
								View.MeasureSpec.makeMeasureSpec(layoutParams.height,
										View.MeasureSpec.EXACTLY);
				}
				view.measure(widthMeasureSpec, heightMeasureSpec);

				// Example: included children measuring 40 and 24 get start margins 0 and 40, and
				// the url bar gets 64.
				marginEnd += view.getMeasuredWidth();
			}
			// This is checked after the width is added, so the status view itself counts. If no
			// child has that id, every included child is summed.
			if (childAt.getId() == LAST_VIEW_BEFORE_URL_BAR_ID) break;
		}
		int calculatedUrlBarMarginStart = marginEnd;
		// Adjust UrlBar location if necessary to have everything in the right place.
		{
			ViewGroup.MarginLayoutParams urlBarParams =
					(ViewGroup.MarginLayoutParams) mUrlBar.getLayoutParams();
			if (urlBarParams.getMarginStart() != calculatedUrlBarMarginStart) {
				urlBarParams.setMarginStart(calculatedUrlBarMarginStart);
				mUrlBar.setLayoutParams(urlBarParams);
			}

			// A null override means the end margin is recomputed from the visible icons on every
			// pass.
			int calculatedUrlMarginEnd =
					mUrlBarEndMargin == null ? getUrlContainerMarginEndWithIcons()
									: mUrlBarEndMargin;

			ViewGroup.MarginLayoutParams urlBarLayoutParams =
					(ViewGroup.MarginLayoutParams) mUrlBar.getLayoutParams();
			if (urlBarLayoutParams.getMarginEnd() != calculatedUrlMarginEnd) {
				urlBarLayoutParams.setMarginEnd(calculatedUrlMarginEnd);
				mUrlBar.setLayoutParams(urlBarLayoutParams);
			}
		}
	}
}
