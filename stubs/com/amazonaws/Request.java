// Stand-in for the cloud SDK (not rebuilt): an HTTP request to a cloud service, before and
// after signing.
package com.amazonaws;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

public interface Request<T> {
    String getServiceName();

    void setContent(InputStream content);

    InputStream getContent();

    void setEndpoint(URI endpoint);

    URI getEndpoint();

    void setHeaders(Map<String, String> headers);

    Map<String, String> getHeaders();

    void addHeader(String name, String value);

    void setHttpMethod(HttpMethodName httpMethod);

    HttpMethodName getHttpMethod();

    void setParameters(Map<String, String> parameters);

    Map<String, String> getParameters();

    void setResourcePath(String resourcePath);

    String getResourcePath();
}
