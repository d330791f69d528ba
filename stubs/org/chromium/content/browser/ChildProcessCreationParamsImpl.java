// Stand-in for the Chromium engine's org.chromium.content.browser.ChildProcessCreationParamsImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.content.browser;

public class ChildProcessCreationParamsImpl {
    public static java.lang.String sPackageNameForPrivilegedService;
    public static java.lang.String sPrivilegedServicesName;
    public static java.lang.String sPackageNameForSandboxedService;
    public static java.lang.String sSandboxedServicesName;
    public static int sLibraryProcessType;
    public static boolean sInitialized;
}
