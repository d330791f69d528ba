package com.amazon.slate;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back closes the sign-in prompt (the prompt is not cancelable otherwise). */
public final class LoginRequiredDialog$$ExternalSyntheticLambda4 implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) dialog.dismiss();
        return true;
    }
}
