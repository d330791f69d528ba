// Stand-in for a device SDK's com.amazon.minerva.client.thirdparty.transport.LogLineHelper (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.minerva.client.thirdparty.transport;

public class LogLineHelper {
    public static void log(java.lang.String a0, java.lang.Object a1, java.lang.String a2) {}
}
