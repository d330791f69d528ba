package com.amazon.slate.browser.startpage;

/*
 * Resolves whether a tab's contents are "sticky".
 */
public final class StartPageTab$StickynessResolver {
	public final int classId;

	public StartPageTab$StickynessResolver(int id) {
		this.classId = id;
	}

	/* Returns whether the tab's contents are sticky. */
	public final boolean resolve() {
		// Only id 0 resolves to sticky; every other id resolves to not sticky.
		switch (this.classId) {
			case 0:
				return true;
			default:
				return false;
		}
	}
}
