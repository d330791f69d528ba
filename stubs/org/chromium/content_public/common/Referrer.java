// Stand-in for the Chromium engine's org.chromium.content_public.common.Referrer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.content_public.common;

public class Referrer {
    public Referrer() {}
    public Referrer(java.lang.String a0, int a1) {}
}
