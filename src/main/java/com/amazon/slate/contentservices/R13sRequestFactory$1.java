package com.amazon.slate.contentservices;

// Holds the client name, endpoint, HTTP method, service target and preparator of a request.
public final class R13sRequestFactory$1 {
    /**
     * Request appends endpoint and target to fixed prefixes. A method of "GET" selects a
     * GetRequest; any other value selects a PostRequest.
     */
    public R13sRequestFactory$1(
            String clientName, String endPoint, String method, String target, Request$Preparator preparator) {
        this.val$clientName = clientName;
        this.val$endPoint = endPoint;
        this.val$method = method;
        this.val$target = target;
        this.val$preparator = preparator;
    }

    public final String val$clientName;
    public final String val$endPoint;
    public final String val$method;
    public final String val$target;
    public final Request$Preparator val$preparator;
}
