package com.amazon.slate.weblab;

/** A weblab's treatments: control, two treatments, and unknown (not fetched or not allocated). */
public enum Weblab$Treatment {
    C,
    T1,
    T2,
    U
}
