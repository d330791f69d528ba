package com.amazon.slate.echo;

/**
 * Written from its callers: the toolbar's progress delegate of the smart display; the bar shows the
 * load progress of the activity's one tab.
 */
public final class SlateEchoActivity$$ExternalSyntheticLambda5 {
    public final SlateEchoActivity activity;

    public SlateEchoActivity$$ExternalSyntheticLambda5(SlateEchoActivity activity) {
        this.activity = activity;
    }
}
