/*
 * Declares an empty service client class with no fields or methods.
 */
package com.amazon.components.summarizer.service;

public final class SummaryServiceClient {}
