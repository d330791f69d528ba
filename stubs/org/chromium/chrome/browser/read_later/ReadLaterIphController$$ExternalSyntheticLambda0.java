// Stand-in for the Chromium engine's org.chromium.chrome.browser.read_later.ReadLaterIphController$$ExternalSyntheticLambda0 (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.read_later;

public class ReadLaterIphController$$ExternalSyntheticLambda0 {
    public ReadLaterIphController$$ExternalSyntheticLambda0() {}
    public ReadLaterIphController$$ExternalSyntheticLambda0(org.chromium.chrome.browser.read_later.ReadLaterIphController a0, int a1) {}
}
