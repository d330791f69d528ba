// Stand-in for the Chromium engine's org.chromium.ui.text.ChromeClickableSpan: a clickable span that runs a
// callback.
package org.chromium.ui.text;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.chromium.base.Callback;

/**
 * A link span drawn without an underline that passes the clicked view to its callback, if one was
 * given.
 */
public class ChromeClickableSpan extends ClickableSpan {
    public final Context mContext;
    public final Callback<View> mOnClick;

    public ChromeClickableSpan(Context context, Callback<View> onClick) {
        mContext = context;
        mOnClick = onClick;
    }

    @Override
    public void onClick(View view) {
        if (mOnClick != null) {
            mOnClick.onResult(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
