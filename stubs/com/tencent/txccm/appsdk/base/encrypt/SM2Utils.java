// Stands for the ride-code SDK's SM2 signer (base.encrypt.SM2Utils), absent from the tree: SM2 over sm2p256v1 with SM3, via BouncyCastle.
package com.tencent.txccm.appsdk.base.encrypt;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SM2Utils {

    /**
     * Signs data with the private key scalar (big-endian bytes) under the signer ID userId.
     * Returns the 64-byte r||s signature.
     */
    public static byte[] signForSptcc(byte[] userId, byte[] privateKey, byte[] data) throws CryptoException {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(1, privateKey), domain);
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithID(new ParametersWithRandom(key, new SecureRandom()), userId));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }
}
