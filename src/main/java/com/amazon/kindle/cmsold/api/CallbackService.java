package com.amazon.kindle.cmsold.api;

/**
 * Base of the service through which the CMS calls this application back. Nothing calls a member
 * of it.
 */
public class CallbackService {
}
