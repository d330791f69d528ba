package com.amazon.slate;

public class SlateApplicationState {
    public static void notifyInitializationComplete(int a0) {}
    public static void checkState(java.lang.String a0, int a1) {}
    public static void checkState(java.lang.String a0, int a1, int a2, int a3) {}
    public static void checkState(java.lang.String a0, int a1, int a2) {}
    public static java.lang.Object sClassStates;
}
