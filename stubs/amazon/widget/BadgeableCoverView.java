// Stand-in for the device UI toolkit (amazon.widget): a cover picture with badges over it. The
// cover fills the view; each badge is held by its class (one of each) and drawn as a plain text
// line over the cover's lower edge.
package amazon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BadgeableCoverView extends FrameLayout {

    private final Map<Class<? extends BadgeOptions>, BadgeOptions> badges =
            new LinkedHashMap<Class<? extends BadgeOptions>, BadgeOptions>();
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable cover;

    public BadgeableCoverView(Context context) {
        this(context, null);
    }

    public BadgeableCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeableCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        badgePaint.setColor(Color.WHITE);
        badgePaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    public void setCoverDrawable(Drawable drawable) {
        cover = drawable;
        invalidate();
    }

    public void applyBadge(BadgeOptions options) {
        badges.put(options.getClass(), options);
        invalidate();
    }

    public void removeBadge(Class<? extends BadgeOptions> badge) {
        badges.remove(badge);
        invalidate();
    }

    public List<Class<? extends BadgeOptions>> getAppliedBadges() {
        return new ArrayList<Class<? extends BadgeOptions>>(badges.keySet());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            cover.setBounds(0, 0, getWidth(), getHeight());
            cover.draw(canvas);
        }
        float y = getHeight() - badgePaint.descent();
        for (BadgeOptions badge : badges.values()) {
            String text = badge instanceof ProgressBarBadgeOptions
                    ? ((ProgressBarBadgeOptions) badge).getProgress() + "/" + ((ProgressBarBadgeOptions) badge).getMax()
                    : badge.getClass().getSimpleName().replace("BadgeOptions", "");
            canvas.drawText(text, 0, y, badgePaint);
            y -= badgePaint.getTextSize();
        }
    }
}
