/*
 * Picks a user-agent string per URL and frees resources on destroy.
 */
package com.amazon.cloud9;

public interface UserAgent {
    String toStringForUrl(String url);

    void onDestroy();
}
