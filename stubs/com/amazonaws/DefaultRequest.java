// Stand-in for the cloud SDK (not rebuilt): a plain request to the named service.
package com.amazonaws;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's DefaultRequest can also be built around the original AmazonWebServiceRequest and keeps
 * it; this stub has no such constructor and keeps only the service name.
 */
public class DefaultRequest<T> implements Request<T> {
    private final String mServiceName;
    private InputStream mContent;
    private URI mEndpoint;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private final Map<String, String> mParameters = new LinkedHashMap<String, String>();
    private HttpMethodName mHttpMethod = HttpMethodName.POST;
    private String mResourcePath;

    public DefaultRequest(String serviceName) {
        mServiceName = serviceName;
    }

    @Override
    public String getServiceName() {
        return mServiceName;
    }

    @Override
    public void setContent(InputStream content) {
        mContent = content;
    }

    @Override
    public InputStream getContent() {
        return mContent;
    }

    @Override
    public void setEndpoint(URI endpoint) {
        mEndpoint = endpoint;
    }

    @Override
    public URI getEndpoint() {
        return mEndpoint;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        mHeaders.clear();
        mHeaders.putAll(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    @Override
    public void setHttpMethod(HttpMethodName httpMethod) {
        mHttpMethod = httpMethod;
    }

    @Override
    public HttpMethodName getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public void setParameters(Map<String, String> parameters) {
        mParameters.clear();
        mParameters.putAll(parameters);
    }

    @Override
    public Map<String, String> getParameters() {
        return mParameters;
    }

    @Override
    public void setResourcePath(String resourcePath) {
        mResourcePath = resourcePath;
    }

    @Override
    public String getResourcePath() {
        return mResourcePath;
    }
}
