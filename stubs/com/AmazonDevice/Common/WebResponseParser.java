// Stand-in for the device registration service's client library (not rebuilt): collects a
// response body and turns it into the response object of one kind of request. The stand-in
// service speaks JSON: a success carries the fields of the reply, a failure {"error": "<type>"}.
package com.AmazonDevice.Common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public abstract class WebResponseParser {
    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();
    private long mStatusCode;
    private Object mResponse;
    private ParseError mError;

    public void beginParse(WebResponseHeaders headers) {
        mStatusCode = headers.getStatusCode();
        mBody.reset();
    }

    public boolean shouldParseBody() {
        return true;
    }

    public void parseBodyChunk(byte[] chunk, int length) {
        mBody.write(chunk, 0, length);
    }

    public void endParse() {
        try {
            mResponse = parse(mStatusCode, new JSONObject(new String(mBody.toByteArray(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            mResponse = null;
            mError = new ParseError(e.getMessage());
        }
    }

    public ParseError getParseError() {
        return mError;
    }

    public Object getParsedObject() {
        return mResponse;
    }

    /** Builds the response object from a reply; a reply without the expected fields throws. */
    protected abstract Object parse(long statusCode, JSONObject body) throws JSONException;
}
