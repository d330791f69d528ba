/*
 * Lists the two window display modes, full screen and normal.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public enum WindowMode {

    FULLSCREEN,

    NORMAL
}
