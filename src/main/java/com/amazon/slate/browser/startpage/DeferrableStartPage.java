/*
 * Lets a start page postpone part of its setup until deferredInit runs.
 */
package com.amazon.slate.browser.startpage;

public interface DeferrableStartPage {
    void deferredInit();
}
