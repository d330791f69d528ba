package com.amazon.slate.weblab;

/** Told whether the weblab put this device in control or in a treatment. */
public interface BaseWeblabHandler$Listener {
    void onControl();

    void onTreatment(Weblab$Treatment treatment);
}
