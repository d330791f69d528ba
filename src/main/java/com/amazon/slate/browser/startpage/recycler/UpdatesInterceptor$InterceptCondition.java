/*
 * Predicate UpdatesInterceptor checks before each update; true forwards it.
 */
package com.amazon.slate.browser.startpage.recycler;

public interface UpdatesInterceptor$InterceptCondition {
    boolean shouldIntercept();
}
