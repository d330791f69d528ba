package com.amazon.slate.weblab;

public class BaseWeblabHandler$Listener {
    public void onControl() {}
    public void onTreatment(com.amazon.slate.weblab.Weblab$Treatment a0) {}
}
