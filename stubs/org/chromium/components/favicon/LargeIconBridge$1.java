// Stand-in for the Chromium engine's org.chromium.components.favicon.LargeIconBridge$1 (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.favicon;

public class LargeIconBridge$1 {
    public LargeIconBridge$1() {}
    public LargeIconBridge$1(int a0) {}
}
