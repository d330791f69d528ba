package amazon.fluid.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

/**
 * What an alert is built from: its title, and its items with the listener told of the chosen one.
 */
public final class AlertController$AlertParams {
    public final LayoutInflater mInflater;
    public CharSequence mTitle;
    public CharSequence[] mItems;
    public DialogInterface.OnClickListener mOnClickListener;

    public AlertController$AlertParams(Context context) {
        mInflater = LayoutInflater.from(context);
    }
}
