/*
 * Abstract Runnable with no members of its own; subclasses supply run().
 */
package com.amazon.slate.actions;

public abstract class CloseIncognitoTabsAction implements Runnable { }
