/*
 * One grid or list cell for a trending page: it holds the page's url, domain, title, id and
 * visited flag, and toggles an edit overlay. onFinishInflate looks up the child views and wires
 * the overflow, close, overlay and inappropriate buttons to the activity given by
 * setTrendingNowActivity, so that setter must run before any click. Url, domain and title are
 * stored as view tags even when the layout lacks the matching TextView, which lets the activity's
 * click handler and the getters read them; the IfVisible getters return null for parts the layout
 * does not show.
 */
package com.amazon.cloud9.trendingnow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;

import edu.umd.cs.findbugs.annotations.Nullable;

/**
 * Represents a trending pages item in a grid or list.
 */
public class TrendingNowItemView extends RelativeLayout {

    private Button closeButton;

    private Button overflowButton;
    private View flagOverlay;
    private View visitedOverlay;
    private TextView urlView;
    private TextView domainView;
    private TextView titleView;
    private Button inappropriateButton;
    private TrendingNowActivity trendingNowActivity;
    private Integer pageId;
    /**
     * Kept so that hideOverlay can bring back the visited marker that showOverlay hid.
     */
    private boolean visited;

    public TrendingNowItemView(Context context) {
        this(context, null, 0);
    }

    public TrendingNowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendingNowItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTrendingNowActivity(TrendingNowActivity trendingNowActivity) {
        this.trendingNowActivity = trendingNowActivity;
    }

    @Override
    public void onFinishInflate() {
        // The url, domain and title views may be absent from a layout and are null-checked later;
        // the buttons and overlays are used without checks.
        overflowButton = (Button) findViewById(R.id.item_overflow);
        closeButton = (Button) findViewById(R.id.close);
        flagOverlay = findViewById(R.id.flag_overlay);
        visitedOverlay = findViewById(R.id.visited_overlay);
        urlView = (TextView) findViewById(R.id.url);
        domainView = (TextView) findViewById(R.id.domain);
        titleView = (TextView) findViewById(R.id.title);

        inappropriateButton = (Button) findViewById(R.id.inappropriate);

        overflowButton.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onClick(View v) {
                trendingNowActivity.startEditingView(TrendingNowItemView.this);
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onClick(View v) {
                trendingNowActivity.stopEditingView(TrendingNowItemView.this);
            }
        });

        // Tapping the overlay itself also ends editing, the same as the close button.
        flagOverlay.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onClick(View v) {
                trendingNowActivity.stopEditingView(TrendingNowItemView.this);
            }
        });

        inappropriateButton.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onClick(View v) {
                // Passes this cell's page id, so the activity can update the provider and ask for
                // confirmation.
                trendingNowActivity.flagInappropriate(getPageId(), TrendingNowItemView.this);
            }
        });
    }

    public boolean isOverlayVisible() {
        return flagOverlay.getVisibility() == VISIBLE;
    }

    public void showOverlay() {
        // Edit mode hides the overflow button and the visited marker, and shows the close and
        // inappropriate buttons.
        flagOverlay.setVisibility(VISIBLE);
        overflowButton.setVisibility(INVISIBLE);
        closeButton.setVisibility(VISIBLE);
        visitedOverlay.setVisibility(INVISIBLE);
        inappropriateButton.setVisibility(VISIBLE);
    }

    public void hideOverlay() {
        flagOverlay.setVisibility(GONE);
        overflowButton.setVisibility(VISIBLE);
        // The marker comes back only for visited pages; unvisited ones keep the INVISIBLE state
        // that showOverlay set.
        if (visited) {
            visitedOverlay.setVisibility(VISIBLE);
        }
        closeButton.setVisibility(GONE);
        inappropriateButton.setVisibility(GONE);
    }

    public void setUrl(String url) {
        // The tag is set before the null check, so the url is stored even when this layout has no
        // url text; the activity's item click reads it from there.
        setTag(R.id.url, url);
        if (urlView != null) {
            // Shown in IRI form, while the tag keeps the raw url.
            urlView.setText(Urls.toIri(url));
        }
    }

    public void setDomain(String domain) {
        setTag(R.id.domain, domain);
        if (domainView != null) {
            domainView.setText(domain);
        }
    }

    public void setTitle(String title) {
        setTag(R.id.title, title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setVisited(boolean v) {
        visited = v;

        if (visited) {
            visitedOverlay.setVisibility(VISIBLE);
        } else {
            visitedOverlay.setVisibility(INVISIBLE);
        }
    }

    public void setPageId(Integer pageid) {
        pageId = pageid;
    }

    public Integer getPageId() {
        return pageId;
    }

    public String getUrl() {
        return getTag(R.id.url).toString();
    }

    public String getDomain() {
        return getTag(R.id.domain).toString();
    }

    public String getTitle() {
        Object title = getTag(R.id.title);
        // A missing title tag gives null rather than a string.
        return title != null ? title.toString() : null;
    }

    public String getUrlIfVisible() {
        // Null when the layout has no url text, so the adapter's content description leaves it
        // out.
        return urlView != null ? getUrl() : null;
    }

    public String getDomainIfVisible() {
        return domainView != null ? getDomain() : null;
    }

    public String getTitleIfVisible() {
        return titleView != null ? getTitle() : null;
    }
}
