/*
 * Replacement for the browser's feedback service, which can't be had: on its "feedback" path it takes a piece of
 * feedback as the JSON object the browser sends and keeps it, in the order received; feedback with no text is
 * refused (400).
 */
package com.amazon.slate.services;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackService implements LoopbackServer.Service {
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();

    @Override
    public String answer(LoopbackServer.Request request) throws Exception {
        if (!request.path.endsWith("/feedback")) return null;
        JSONObject piece = new JSONObject(request.body);
        if (piece.optString("feedback").trim().isEmpty()) {
            throw new LoopbackServer.Refusal(400, "Feedback without text");
        }
        feedback.add(piece);
        return "{}";
    }
}
