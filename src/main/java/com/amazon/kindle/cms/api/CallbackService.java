/*
 * Makes the older CallbackService available under this package, adding no members.
 */
package com.amazon.kindle.cms.api;

public class CallbackService extends com.amazon.kindle.cmsold.api.CallbackService
{
}
