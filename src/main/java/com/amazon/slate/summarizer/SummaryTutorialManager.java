/*
 * Holds one public int field, which is 0 until something assigns it.
 */
package com.amazon.slate.summarizer;

public final class SummaryTutorialManager {

    public int mSimplifiedPageTutorialMaxDisplayCount;
}
