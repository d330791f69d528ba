/*
 * Holds a SlateEchoActivity reference, fixed at construction, and defines no behavior.
 */
package com.amazon.slate.echo;

public final class SlateEchoActivity$1 {
    public final SlateEchoActivity activity;

    public SlateEchoActivity$1(SlateEchoActivity slateEchoActivity) {
        this.activity = slateEchoActivity;
    }
}
