package com.amazon.components.ad_provider;

public class AdProvider {
    public static boolean isInitialized() {return false;}
    public static java.lang.Object sInstance;
}
