/*
 * A frame layout shown in place of an empty list. It inflates a text view and an
 * EmptyListViewAction child from a layout. A styled attribute can switch both to a right-panel
 * text style. Callers set the message through setText and reach the action through getAction.
 */
package com.amazon.cloud9.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.cloud9.R;

import javax.annotation.CheckForNull;

public class EmptyListView extends FrameLayout {
    public EmptyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 is the first attribute of the EmptyListView styleable array and defaults to
        // false when absent. The TypedArray is recycled right after this read, so it must not be
        // used afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyListView,
                defStyle, 0);
        boolean isRightPanelStyleEnabled = a.getBoolean(0, false);
        a.recycle();

        // The children are attached to this view, so the findViewById calls below depend on the
        // ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.empty_list_view, this);

        action = (EmptyListViewAction) findViewById(R.id.empty_action);
        textView = (TextView) findViewById(R.id.empty_text);
        assert (textView != null);
        assert (action != null);

        if (isRightPanelStyleEnabled) {
            textView.setTextAppearance(context, R.style.TextAppearance_EmptyListView_RightPanel);
            action.setTextAppearnce(R.style.TextAppearance_EmptyListView_Action_RightPanel);
        }
    }

    public EmptyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyListView(Context context) {
        this(context, null);
    }

    public EmptyListViewAction getAction() {
        assert (action != null);
        return action;
    }

    public CharSequence getText() {
        assert (textView != null);
        return textView.getText();
    }

    public void setText(int id) {
        // Zero and negative ids clear the text instead of being looked up, since resource ids are
        // positive.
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

    private @CheckForNull
    EmptyListViewAction action;

    private @CheckForNull
    TextView textView;
}
