package com.amazon.cloud9.webdata.model;

/**
 * Asks the web-data service for the trending pages; it adds no fields to WebDataRequest.
 */
public class GetTrendingPagesRequest extends WebDataRequest {
}
