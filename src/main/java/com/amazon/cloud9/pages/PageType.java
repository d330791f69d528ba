package com.amazon.cloud9.pages;

/**
 * List of different Page types that shows cards on shelf
 */
public enum PageType {

    /**
     * Contains cards with the most visited pages by a user.
     */
    MOST_VISITED,

    /**
     * Contains cards with the most trending pages among all the users.
     */
    TRENDING_NOW,

    /**
     * As with the other constants, its name() is sent as the metrics Source property.
     */
    SILK_SUGGESTS,
}
