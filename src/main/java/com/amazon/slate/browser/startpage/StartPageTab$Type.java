package com.amazon.slate.browser.startpage;

import java.util.Locale;

/* Each Type is tagged AS EITHER STICKY OR NOT. */
public enum StartPageTab$Type {
	AMAZON(StartPageTab.RESOLVE_FALSE),
	/**
	 * MOSTVISITED is the only sticky type.
	 */
	MOSTVISITED(StartPageTab.RESOLVE_TRUE),
	TRENDING(StartPageTab.RESOLVE_FALSE),
	READINGLIST(StartPageTab.RESOLVE_FALSE),
	BOOKMARKS(StartPageTab.RESOLVE_FALSE),
	HISTORY(StartPageTab.RESOLVE_FALSE);

	/*
	 * Resolves whether tabs of this type are sticky.
	 */
	public final StartPageTab$StickynessResolver mStickynessResolver;

	StartPageTab$Type(StartPageTab$StickynessResolver resolver) {
		this.mStickynessResolver = resolver;
	}

	/**
	 * Provides Sugar for creating a Tab.Type from a String, taking null if the String does not
	 * evaluate directly to a Tab.Type.
	 */
	public static StartPageTab$Type valueOfNoException(String id) {
		// A null id, or a name that matches no constant, returns null instead of throwing.
		StartPageTab$Type tabType = null;
		if (id != null) {
			try {
				// Matching ignores case because the id is upper-cased before the lookup.
				tabType = StartPageTab$Type.valueOf(id.toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				// Unknown names resolve to null.
			}
		}
		return tabType;
	}
}
