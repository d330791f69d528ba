// Stand-in for the Chromium engine's org.chromium.components.dom_distiller.core.DomDistillerService: the reader mode
// distiller. It reads a page as the engine fetched it and keeps its article: the title and the text of its
// paragraphs. A page is an article when its paragraphs of at least MIN_PARAGRAPH_CHARS characters hold
// MIN_ARTICLE_CHARS characters in all. The engine reaches a page's host only where its host-resolver-rules switch
// maps it (J.R13sRequestClient.resolve): its network stack is not rebuilt.
package org.chromium.components.dom_distiller.core;

import android.text.Html;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomDistillerService {
    static final int MIN_PARAGRAPH_CHARS = 20;
    static final int MIN_ARTICLE_CHARS = 140;
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAGRAPH = Pattern.compile("<p(?:\\s[^>]*)?>(.*?)</p>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public java.lang.Object getDistilledPagePrefs() {return null;}

    /** The text of an HTML fragment, tags dropped and entities read. */
    private static String text(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\s+", " ").trim();
    }

    /** The page's article, its title first and then its paragraphs; null for a page that is no article. */
    public static List<String> distill(String html) {
        List<String> article = new ArrayList<>();
        Matcher title = TITLE.matcher(html);
        article.add(title.find() ? text(title.group(1)) : "");
        int chars = 0;
        for (Matcher p = PARAGRAPH.matcher(html); p.find(); ) {
            String paragraph = text(p.group(1));
            if (paragraph.length() >= MIN_PARAGRAPH_CHARS) {
                article.add(paragraph);
                chars += paragraph.length();
            }
        }
        return chars >= MIN_ARTICLE_CHARS ? article : null;
    }

    /** Whether the engine reaches the URL's page: an http(s) page on a host its rules map. */
    public static boolean reachable(String url) {
        try {
            URI uri = new URI(url);
            return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                    && J.R13sRequestClient.resolve(uri.getHost()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The page at the URL as the engine fetches it; null where it can't reach it or it answers no page. */
    public static String fetch(String url) {
        try {
            if (!reachable(url)) return null;
            URI uri = new URI(url);
            String address = J.R13sRequestClient.resolve(uri.getHost());
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + path).openConnection();
            connection.setRequestProperty("Host", uri.getHost());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
