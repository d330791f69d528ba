package com.amazon.slate.weblab;

public class WeblabHandler {
    public void handleTreatment(com.amazon.slate.weblab.Weblab$Treatment a0) {}
}
