/*
 * Declares a public final class that has no fields or methods.
 */
package com.amazon.kindle.cmsold.api;

public final class ItemSimilarities {
}
