/*
 * Declares the two calls a domain logo client offers, a ping and a thumbnail request, each
 * returning a parsed response object and able to fail with JSON parsing, mapping or I/O errors.
 */
package com.amazon.cloud9.domainlogo;

import com.amazon.cloud9.domainlogo.model.ClientPingResponse;
import com.amazon.cloud9.domainlogo.model.GetDomainThumbnailRequest;
import com.amazon.cloud9.domainlogo.model.GetDomainThumbnailResponse;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public interface DomainLogoClient {

    public abstract ClientPingResponse clientPingRequestCall() throws JsonParseException, JsonMappingException, IOException;
    
    public abstract GetDomainThumbnailResponse requestImagesCall(GetDomainThumbnailRequest requestObject) throws JsonParseException, JsonMappingException, IOException;

}
