// Stand-in for the Shanghai BLE ride-code library (not served): status byte of a reply to a gate.
package com.zenvono.library.util;

public class ReplyCode {
    public static final byte SUCCESS = 0;
    public static final byte FAILURE = 1;
}
