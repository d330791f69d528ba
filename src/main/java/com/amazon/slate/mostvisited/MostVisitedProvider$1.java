package com.amazon.slate.mostvisited;

/**
 * Parameter type of the MostVisitedProvider constructor, passed by
 * MostVisitedProvider.Builder.
 */
public abstract class MostVisitedProvider$1 {

}
