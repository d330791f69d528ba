/*
 * Contract shared by every traits builder: build Traits from a definition and its root.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Traits;

interface TraitsBuilder
{
    public Traits build(final Definition root, final Definition d);
}
