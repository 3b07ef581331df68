/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.txccm.appsdk.base.encrypt;

public class EccSignUtil {
}
