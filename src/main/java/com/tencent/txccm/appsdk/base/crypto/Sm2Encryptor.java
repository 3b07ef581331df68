/*
 * Returns null when the public key or user id is null or empty. Otherwise it turns the key bytes
 * into a BigInteger and passes it with the data through Sm2Context. The bytes obtained are hashed
 * together with the user id into a 32-byte Sm3Digest result, from which Sm2Context fills a
 * BigIntPair. The output is the unsigned bytes of r followed by those of s, joined by
 * concatenating their hex forms and decoding once.
 */
package com.tencent.txccm.appsdk.base.crypto;

import java.math.BigInteger;

public class Sm2Encryptor {

    public static byte[] sm2Encrypt(byte[] data, byte[] publicKey, byte[] userId) {
        if (publicKey == null || publicKey.length == 0) {
            return null;
        }

        if (userId == null || userId.length == 0) {
            return null;
        }

        Sm2Context ctx = Sm2Context.getInstance();

        BigInteger key = ByteCodec.toBigInteger(publicKey);
        org.bouncycastle.a.a.g p = ctx.curve.a(key);

        Sm3Digest ghash = new Sm3Digest();

        byte[] tempKey = ctx.deriveKeyStream(data, p);
        // Order matters: the derived bytes are hashed first and the user id after, and swapping
        // them changes the digest.
        ghash.update(tempKey, 0, tempKey.length);
        ghash.update(userId, 0, userId.length);

        byte[] digest = new byte[32];
        ghash.doFinal(digest, 0);

        BigIntPair signature = new BigIntPair();
        ctx.computeSignature(digest, key, p, signature);

        byte[] sig1 = ByteCodec.toUnsignedBytes(signature.r);
        byte[] sig2 = ByteCodec.toUnsignedBytes(signature.s);

        String sign_result = ByteCodec.toHexString(sig1) + ByteCodec.toHexString(sig2);

        byte[] result = ByteCodec.fromHexString(sign_result);

        return result;
    }
}
