/*
 * Ties one dialog interface to its window and holds what the alert is assembled from: three fixed
 * layout resources, a title, slots for the views and list adapter, and one shared button handler.
 */
package amazon.fluid.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import gen.base_module.R;

/**
 * What an {@link AlertDialog} shows: its layouts, title and list, and the views that
 * {@link AlertDialog#onCreate} finds for them.
 */
public final class AlertController {
    public final Context mContext;
    public final DialogInterface mDialogInterface;
    public final Window mWindow;
    /**
     * Every controller uses the same three layouts: the dialog frame, the list used for items, and
     * one row of that list.
     */
    public final int mAlertDialogLayout = R.layout.fluid_alert_dialog;
    public final int mListLayout = R.layout.fluid_select_dialog;
    public final int mListItemLayout = R.layout.fluid_select_dialog_item;
    /**
     * One handler serves all buttons; it is built with this controller, so a click on any of them
     * dismisses this dialog's interface.
     */
    public final AlertController$1 mButtonHandler = new AlertController$1(this);

    public CharSequence mTitle;
    public TextView mTitleView;
    public ImageView mIconView;
    public TextView mMessageView;
    public ScrollView mScrollView;
    public ListView mListView;
    public AlertController$AlertParams$CheckedItemAdapter mAdapter;
    public int mVisibleButtons;
    public Button mButtonPositive;
    public Button mButtonNegative;
    public Button mButtonNeutral;

    public AlertController(Context context, DialogInterface dialogInterface, Window window) {
        mContext = context;
        mDialogInterface = dialogInterface;
        mWindow = window;
    }
}
