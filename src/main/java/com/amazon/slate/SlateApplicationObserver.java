package com.amazon.slate;

public class SlateApplicationObserver {
    public boolean onSendBroadcast() {return false;}
    public void onApplicationToBackground() {}
    public void onApplicationToForeground() {}
}
