package com.amazon.cloud9.pageprofile;

/**
 * The page profile attribute whose presence marks a page as one whose next pages may be streamed.
 */
public class AccelestreamAttribute extends Attribute {
}
