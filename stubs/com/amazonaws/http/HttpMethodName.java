// Stand-in for the cloud SDK (not rebuilt): the HTTP methods of a request.
package com.amazonaws.http;

public enum HttpMethodName {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
