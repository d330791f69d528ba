package com.amazon.slate.browser.startpage.shopping;

import java.util.ArrayList;

/**
 * Interface to implement in order to receive responses from suggestion requests.
 */
public interface SuggestionsProvider$Observer {

  /**
   * Method that gets called when a set of autocomplete suggestions are fetched
   * @param suggestions List of suggestions received from the suggestions handler
   */
  void onFetchedAutocomplete(ArrayList<String> suggestions);
}
