package com.amazon.slate.weblab;

public class WeblabController {
    public static com.amazon.slate.weblab.WeblabController getInstance() {return null;}
    public java.lang.Object mExecutor;
    public static java.lang.Object sWeblabControllerOptional;
    public static java.lang.Object sObservers;
    public static java.lang.String BUILD_VERSION;
    public static java.lang.Object sWeblabControllerLock;
}
