package com.amazon.slate;

public class SlateActivity$$ExternalSyntheticLambda13 {
    public org.chromium.chrome.browser.app.ChromeActivity f$0;
}
