package com.amazon.components.coralmetrics;

public class Unit {
    public static com.amazon.components.coralmetrics.Unit NONE;
    public static java.lang.Object KIBIBYTE;
}
