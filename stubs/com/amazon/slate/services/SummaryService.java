/*
 * Replacement for the page summary service (its "getsummary" path), which can't be had: it summarises the page
 * content it is sent (the page's HTML) by its first sentences, one bullet each, in the reply's "summary"; text that
 * ends no sentence, such as a heading, is left out. Content of fewer than two sentences is refused as too short
 * (HTTP 434, which the browser tells as such).
 */
package com.amazon.slate.services;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SummaryService implements LoopbackServer.Service {
    /** How many of the page's first sentences a summary holds. */
    public static final int SENTENCES = 3;

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/getsummary")) return null;
        String content = new JSONObject(request.body).optString("content", "");
        // Each block (heading, paragraph, list item...) ends where its tag does; text that ends no
        // sentence, such as a heading, is left out.
        String text = content.replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ")
                .replaceAll("(?i)</?(h[1-6]|p|div|li|ul|ol|br|section|article|header|footer|table|tr)\\b[^>]*>", "\n")
                .replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        List<String> sentences = new ArrayList<>();
        for (String block : text.split("\n")) {
            for (String sentence : block.replaceAll("\\s+", " ").trim().split("(?<=[.!?])\\s+")) {
                if (sentence.matches(".*[.!?]")) sentences.add(sentence);
            }
        }
        if (sentences.size() < 2) throw new LoopbackServer.Refusal(434, "Content too short to summarize");
        StringBuilder summary = new StringBuilder("<ul>");
        for (String sentence : sentences.subList(0, Math.min(SENTENCES, sentences.size()))) {
            summary.append("<li>").append(sentence.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</li>");
        }
        return new JSONObject().put("summary", summary.append("</ul>").toString()).toString();
    }
}
