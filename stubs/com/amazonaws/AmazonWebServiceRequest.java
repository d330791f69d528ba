// Stand-in for the cloud SDK (not rebuilt): the base of a service operation's request.
package com.amazonaws;

public abstract class AmazonWebServiceRequest {
}
