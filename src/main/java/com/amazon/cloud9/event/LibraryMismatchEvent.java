package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * This event is emitted when the version of the remote library differs
 * from the local library version.
 */
public class LibraryMismatchEvent implements Event<LibraryMismatchEvent.Listener> {

	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}

	public interface Listener extends EventListener {
		void handle(LibraryMismatchEvent event);
	}

	/**
	 * Plain integers. Their meaning and ordering are left to listeners.
	 */
	private final int localVersion;
	private final int remoteVersion;

	/**
	 * Nothing checks that the two versions actually differ.
	 */
	public LibraryMismatchEvent(final int localVersion, final int remoteVersion) {
		this.localVersion = localVersion;
		this.remoteVersion = remoteVersion;
	}

	public int getLocalVersion() { return localVersion; }
	public int getRemoteVersion() { return remoteVersion; }

	@Override
	public void post(final Listener listener) {
		listener.handle(this);
	}

}
