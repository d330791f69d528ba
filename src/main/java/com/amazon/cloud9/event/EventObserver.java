/*
 * Gives an observer a default handle method for every listener interface it implements, and each
 * default calls onMissingHandler, which throws AssertionError unless a subclass overrides it.
 * Subclasses override only the handlers they need. bind and unbind use reflection to walk the
 * class chain from the concrete class up to, but not including, EventObserver. They collect the
 * listener type of each declared handle(Event) method and register or unregister this observer for
 * those types with the EventManager. The inferred list is built once per instance and cached, so
 * unbind works from the same types that bind registered.
 */
package com.amazon.cloud9.event;

import android.graphics.Bitmap;
import android.view.View;

import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.prerender.PrerenderDisplayedEvent;
import com.amazon.cloud9.prerender.PrerenderFinishedEvent;
import com.amazon.cloud9.prerender.PrerenderStartedEvent;
import com.amazon.cloud9.silkscreen.LaunchSilkScreenEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A convenience template class to make a class an observer for {@link com.amazon.cloud9.eventbus.Event}s and
 * register default event handlers for each event.  It also provides methods for
 * binding itself to an {@link EventManager}, registering only the listeners whose
 * handlers are overridden by subclasses.
 */
public abstract class EventObserver implements
		Bindable,
		AllTabsClosedEvent.Listener,
		BeforeMainFrameUrlRequestEvent.Listener,
		BinderDeathEvent.Listener,
		BinderErrorEvent.Listener,
		BookmarkAddedEvent.Listener,
		BookmarkEditedEvent.Listener,
		BookmarkRemovedEvent.Listener,
		BrowserFirstPaintEvent.Listener,
		BrowserNavigationRequestedEvent.Listener,
		CanonicalUrlEvent.Listener,
		CloseWindowEvent.Listener,
		CreateWindowEvent.Listener,
		CustomViewHiddenEvent.Listener,
		CustomViewShownEvent.Listener,
		DefaultVideoPosterRequest.Listener,
		DeviceFavoriteChangedEvent.Listener,
		DocumentLoadFinishedEvent.Listener,
		DocumentLoadTimesEvent.Listener,
		FaviconChangeEvent.Listener,
		FindDialogChangeEvent.Listener,
		FormResubmissionEvent.Listener,
		GeolocationPermissionsHidePromptEvent.Listener,
		GeolocationPermissionsShowPromptEvent.Listener,
		HistoryIndexChangedEvent.Listener,
		LibraryMismatchEvent.Listener,
		LoadResourceEvent.Listener,
		MainFrameRequestedEvent.Listener,
		NewHistoryItemEvent.Listener,
		OffsetsForFullScreenChangedEvent.Listener,
		OnPrerenderSwapEvent.Listener,
		OpenFileChooserEvent.Listener,
		PageFinishedEvent.Listener,
		PageProfileFetchedEvent.Listener,
		PageStartedEvent.Listener,
		PlaceholderThumbnailRequest.Listener,
		ProgressChangeEvent.Listener,
		ReceivedErrorEvent.Listener,
		ReceivedTouchIconUrlEvent.Listener,
		RemoteDebuggingEnabledEvent.Listener,
		RequestFocusEvent.Listener,
		SavedPageStatusChangedEvent.Listener,
		ShouldOverrideUrlLoadingRequest.Listener,
		SiteLinksStatusChangedEvent.Listener,
		SslErrorEvent.Listener,
		SslErrorHandlerCanceledEvent.Listener,
		TabClosedEvent.Listener,
		TabClosingEvent.Listener,
		TabContentChangedEvent.Listener,
		TabCreatedEvent.Listener,
		TabDeselectedEvent.Listener,
		TabDisplayUrlChangedEvent.Listener,
		TabImmersibilityChangedEvent.Listener,
		TabImmersionChangedEvent.Listener,
		TabImmersionPausedEvent.Listener,
		TabImmersionResumedEvent.Listener,
		TabIsBookmarkedChangedEvent.Listener,
		TabLimitExceededEvent.Listener,
		TabNavigationEvent.Listener,
		TabReselectedEvent.Listener,
		TabSecurityStateChangedEvent.Listener,
		TabSelectedEvent.Listener,
		TabSilkScreenFlashDetectedEvent.Listener,
		TabUnresponsiveEvent.Listener,
		TitleChangeEvent.Listener,
		UpdateHistoryEvent.Listener,
		UpdatePrerenderPageInfoEvent.Listener,
		UrlLoadPendingEvent.Listener,
		VideoLoadingProgressViewRequest.Listener,
		WebStorageFullEvent.Listener,
		WebTimingsEvent.Listener,
		WebViewBeingDestroyedEvent.Listener,
		WebViewCreatedEvent.Listener,
		WebViewImmersedEvent.Listener,
		WebViewMetricsReceivedEvent.Listener,
		WebViewTerminatedEvent.Listener,
		WebViewThumbnailRequest.Listener,
		WebViewUnresponsiveEvent.Listener,
		WindowModeChangedEvent.Listener,
		PrerenderDisplayedEvent.Listener,
		PrerenderFinishedEvent.Listener,
		PrerenderStartedEvent.Listener,
		LaunchSilkScreenEvent.Listener
		{

	/**
	 * The name of the method that handles events in each required event listener.
	 */
	private static final String HANDLE_METHOD_NAME = "handle";

	// Fills listenerTypes with one listener interface for each handle(Event) method declared
	// between observerType and EventObserver. For example, a subclass Foo that overrides
	// handle(TabClosedEvent) and handle(PageFinishedEvent) yields TabClosedEvent.Listener and
	// PageFinishedEvent.Listener. EventObserver's own defaults are never scanned, so a listener is
	// bound only when some subclass overrides its handler.
	@SuppressWarnings("unchecked")
	private static void inferListenerTypes(
			final Class<?> observerType,
			final List<Class<? extends EventListener>> listenerTypes) {
		// Stops at EventObserver itself, and the recursion reaches it because getListenerTypes
		// starts from getClass() of an EventObserver instance. Skipping this class keeps the many
		// default handlers from being registered.
		if (EventObserver.class != observerType) {
			// Recurses into the superclass first, so types from ancestor handlers come before
			// those of the subclass. A handler overridden at two levels adds its listener type
			// once per level, and bind then passes that type to register once per entry.
			inferListenerTypes(observerType.getSuperclass(), listenerTypes);
			// getDeclaredMethods returns only this class's own methods, of any visibility and in
			// no specified order, which is why the superclass walk is needed to pick up inherited
			// overrides.
			for (final Method method : observerType.getDeclaredMethods()) {
				if (method.getName().equals(HANDLE_METHOD_NAME)) {
					final Class<?>[] types = method.getParameterTypes();
					// Keeps only one-argument overloads whose parameter is an Event subtype,
					// ignoring any other method that happens to be named handle.
					if (types.length == 1 && Event.class.isAssignableFrom(types[0])) {
						// The raw cast lets a Class<?> be passed where Class<? extends Event<L>>
						// is expected. EventReflection then reads the listener type from the event
						// class's generic declaration.
						listenerTypes.add(EventReflection.getListenerClass((Class) types[0]));
					}
				}
			}
		}
	}

	// Captures the wildcard as T so the observer can be passed as the listener type EventManager
	// expects. The cast is unchecked under erasure, so it relies on this observer actually
	// implementing listenerClass.
	@SuppressWarnings("unchecked")
	private static <T extends EventListener> void register(EventManager events, Class<T> listenerClass, EventObserver observer) {
		events.register(listenerClass, (T)observer);
	}

	// Mirrors register, and unbind feeds it the same cached list.
	@SuppressWarnings("unchecked")
	private static <T extends EventListener> void unregister(EventManager events, Class<T> listenerClass, EventObserver observer) {
		events.unregister(listenerClass, (T)observer);
	}

	// Null until the first bind or unbind. It is volatile so that a list built on one thread is
	// seen whole on another.
	private volatile Iterable<Class<? extends EventListener>> listenerTypes;

	private Iterable<Class<? extends EventListener>> getListenerTypes() {
		// There is no lock, so two threads may both build the list. Each builds it in a local
		// first and both end up holding the same types, so either write may win.
		if (listenerTypes == null) {
			final List<Class<? extends EventListener>> types = new ArrayList<Class<? extends EventListener>>();
			inferListenerTypes(getClass(), types);
			listenerTypes = types;
		}

		return listenerTypes;
	}

	@Override
	public void bind(EventManager events) {
		// Registers this one object once per inferred listener type.
		for (Class<? extends EventListener> eventType : getListenerTypes()) {
			register(events, eventType, this);
		}
	}

	@Override
	public void unbind(EventManager events) {
		// Uses the same cached list as bind, so the registrations removed match those that were
		// added.
		for (Class<? extends EventListener> eventType : getListenerTypes()) {
			unregister(events, eventType, this);
		}
	}

	// This default, like every one below, reaches onMissingHandler only in two cases. Either the
	// observer was registered for this listener some other way than bind, or a subclass calls
	// super.handle, because bind registers only overridden handlers.
	@Override
	public void handle(final FaviconChangeEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final ReceivedTouchIconUrlEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final GeolocationPermissionsHidePromptEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final GeolocationPermissionsShowPromptEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final LoadResourceEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final ProgressChangeEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final ReceivedErrorEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final TitleChangeEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final PageStartedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(BookmarkAddedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(BookmarkEditedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(BookmarkRemovedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(BrowserFirstPaintEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(UpdateHistoryEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(PageFinishedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(OnPrerenderSwapEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(DocumentLoadFinishedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(NewHistoryItemEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(HistoryIndexChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabNavigationEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabContentChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabSelectedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabDeselectedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabReselectedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabCreatedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WindowModeChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabClosedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabClosingEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabUnresponsiveEvent event) {
		onMissingHandler(event);
	}
	
	@Override
	public void handle(TabLimitExceededEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(AllTabsClosedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(CanonicalUrlEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebViewCreatedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebViewBeingDestroyedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(SslErrorEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(FormResubmissionEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(FindDialogChangeEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(UrlLoadPendingEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(OpenFileChooserEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabImmersionChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabImmersionPausedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabImmersionResumedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(TabImmersibilityChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebViewImmersedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebTimingsEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(DocumentLoadTimesEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebViewUnresponsiveEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(BinderErrorEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(LibraryMismatchEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(BinderDeathEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebViewTerminatedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(CustomViewShownEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(CustomViewHiddenEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebStorageFullEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(DeviceFavoriteChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final CloseWindowEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final RequestFocusEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(CreateWindowEvent event) {
		onMissingHandler(event);
	}

	@Override
	@Nullable
	public Bitmap handle(final DefaultVideoPosterRequest event) {
		// The null result is returned only when a subclass overrides onMissingHandler to return
		// normally; otherwise the throw ends the call.
		onMissingHandler(event);
		return null;
	}

	@Override
	@Nullable
	public View handle(final VideoLoadingProgressViewRequest event) {
		onMissingHandler(event);
		return null;
	}

	@Override
	public Boolean handle(final ShouldOverrideUrlLoadingRequest event) {
		onMissingHandler(event);
		// Unlike the nullable request defaults, this Boolean result is never null. false comes
		// back when onMissingHandler returns normally.
		return false;
	}

	@Override
	@Nullable
	public AsyncFuture<BitmapPromise> handle(final WebViewThumbnailRequest event) {
		onMissingHandler(event);
		// Returns a null future, which is reached only if onMissingHandler does not throw.
		return null;
	}

	@Override
	@Nullable
	public BitmapPromise handle(final PlaceholderThumbnailRequest event) {
		onMissingHandler(event);
		// Returns a null promise under the same condition as the other request defaults.
		return null;
	}

	@Override
	public void handle(final TabIsBookmarkedChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final BrowserNavigationRequestedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(SslErrorHandlerCanceledEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final TabSecurityStateChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final PageProfileFetchedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final TabDisplayUrlChangedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(PrerenderDisplayedEvent event) {
		onMissingHandler(event);

	}

	@Override
	public void handle(PrerenderStartedEvent event) {
		onMissingHandler(event);

	}

	@Override
	public void handle(LaunchSilkScreenEvent event) {
		onMissingHandler(event);

	}

	@Override
	public void handle(PrerenderFinishedEvent event) {
		onMissingHandler(event);

	}

	@Override
	public void handle(UpdatePrerenderPageInfoEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(final TabSilkScreenFlashDetectedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(WebViewMetricsReceivedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(BeforeMainFrameUrlRequestEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(SavedPageStatusChangedEvent event) {
		onMissingHandler(event);
	}

    @Override
    public void handle(SiteLinksStatusChangedEvent event) {
        onMissingHandler(event);
    }

	@Override
	public void handle(MainFrameRequestedEvent event) {
		onMissingHandler(event);
	}

	@Override
	public void handle(OffsetsForFullScreenChangedEvent event) {
		onMissingHandler(event);
	}

	// This is the last default. Any listener interface added to the implements list needs a
	// matching default here, or every concrete subclass must implement that handler itself to
	// compile.
	@Override
	public void handle(RemoteDebuggingEnabledEvent event) {
		onMissingHandler(event);
	}

	/**
	 * Called by all default event handlers. Useful for debugging event handler
	 * issues.
	 *
	 * @param event The triggering event.
	 */
	protected void onMissingHandler(final Event<?> event) {
		// Fails with a message naming the concrete class and the event class, for example "Missing
		// event handler: class com.example.Foo#handle(class
		// com.amazon.cloud9.event.TabClosedEvent)". Subclasses may override this method to log or
		// ignore instead.
		throw new AssertionError("Missing event handler: " + getClass() + "#" + HANDLE_METHOD_NAME + "(" + event.getClass() + ")");
	}

}
