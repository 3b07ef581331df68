/*
 * Mutable holder for a pair of BigInteger values r and s, filled in by a signature computation.
 */
package com.tencent.txccm.appsdk.base.crypto;

import java.math.BigInteger;

public class BigIntPair {

    public BigInteger r;
    public BigInteger s;

    public BigIntPair()
    {
    }

}
