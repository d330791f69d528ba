package com.amazon.slate.weblab;

public class WeblabHandlerDelegate {
    public void startWeblabExperimentCheck() {}
    public boolean isWeblabTreatmentStoredInKeyValuePrefTreatment(java.lang.Object a0) {return false;}
    public java.lang.String getWeblabTreatmentFromKeyValuePref() {return null;}
}
