/*
 * Fronts the engine's CookieManager behind AmazonCookieManager through a swappable delegate that
 * is guarded by this object's lock. Until setConnected runs, a disconnected delegate records each
 * mutating call as a closure, in call order, and answers reads from local state or fixed defaults.
 * setConnected replays that queue against a connected delegate, which forwards to
 * CookieManager.getInstance(), and then swaps it in. Every public method is synchronized on the
 * same object, so no call can interleave with the replay or the swap.
 */
package com.amazon.android.webkit.chromium;

import com.amazon.android.webkit.AmazonCookieManager;
import com.torvolor.android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Cookie changes made before Chromium is connected are tracked
 * and flushed to the real CookieManager once ready.
 */
public class ChromiumCookieManager extends AmazonCookieManager {

    private static final Logger log = LoggerFactory.getLogger(ChromiumCookieManager.class);

    /**
     * Each call looks up the engine singleton afresh instead of caching it. Only this delegate
     * talks to the engine.
     */
    private class ConnectedCookieManagerDelegate extends AmazonCookieManager {

        @Override
        public void removeExpiredCookie() {
            CookieManager.getInstance().removeExpiredCookie();
        }

        @Override
        public String getCookie(final String url) {
            return CookieManager.getInstance().getCookie(url);
        }

        @Override
        public boolean acceptCookie() {
            return CookieManager.getInstance().acceptCookie();
        }

        @Override
        public void setAcceptCookie(boolean accept) {
            CookieManager.getInstance().setAcceptCookie(accept);
        }

        @Override
        public void removeAllCookie() {
            CookieManager.getInstance().removeAllCookie();
        }

        @Override
        public void setCookie(String url, String value) {
            CookieManager.getInstance().setCookie(url, value);
        }

        @Override
        public boolean hasCookies() {
            return false;
        }

        @Override
        public void removeSessionCookie() {
        }
    }

    /**
     * Buffers mutating calls until the engine is ready and replays them in the order they were
     * added. For example, removeAllCookie followed by setCookie leaves the new cookie in place
     * after the flush, while the reverse order would erase it.
     */
    private class DisconnectedCookieManagerDelegate extends AmazonCookieManager {
        /**
         * Grows by one entry per buffered call and is never trimmed. setConnected drops its
         * reference to this delegate after flushing it.
         */
        private List<PendingMethodInvocation> pendingInvocation = new ArrayList<PendingMethodInvocation>();

        /**
         * Local mirror so that acceptCookie() reflects the latest setAcceptCookie before
         * connection; it starts as true.
         */
        private boolean acceptCookie = true;

        @Override
        public void removeExpiredCookie() {
            pendingInvocation.add(new PendingMethodInvocation() {
               @Override
               public void invoke(AmazonCookieManager that) {
                   that.removeExpiredCookie();
               }
            });
        }

        @Override
        public void setAcceptCookie(final boolean accept) {
            pendingInvocation.add(new PendingMethodInvocation() {
                @Override
                public void invoke(AmazonCookieManager that) {
                    that.setAcceptCookie(accept);
                }
            });
            // Updated alongside queuing, so reads see the new value at once, while the engine
            // receives it only on flush.
            acceptCookie = accept;
        }

        @Override
        public void removeAllCookie() {
            pendingInvocation.add(new PendingMethodInvocation() {
                @Override
                public void invoke(AmazonCookieManager that) {
                    that.removeAllCookie();
                }
            });
        }

        @Override
        public void setCookie(final String url, final String value) {
            pendingInvocation.add(new PendingMethodInvocation() {
                @Override
                public void invoke(AmazonCookieManager that) {
                    that.setCookie(url, value);
                }
            });
        }

        @Override
        public boolean acceptCookie() {
            return acceptCookie;
        }

        @Override
        public String getCookie(String url) {
            log.warn("calling returning empty cookie in DisconnectedCookieManagerDelegate");
            // Cookies set while disconnected are only queued, so nothing can be read back yet; the
            // empty string is returned rather than null.
            return "";
        }

        @Override
        public boolean hasCookies() {
            return false;
        }

        @Override
        public void removeSessionCookie() {
        }

        /**
         * Runs every pending closure against the given delegate in insertion order and leaves the
         * list as it was.
         */
        private void flush(AmazonCookieManager delegate) {
            Iterator<PendingMethodInvocation> invocations = pendingInvocation.iterator();
            while (invocations.hasNext()) {
                invocations.next().invoke(delegate);
            }
        }

        /**
         * Each anonymous subclass captures the arguments of one deferred call as final locals.
         */
        private abstract class PendingMethodInvocation{
            public abstract void invoke(AmazonCookieManager that);
        }
    }



    /**
     * Starts disconnected; only setConnected replaces it.
     */
    @GuardedBy("this")
    private AmazonCookieManager delegate = new DisconnectedCookieManagerDelegate();

    /**
     * Package-private hook for when the engine becomes available. The flush runs before the field
     * is reassigned and under the same lock as every public method, so no call can land between
     * the replayed queue and the switch. A second call finds a connected delegate and only logs an
     * error.
     */
    synchronized void setConnected() {
        if (delegate instanceof DisconnectedCookieManagerDelegate) {
            AmazonCookieManager newDelegate = new ConnectedCookieManagerDelegate();
            ((DisconnectedCookieManagerDelegate)delegate).flush(newDelegate);
            delegate = newDelegate;
        } else {
            log.error("calling ChromiumCookieManager#setConnected when delegate is not an instance of DisconnectedCookieManagerDelegate");
        }
    }


    /**
     * Each public method takes the same lock as setConnected and forwards to whichever delegate is
     * current.
     */
    @Override
    public synchronized void removeExpiredCookie() {
        delegate.removeExpiredCookie();
    }

    @Override
    public synchronized String getCookie(final String url) {
        return delegate.getCookie(url);
    }

    @Override
    public synchronized boolean acceptCookie() {
        return delegate.acceptCookie();
    }

    @Override
    public synchronized void setAcceptCookie(boolean accept) {
        delegate.setAcceptCookie(accept);
    }

    @Override
    public synchronized void removeAllCookie() {
        delegate.removeAllCookie();
    }

    @Override
    public synchronized void setCookie(String url, String value) {
        delegate.setCookie(url, value);
    }

    @Override
    public synchronized boolean hasCookies() {
        return delegate.hasCookies();
    }

    @Override
    public synchronized void removeSessionCookie() {
        delegate.removeSessionCookie();
    }
}
