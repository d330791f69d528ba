/*
 * Inflates an image view and a text view into itself and exposes setters for both, taking either
 * resource ids or direct values. EmptyListView uses it as its action element and calls the
 * package-private setTextAppearnce to apply its right-panel style.
 */
package com.amazon.cloud9.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cloud9.R;

import javax.annotation.CheckForNull;

public class EmptyListViewAction extends FrameLayout {

    public EmptyListViewAction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both children are looked up right after inflation, and every accessor below asserts that
        // they were found.
        LayoutInflater.from(context).inflate(R.layout.empty_list_view_action, this);
        textView = (TextView) findViewById(R.id.empty_action_text);
        imageView = (ImageView) findViewById(R.id.empty_action_image);
    }

    public EmptyListViewAction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyListViewAction(Context context) {
        this(context, null);
    }

    public Drawable getImage() {
        assert (imageView != null);
        return imageView.getDrawable();
    }

    public void setImage(int id) {
        // Unlike setText(int), this does not check the id; an unknown id makes the resource lookup
        // throw.
        this.setImage(getContext().getResources().getDrawable(id));
    }

    public void setImage(Drawable drawable) {
        assert (imageView != null);
        imageView.setImageDrawable(drawable);
    }

    public CharSequence getText() {
        assert (textView != null);
        return textView.getText();
    }

    public void setText(int id) {
        // Non-positive ids clear the label instead of being resolved as strings.
        if (id <= 0) {
            this.setText("");
        } else {
            this.setText(getContext().getResources().getString(id));
        }
    }

    public void setText(CharSequence text) {
        assert (textView != null);
        textView.setText(text);
    }

    /**
     * Package-private, so only classes in this package, such as EmptyListView, can restyle the
     * label.
     */
    void setTextAppearnce(int rid) {
        assert (textView != null);
        textView.setTextAppearance(getContext(), rid);
    }

    private @CheckForNull
    ImageView imageView;

    private @CheckForNull
    TextView textView;
}
