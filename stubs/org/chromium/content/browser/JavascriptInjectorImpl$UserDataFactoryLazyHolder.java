// Stand-in for the Chromium engine's org.chromium.content.browser.JavascriptInjectorImpl$UserDataFactoryLazyHolder:
// the factory of each web contents' JavaScript injector.
package org.chromium.content.browser;

import org.chromium.content_public.browser.WebContents;

public class JavascriptInjectorImpl$UserDataFactoryLazyHolder {
    public static final WebContents.UserDataFactory<JavascriptInjectorImpl> INSTANCE = JavascriptInjectorImpl::new;
}
