package com.amazon.slate.weblab;

/** Receives the treatment the weblab controller found for a weblab. */
public interface WeblabHandler {
    void handleTreatment(Weblab$Treatment treatment);
}
