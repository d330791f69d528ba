package com.amazon.cloud9.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.cloud9.R;

/**
 * Android dialog windows do a crappy job of interplaying with modal dialogs.
 * This activity implementation act's like a dialog (e.g. android:dialogTheme),
 * but in fact is backed by an actual real activity.
 * 
 * As such, it can display on top of other modal dialogs, and can live on the navigation
 * back stack.
 */
public abstract class AlertDialogActivity extends Activity {
    /**
     * One bit per button, set by the matching setter. Equality with a single bit means exactly
     * that one button is shown.
     */
    private static final int BUTTON3_BIT = 4;
    private static final int BUTTON2_BIT = 2;
    private static final int BUTTON1_BIT = 1;
    private int buttonBits = 0;
    private boolean hasTitle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws an AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //Setting of width of dialog.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog is 60 pixels narrower than the display, for example 660 on a 720-pixel-wide
        // screen.
        params.width = metrics.widthPixels - 60;
    }

    /**
     * The setters below need the content view from onCreate, so title and buttons are only known
     * here. Calling a setter after onStart does not change centering or the background.
     */
    @Override
    protected void onStart() {
        // with a title, use the centered content background
        if (hasTitle)
            findViewById(R.id.contentPanel).setBackgroundResource(R.drawable.alert_dialog_activity_center);
        // if there is only one button, center it if possible
        if (buttonBits == BUTTON1_BIT)
            centerButton(R.id.button1);
        if (buttonBits == BUTTON2_BIT)
            centerButton(R.id.button2);
        if (buttonBits == BUTTON3_BIT)
            centerButton(R.id.button3);
        super.onStart();
    }

    /**
     * Centers resId, typically used when only one button is in use to make it centered
     * 
     * @param resId id of the button to center
     */
    private void centerButton(int resId) {
        // Visible spacers on both sides, with the button weighted 0.5, hold a lone button in the
        // middle. The button's parent must be a LinearLayout, or the cast throws.
        findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
        findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
        View button = findViewById(resId);
        LinearLayout.LayoutParams p = ((LinearLayout.LayoutParams) button.getLayoutParams());
        p.gravity = Gravity.CENTER_HORIZONTAL;
        p.weight = 0.5f;
        button.setLayoutParams(p);
    }

    /**
     * @see android.app.AlertDialog.Builder#setMessage(int)
     */
    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.message)).setText(resId);
    }

    /**
     * @see android.app.AlertDialog.Builder#setPositiveButton(int, android.content.DialogInterface.OnClickListener)
     */
    public void setPositiveButton(int resId, View.OnClickListener b) {
        Button button = ((Button) findViewById(R.id.button1));
        button.setText(resId);
        button.setOnClickListener(b);
        button.setVisibility(View.VISIBLE);
        buttonBits |= BUTTON1_BIT;
    }

    /**
     * @see android.app.AlertDialog.Builder#setNegativeButton(int, android.content.DialogInterface.OnClickListener)
     */
    public void setNegativeButton(int resId, View.OnClickListener b) {
        Button button = ((Button) findViewById(R.id.button2));
        button.setText(resId);
        button.setOnClickListener(b);
        button.setVisibility(View.VISIBLE);
        buttonBits |= BUTTON2_BIT;
    }

    /**
     * @see android.app.AlertDialog.Builder#setNeutralButton(int, android.content.DialogInterface.OnClickListener)
     */
    public void setNeutralButton(int resId, View.OnClickListener b) {
        Button button = ((Button) findViewById(R.id.button3));
        button.setText(resId);
        button.setOnClickListener(b);
        button.setVisibility(View.VISIBLE);
        buttonBits |= BUTTON3_BIT;
    }

    /**
     * @see android.app.AlertDialog.Builder#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.alertTitle)).setText(title);
        hasTitle = true;
    }

    /**
     * @see android.app.AlertDialog.Builder#setTitle(int)
     */
    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.alertTitle)).setText(resId);
        hasTitle = true;
    }
}
