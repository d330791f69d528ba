package com.amazon.slate.weblab;

public class WeblabController {
    public static com.amazon.slate.weblab.WeblabController getInstance() {return null;}
    public java.lang.Object mExecutor;
}
