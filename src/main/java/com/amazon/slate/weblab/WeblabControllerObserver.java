package com.amazon.slate.weblab;

/** Told once the weblab controller has fetched the treatments. */
public interface WeblabControllerObserver {
    void onControllerReady();
}
