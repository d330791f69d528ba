package com.amazon.slate.blueshade;

public class BlueShadeUtils$1 extends android.database.ContentObserver {
    public BlueShadeUtils$1() {}
    public BlueShadeUtils$1(com.amazon.slate.blueshade.BlueShadeUtils a0, android.os.Handler a1, android.content.ContentResolver a2) {}
}
