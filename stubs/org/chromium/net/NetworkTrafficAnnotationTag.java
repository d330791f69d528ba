// Stand-in for the Chromium engine's org.chromium.net.NetworkTrafficAnnotationTag (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.net;

public class NetworkTrafficAnnotationTag {
    public NetworkTrafficAnnotationTag() {}
    public NetworkTrafficAnnotationTag(java.lang.String a0) {}
}
