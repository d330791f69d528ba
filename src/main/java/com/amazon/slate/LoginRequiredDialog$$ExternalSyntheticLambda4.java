package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda4 implements android.content.DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(android.content.DialogInterface a0, int a1, android.view.KeyEvent a2) {return false;}
}
