/*
 * Draws a fixed-size circular button. The constructor wires a FloatingActionButtonLollipop
 * delegate, which keeps the diameter, fill color, background and elevation, and then reads style
 * attributes into the delegate and the icon fields. onMeasure reports the diameter as a square,
 * and the oval outline clips the view to a circle. onDraw centers the icon at its configured size,
 * with a lower alpha when disabled. Accessibility callbacks present the view as an ImageButton
 * with a fallback spoken label.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import gen.base_module.R;

/**
 * A circular floating action button that draws a centered icon over a tinted background
 * and reports itself to accessibility services as an ImageButton.
 */
public class FloatingActionButton extends View {
    /**
     * Assigned in this class's constructor body, so it is still null while the View constructor
     * runs; setBackground depends on that.
     */
    public final FloatingActionButtonLollipop mFabDelegate;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.f_floatingActionButtonStyle);


        mFabDelegate = new FloatingActionButtonLollipop();
        // The delegate needs its view before init, because init reads the theme through
        // mFab.getContext(), and before the outline provider queries its size.
        mFabDelegate.setView(this);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval uses the laid-out size, which onMeasure makes equal on both sides, so
                // the outline is a circle that setClipToOutline then clips to.
                outline.setOval(0, 0, mFabDelegate.getWidth(), mFabDelegate.getHeight());
            }
        });
        // Must come before setColor, which picks between the darken and lighten drawables loaded
        // here.
        mFabDelegate.init();

        setClipToOutline(true);

        // Values come from the XML first and then the f_floatingActionButtonStyle theme attribute;
        // each read below supplies its own default.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.f_FloatingActionButton, R.attr.f_floatingActionButtonStyle, 0);

        // Fill color for the the activateable area
        mFabDelegate.setColor(a.getColor(R.styleable.f_FloatingActionButton_f_circleColor, 0xFFCCCCCC));

        // Total width and height of the active area.
        mFabDelegate.setDiameter(a.getDimensionPixelSize(R.styleable.f_FloatingActionButton_f_diameter,
                f_FloatingActionButton_DPI_DIAMETER));

        setIcon(a.getDrawable(R.styleable.f_FloatingActionButton_android_icon));

        setEnabled(a.getBoolean(R.styleable.f_FloatingActionButton_android_enabled, true));
        float elevation = a.getDimension(R.styleable.f_FloatingActionButton_f_fabElevation, 0);
        mFabDelegate.setElevation(elevation);

        // getDimensionPixelSize takes its default as a pixel count, so an unset icon is 20 by 20
        // pixels and an unset diameter is 40 pixels.
        int iconWidth = a.getDimensionPixelSize(
                                R.styleable.f_FloatingActionButton_f_iconWidth,
                                f_FloatingActionButton_DPI_ICON_WIDTH);
        int iconHeight = a.getDimensionPixelSize(
                                R.styleable.f_FloatingActionButton_f_iconHeight,
                                f_FloatingActionButton_DPI_ICON_HEIGHT);
        // Both fields start at 0, so this is true unless both sizes resolve to 0.
        if (mIconWidth != iconWidth || mIconHeight != iconHeight) {
            mIconWidth = iconWidth;
            mIconHeight = iconHeight;
            // The icon size doesn't affect measurement, so only a redraw is needed.
            invalidate();
        }
        a.recycle();


        // Field initializers run before this constructor body, so this resource value replaces the
        // initial 76 and is the one onDraw uses.
        mDisabledAlpha = context.getResources().getInteger(R.integer.f_fab_disabled_alpha);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // The measure specs are ignored: the view is always a diameter-by-diameter square, for
        // example 40 by 40 pixels with the default.
        final float size = mFabDelegate.getDiameter();
        setMeasuredDimension((int)size, (int)size);
    }

    public int mDisabledAlpha = 76;
    private static final int f_FloatingActionButton_DPI_ICON_WIDTH      = 20;
    private static final int f_FloatingActionButton_DPI_ICON_HEIGHT     = 20;
    private static final int f_FloatingActionButton_DPI_DIAMETER        = 40;
    public Drawable mIcon;
    public int mIconWidth;
    public int mIconHeight;
    /**
     * Reused by every onDraw, so drawing allocates no Rect.
     */
    public final Rect mIconBounds = new Rect();


    /**
     * Drops the old icon's callback and its scheduled work. The new icon is mutated so that the
     * alpha and bounds set in onDraw do not reach other users of the same drawable state. This
     * view is then set as its callback so that invalidateDrawable can redraw it.
     */
    private void setIcon(Drawable icon)  {
        if (mIcon != null) {
            mIcon.setCallback(null);
            unscheduleDrawable(mIcon);
            mIcon = null;
        }
        if (icon != null) {
            mIcon = icon.mutate();
        }

        invalidate();

        if (mIcon != null) {
            mIcon.setCallback(this);
        }
    }

    @Override
    public final void setBackground(Drawable drawable) {
        // View's constructor can apply android:background through setBackground before
        // mFabDelegate is assigned, so in that case the call goes straight to the superclass.
        if (mFabDelegate == null) {
            superSetBackgroundDrawable(drawable);
            return;
        }
        // mFab is this view, so this also ends in the superclass setter; the delegate's setColor
        // installs its background through this path.
        mFabDelegate.mFab.superSetBackgroundDrawable(drawable);
    }

    private void superSetBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
    }



    @Override
    public final void onDraw(Canvas canvas) {
        if (mIcon != null) {
            // For a 40 by 40 view and a 20 by 20 icon, the halves are 10 and the bounds are 10,10
            // to 30,30. Integer halving drops a pixel for odd sizes, so an icon 21 wide is drawn
            // 20 wide.
            final int halfWidth = mIconWidth / 2;
            final int halfHeight = mIconHeight / 2;
            mIconBounds.left = getWidth() / 2 - halfWidth;
            mIconBounds.top = getHeight() / 2 - halfHeight;
            mIconBounds.right = getWidth() / 2 + halfWidth;
            mIconBounds.bottom = getHeight() / 2 + halfHeight;
            mIcon.setBounds(mIconBounds);

            // Alpha is set on every draw because the same mutated icon serves both the enabled and
            // disabled states.
            if(!isEnabled()) {
                mIcon.setAlpha(mDisabledAlpha);
            }
            else {
                mIcon.setAlpha(255);
            }

            mIcon.draw(canvas);
        }
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ImageButton.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ImageButton.class.getName());
    }

    @Override
    public final void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // A non-empty content description is used; otherwise the default string resource is added,
        // so this method adds exactly one text entry.
        final CharSequence contentDescription = getContentDescription();
        if (!TextUtils.isEmpty(contentDescription)) {
            event.getText().add(contentDescription);
            return;
        }
        event.getText().add(getContext().getResources().getString(
                                            R.string.f_floating_action_button_default_content_description));
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // The icon is not the view's background, so the default verifyDrawable check would not
        // redraw it; it is matched here by identity.
        if (drawable == mIcon) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

}
