// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): one call of an operation. It runs on the dispatcher: it posts the operation's
// document and variables as JSON, then maps the "data" of the reply with the operation's mapper
// (objects as maps, numbers as BigDecimal) and hands on the "errors" of the reply.
package com.apollographql.apollo.internal;

import com.apollographql.apollo.GraphQLCall$Callback;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.internal.field.FieldValueResolver;
import com.apollographql.apollo.internal.response.RealResponseReader;
import com.apollographql.apollo.internal.response.ResponseReaderShadow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RealAppSyncCall {
    private final RealAppSyncCall$Builder mBuilder;

    public RealAppSyncCall(RealAppSyncCall$Builder builder) {
        mBuilder = builder;
    }

    /**
     * Runs the call directly on the dispatcher. Unlike the client, this stub applies none of the
     * builder's cache policy, store, response fetcher, optimistic updates, application
     * interceptors or refetch queries.
     */
    public void enqueue(final GraphQLCall$Callback callback) {
        mBuilder.dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                execute(callback);
            }
        });
    }

    private void execute(GraphQLCall$Callback callback) {
        final Operation operation = (Operation) mBuilder.operation;
        final HttpCallFactory.Result result;
        final JSONObject reply;
        try {
            final JSONObject request = new JSONObject();
            request.put("query", operation.queryDocument());
            request.put("variables", toJson(operation.variables().valueMap()));
            result = mBuilder.httpCallFactory.post(mBuilder.serverUrl,
                    request.toString().getBytes(StandardCharsets.UTF_8));
            if (result.code < 200 || result.code >= 300) {
                callback.onHttpError(new ApolloHttpException(result.code, new String(result.body, StandardCharsets.UTF_8)));
                return;
            }
            reply = new JSONObject(new String(result.body, StandardCharsets.UTF_8));
        } catch (IOException | JSONException | RuntimeException e) {
            // A failed send or an unreadable reply comes as a plain ApolloException here, where
            // the client uses its network and parse exception subclasses.
            callback.onFailure(new ApolloException("Failed to execute the call", e));
            return;
        }
        final Object data;
        final List<Error> errors = new ArrayList<Error>();
        try {
            final Object json = reply.opt("data");
            data = json instanceof JSONObject
                    ? operation.responseFieldMapper().map(new RealResponseReader(operation.variables(), fromJson(json),
                            new FieldValueResolver(), mBuilder.scalarTypeAdapters, new ResponseReaderShadow()))
                    : null;
            final JSONArray replyErrors = reply.optJSONArray("errors");
            for (int i = 0; replyErrors != null && i < replyErrors.length(); i++) {
                // Only each error's message is kept, while the client's Error also carries
                // locations and custom attributes.
                errors.add(new Error(replyErrors.getJSONObject(i).optString("message")));
            }
        } catch (JSONException | RuntimeException e) {
            callback.onFailure(new ApolloException("Failed to parse the response", e));
            return;
        }
        callback.onResponse(new Response(data, errors));
    }

    private static Object toJson(Object value) throws IOException {
        if (value instanceof Input) {
            return toJson(((Input) value).value);
        }
        if (value instanceof Map) {
            final JSONObject object = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                final Map.Entry field = (Map.Entry) entry;
                putJson(object, (String) field.getKey(), toJson(field.getValue()));
            }
            return object;
        }
        if (value instanceof InputType) {
            final JSONObject object = new JSONObject();
            ((InputType) value).marshaller().marshal(new InputFieldWriter() {
                @Override
                public void writeString(String fieldName, String fieldValue) {
                    putJson(object, fieldName, fieldValue);
                }
            });
            return object;
        }
        return value == null ? JSONObject.NULL : value;
    }

    private static void putJson(JSONObject object, String name, Object value) {
        try {
            object.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            final Map<String, Object> map = new LinkedHashMap<String, Object>();
            final Iterator<String> keys = ((JSONObject) json).keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            final List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof Number) {
            return new BigDecimal(json.toString());
        }
        return json == JSONObject.NULL ? null : json;
    }
}
