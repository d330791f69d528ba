/*
 * Forwards each enumerated, plain and timed metric to the wrapped start page reporter under its
 * own operation name, then once more for each decoration that currently applies, under a suffixed
 * name. Each decoration is asked whether it applies at every emit, so one decorator can emit a
 * different set of names from call to call. Decorations are checked and emitted in the order
 * passed to the constructor.
 */
package com.amazon.slate.metrics;

import android.text.TextUtils;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;

import java.util.ArrayList;
import java.util.Collections;

/** A {@link MetricReporter} which decorates metric IDs with a suffix, but also emits as normal. */
public final class MetricDecorator extends MetricReporter {
    /**
     * shouldDecorate is checked on every emit; the suffixes from getSuffixes are joined onto the
     * operation in array order.
     */
    public interface Decoration {
        boolean shouldDecorate();
        String[] getSuffixes();
    }

    public final StartPageMetricReporter mReporter;
    public final ArrayList<Decoration> mDecorations;

    public MetricDecorator(StartPageMetricReporter reporter, Decoration... decorations) {
        mReporter = reporter;
        mDecorations = new ArrayList<>();
        Collections.addAll(mDecorations, decorations);
    }

    /**
     * Skips null or empty suffixes, so "Load" with {"Tile", "", "Left"} gives "Load_Tile_Left". If
     * every suffix is empty, the operation comes back unchanged, and the decorated emit repeats
     * the plain name.
     */
    public static String decorateOperation(String operation, String... suffixes) {
        StringBuilder stringBuilder = new StringBuilder(operation);
        for (String suffix : suffixes) {
            if (!TextUtils.isEmpty(suffix)) {
                stringBuilder.append("_").append(suffix);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public final void emitEnumeratedMetric(int value, String operation) {
        mReporter.emitEnumeratedMetric(value, operation);
        // The undecorated name is always emitted first, then one extra emit per applying
        // decoration.
        for (Decoration decoration : mDecorations) {
            if (decoration.shouldDecorate()) {
                mReporter.emitEnumeratedMetric(value, decorateOperation(operation, decoration.getSuffixes()));
            }
        }
    }

    @Override
    public final void emitMetric(int value, String operation) {
        mReporter.emitMetric(value, operation);
        for (Decoration decoration : mDecorations) {
            if (decoration.shouldDecorate()) {
                mReporter.emitMetric(value, decorateOperation(operation, decoration.getSuffixes()));
            }
        }
    }

    @Override
    public final void emitTimedMetric(long value, String operation) {
        mReporter.emitTimedMetric(value, operation);
        for (Decoration decoration : mDecorations) {
            if (decoration.shouldDecorate()) {
                mReporter.emitTimedMetric(value, decorateOperation(operation, decoration.getSuffixes()));
            }
        }
    }
}
