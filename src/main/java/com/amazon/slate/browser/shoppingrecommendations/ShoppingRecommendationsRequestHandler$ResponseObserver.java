/*
 * Marker type for a response receiver; it declares no methods.
 */
package com.amazon.slate.browser.shoppingrecommendations;

public interface ShoppingRecommendationsRequestHandler$ResponseObserver {

}
