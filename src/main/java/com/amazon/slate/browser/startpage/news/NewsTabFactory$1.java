/*
 * An ArrayList subclass with no members, used as NewsTabFactory's presenter list.
 */
package com.amazon.slate.browser.startpage.news;

import java.util.ArrayList;

public final class NewsTabFactory$1 extends ArrayList {}
