package com.amazon.slate.weblab;

public class BaseWeblabHandler {
    public void startExperimentCheck$1() {}
    public void startExperimentCheck() {}
}
