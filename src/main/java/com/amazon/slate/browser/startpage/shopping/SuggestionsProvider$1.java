package com.amazon.slate.browser.startpage.shopping;

import java.util.ArrayList;

/** Observer that ignores all fetched suggestions. */
public final class SuggestionsProvider$1 implements SuggestionsProvider$Observer {
  /**
   * Drops every result; this is the default observer.
   */
  @Override
  public final void onFetchedAutocomplete(ArrayList suggestions) {}
}
