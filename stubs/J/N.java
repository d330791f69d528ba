// Stand-in for the Chromium engine's generated JNI entry points (J.N): each native method of the engine keeps its
// hashed name; the engine is not rebuilt, so each answers plainly for what the code reads.
package J;

public class N {
    /** BookmarkModel.getForProfile: the profile's bookmark model. */
    public static java.lang.Object M559tpve(java.lang.Object a0) {return org.chromium.chrome.browser.bookmarks.BookmarkModel.getForProfile((org.chromium.chrome.browser.profiles.Profile) a0);}
    /** The engine's preferences, kept plainly by name; each preference call below names its key. */
    public static final java.util.Map<String, Object> sPrefs = new java.util.concurrent.ConcurrentHashMap<>();

    private static boolean bool(String key, boolean defaultValue) {
        Object v = sPrefs.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    /** SlatePrefServiceBridge: whether a parent monitors this profile. */
    public static boolean MemEJxtf(java.lang.Object a0) {return bool("slate.parent_monitoring.enabled", false);}
    public static void MpmmHUgw(java.lang.Object a0) {}
    /** TemplateUrlServiceFactory: the profile's search engines. */
    public static java.lang.Object MSnR7M2J(java.lang.Object a0) {return org.chromium.components.search_engines.TemplateUrlService.getForProfile(a0);}
    /** PersonalDataManager: whether the manager of the handle holds saved cards. */
    public static boolean MqzvN0Eh(java.lang.Object a0) {return !org.chromium.chrome.browser.autofill.PersonalDataManager.fromNativeHandle((Long) a0).getCreditCardsForSettings().isEmpty();}
    /** SlatePrefServiceBridge: whether the device has a screen lock (pushed by the browser on resume). */
    public static void Mez0PlOP(java.lang.Object a0, boolean a1) {sPrefs.put("slate.screen_lock_enabled", a1);}
    public static void MTaIR$nl(java.lang.Object a0) {}
    /** SlatePrefServiceBridge: whether the browser was opened by the device's unified search. */
    public static void MRdOoxnl(java.lang.Object a0, boolean a1) {sPrefs.put("slate.unified_search_intent", a1);}
    /** MostVisitedSitesBridge: destroy, setObserver, add or remove a blocked URL (the engine side is in the bridge). */
    public static void MdGxo8sV(java.lang.Object a0, java.lang.Object a1) {((org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge) a1).nativeDestroy();}
    public static void MsZWK0fV(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, int a3) {((org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge) a1).nativeSetObserver(a3);}
    public static void MQm3a0t7(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, boolean a3) {((org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge) a1).nativeAddOrRemoveBlockedUrl((org.chromium.url.GURL) a2, a3);}
    /** SlatePrefServiceBridge: the customer profile metrics consent (1 given). */
    public static int M3UMEeHe(java.lang.Object a0) {Object v = sPrefs.get("slate.customer_profile_metrics"); return v instanceof Integer ? (Integer) v : 0;}
    /** SlatePrefServiceBridge: the privacy opt-out (true: usage data is not shared). */
    public static void MM4dD4fW(java.lang.Object a0, boolean a1) {sPrefs.put("slate.privacy_opt_out", a1);}
    /** ReadingListBridge: whether the reading list has loaded. */
    public static boolean MQrbuO3M(java.lang.Object a0, java.lang.Object a1) {return true;}
    /** ReadingListBridge: the saved page of a URL, or null. */
    public static java.lang.Object MYILz$Cb(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {return ReadingListModel.getItemForUrl((String) a2);}
    /** SlatePrefServiceBridge: the platform accessibility state mirrored into the engine. */
    public static boolean MXAgD9pU(java.lang.Object a0) {return bool("slate.accessibility.enabled", false);}
    public static void MEudbXch(java.lang.Object a0, boolean a1) {sPrefs.put("slate.accessibility.enabled", a1);}
    /** SlatePrefServiceBridge: the platform font scale mirrored into the engine. */
    public static float MCkBXOpq(java.lang.Object a0) {Object v = sPrefs.get("slate.accessibility.font_size"); return v instanceof Float ? (Float) v : 1f;}
    public static void M19K56EJ(java.lang.Object a0, float a1) {sPrefs.put("slate.accessibility.font_size", a1);}
    /** ReadingListBridge: removes the saved page of an id; the callback learns whether it was there. */
    public static void Mh0qt_t5(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {ReadingListModel.answer(a3, ReadingListModel.remove((com.amazon.reading_list.ReadingListBridge) a1, (Long) a2));}
    /** Whether feedback may be sent from this build: yes. */
    public static boolean M8o2mdqG() {return true;}
    /** ReadingListBridge: the saved pages. */
    public static java.lang.Object MQuHTMoJ(java.lang.Object a0, java.lang.Object a1) {return ReadingListModel.getItems();}
    /** ContextualRecommendationsBridge: create, ask for the tab's page, destroy (the engine side is ContextualRecommendationsClient). */
    public static long Mm_$Km82(java.lang.Object a0) {return ContextualRecommendationsClient.create();}
    public static void MsLrGVY1(long a0, java.lang.Object a1, java.lang.Object a2) {ContextualRecommendationsClient.request(a0, (com.amazon.slate.contentservices.ContextualRecommendationsBridge) a1, (org.chromium.chrome.browser.tab.Tab) a2);}
    public static void MsZU78hS(long a0, java.lang.Object a1) {ContextualRecommendationsClient.destroy(a0);}
    public static long MoGZNc_N(java.lang.Object a0) {return 0;}
    public static void M_g6JMaI(long a0, java.lang.Object a1) {}
    /** ParentMonitoringBridge: create, subscribe a web contents (the engine side is ParentMonitoringBridgeNatives). */
    public static long M263WfVg(java.lang.Object a0) {return ParentMonitoringBridgeNatives.create((com.amazon.slate.parentmonitoring.ParentMonitoringBridge) a0);}
    public static void MNOZS4Se(long a0, java.lang.Object a1, java.lang.Object a2) {ParentMonitoringBridgeNatives.subscribe(a0, (org.chromium.content_public.browser.WebContents) a2);}
    /** SlatePrefServiceBridge: whether Bing gets the mobile user agent. */
    public static void M_cAI$RP(java.lang.Object a0, java.lang.Object a1) {sPrefs.put("slate.bing_mobile_ua", a1);}
    public static boolean MelymgLz(java.lang.Object a0) {return bool("slate.unified_search_intent", false);}
    /** The native boolean pref with the given index; safe browsing (14) is on by default. */
    public static boolean MVEXC539(int a0) {return bool("pref." + a0, a0 == 14);}
    public static void MEU_m0oQ(java.lang.Object a0, java.lang.Object a1, long a2, java.lang.Object a3) {}
    public static void M8gRDwVJ(java.lang.Object a0) {}
    /** PrefService: a boolean preference by name; the engine's defaults for the ones read (printing, safe browsing, saved passwords) are on. */
    public static boolean MzIXnlkD(java.lang.Object a0, java.lang.Object a1) {return bool(String.valueOf(a1), true);}
    /** ReadingListBridge: saves the page of the web contents; the callback gets the saved page, or null. */
    public static void MroLLPpx(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {ReadingListModel.answer(a3, ReadingListModel.add((com.amazon.reading_list.ReadingListBridge) a1, (org.chromium.content_public.browser.WebContents) a2));}
    public static void MuGq8Vn6(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {}
    public static void MZEuRD6z(long a0, java.lang.Object a1) {}
    /** BrowsingHistoryBridge: marks a URL's visits for removal; queries the history for a text (the engine side is the bridge). */
    public static void Mya3ANHw(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {((org.chromium.chrome.browser.history.BrowsingHistoryBridge) a1).markItemForRemoval((org.chromium.url.GURL) a2);}
    public static void ML$TCyGp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, boolean a5) {((org.chromium.chrome.browser.history.BrowsingHistoryBridge) a1).queryHistory((java.util.List) a2, (String) a3);}
    /** R13sRequestBridge: create, destroy, send, set the JSON body (the engine side is R13sRequestClient). */
    public static long M9auHfWz(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {return R13sRequestClient.create(a1, a2, a3, a4);}
    public static void M9IAd3FK(long a0, java.lang.Object a1) {R13sRequestClient.destroy(a0);}
    public static void MCv2xJjs(long a0, java.lang.Object a1) {R13sRequestClient client = R13sRequestClient.get(a0); if (client != null) client.send((com.amazon.slate.contentservices.R13sRequestBridge) a1);}
    public static void MuULIOAM(long a0, java.lang.Object a1, java.lang.Object a2) {R13sRequestClient client = R13sRequestClient.get(a0); if (client != null) client.mContent = (String) a2;}
    public static java.lang.Object M6C_zr7_(boolean a0, java.lang.Object a1) {return null;}
    public static void MNr3gFgK(java.lang.Object a0, java.lang.Object a1) {}
    /** Collections: the page scraper settings of a domain's path; none are configured. */
    public static java.lang.Object MEtuV09T(java.lang.Object a0, java.lang.Object a1) {return new java.util.HashMap<String, String>();}
    /** TemplateUrlService: whether the search engines are loaded. */
    public static boolean M4Z0aoFH(java.lang.Object a0, java.lang.Object a1) {return ((org.chromium.components.search_engines.TemplateUrlService) a1).isLoaded();}
    public static void MvZ_Um_4(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {}
    /** SlatePrefServiceBridge: the account's preferred marketplace, as the account client holds it (null until known). */
    public static java.lang.Object MdvSkWT7(java.lang.Object a0) {return com.amazon.slate.map.SlateMapClient.getCachedPreferredMarketplace();}
    /** R13sRequestBridge: a query parameter of a GET request. */
    public static void MtuUjf5R(long a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {R13sRequestClient client = R13sRequestClient.get(a0); if (client != null) client.mParams.put((String) a2, (String) a3);}
    /** The remotely allowed silo sites: none configured. */
    public static java.lang.Object MkSdQ9bL() {return new java.util.HashSet<String>();}
    /** R13sRequestBridge: a request header. */
    public static void MCuohOl$(long a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {R13sRequestClient client = R13sRequestClient.get(a0); if (client != null) client.mHeaders.put((String) a2, (String) a3);}
    public static java.lang.Object Mw_YRgjq(java.lang.Object a0, java.lang.Object a1) {return null;}
    /** TrendingNewsBridge: creates, asks for a market's trending news (the reply goes to onResponseDone), destroys. */
    public static long Mr4MExEs(java.lang.Object a0) {return TrendingNewsClient.create();}
    public static void M4Vvh99A(long a0, java.lang.Object a1, java.lang.Object a2) {TrendingNewsClient.fetch(a0, (com.amazon.slate.trending_news.TrendingNewsBridge) a1, (String) a2);}
    public static void MsYzI92f(long a0, java.lang.Object a1) {TrendingNewsClient.destroy(a0);}
    /** ReadingListBridge: removes every saved page; the callback learns whether there were any. */
    public static void M2Zlibh0(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {ReadingListModel.answer(a2, ReadingListModel.removeAll((com.amazon.reading_list.ReadingListBridge) a1));}
    public static void M2hO92OD(java.lang.Object a0, boolean a1) {}
    public static boolean MoEwny3a() {return false;}
    /** The profile's content setting of a type (0 cookies, 2 JavaScript, 3 pop-ups): allowed, except pop-ups by default. */
    public static boolean MJSt3Ocq(java.lang.Object a0, int a1) {return bool("content_setting." + a1, a1 != 3);}
    /** Sets the native boolean pref with the given index (9, 10 autofill, 14, 17 passwords, 29 do not track). */
    public static void MtxNNFos(int a0, boolean a1) {sPrefs.put("pref." + a0, a1);}
    public static void MM1KTgoi(java.lang.Object a0, int a1, boolean a2) {sPrefs.put("content_setting." + a1, a2);}
    /** CookieBridge: the cookies the engine holds for the URL; the engine's cookie store is not rebuilt, so none. */
    public static void MYPBa5jY(java.lang.Object cookieBridge, java.lang.String url, org.chromium.base.Callback callback) {
        callback.onResult("");
    }
    /** BookmarkBridge: sets the URL of the bookmark of an id and type. */
    public static void MiNuz9ZT(long bridge, long id, int type, java.lang.Object url) {
        org.chromium.chrome.browser.bookmarks.BookmarkBridge.fromNativeHandle(bridge)
                .setBookmarkUrl(new org.chromium.components.bookmarks.BookmarkId(id, type), (org.chromium.url.GURL) url);
    }
    /** OfflinePageBridge: the load of an MHTML file or content URL, handed to the callback (opened as it is). */
    public static void MRrUWI5B(long a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        ((org.chromium.base.Callback) a3).onResult(new org.chromium.content_public.browser.LoadUrlParams((String) a2, 0));
    }
    /** PrefServiceFactory: the profile's preferences. */
    public static java.lang.Object MeUSzoBw(java.lang.Object a0) {return new org.chromium.components.prefs.PrefService();}
    /** EchoWebScaling: the scale a site's host is shown at by the engine's own list (none here). */
    public static java.lang.Object MRk9qUEw(java.lang.Object a0) {return null;}
    /** WebContents: whether media waits for a user gesture before it plays. */
    public static void Mu0tIehu(java.lang.Object a0, boolean a1) {sPrefs.put("webkit.media_playback_requires_user_gesture", a1);}
    /** WebView timers: paused (true) or running. */
    public static void M556jcRe(boolean a0) {sPrefs.put("webkit.timers_paused", a0);}
    /** UserAgent: the user agent the engine sends for a URL. */
    public static java.lang.Object MFkSqCPu(java.lang.Object a0) {
        return "Mozilla/5.0 (Linux; Android " + android.os.Build.VERSION.RELEASE
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/130.0.0.0 Safari/537.36";
    }
    /** JavascriptInjector: drops an injected object on the engine's side (none here). */
    public static void M5J62vXh(long a0, java.lang.Object a1, java.lang.Object a2) {}
    /** BookmarkBridge: sets a bookmark's title. */
    public static void MWvvdW1T(long bridge, long id, int type, java.lang.Object title) {
        org.chromium.chrome.browser.bookmarks.BookmarkBridge.fromNativeHandle(bridge)
                .setBookmarkTitle(new org.chromium.components.bookmarks.BookmarkId(id, type), (String) title);
    }
    /** TemplateUrlService: the default search engine's URL for a query. */
    public static java.lang.Object Mweksmrf(long a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return ((org.chromium.components.search_engines.TemplateUrlService) a1).getUrlForSearchQuery((String) a2);
    }
    /** LocationProviderAdapter.newErrorAvailable: the engine's geolocation hears a provider's error; the last is kept. */
    public static String sLastLocationError;
    public static void M8Iz7Ptw(java.lang.Object a0) {sLastLocationError = (String) a0;}
    /** LibraryPrefetcher: this host loads no native library, so there is nothing to prefetch or watch, and all of it counts as resident. */
    public static void MOXOasS5() {}
    public static void MLXZo1U6() {}
    public static int MdFgVRJJ() {return 100;}
    public static void MUjpxN8d() {}
    /** AboutChromeSettings: the engine's version text, shown when the package's own cannot be read. */
    public static String MRgi1AZ_() {return "130.0.0.0";}
}
