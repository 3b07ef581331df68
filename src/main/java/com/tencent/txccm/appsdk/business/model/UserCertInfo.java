/*
 * Holds a user certificate, its number, its signature algorithm name and its private key bytes as
 * a serializable bean. The three-argument constructor fills all of these except the algorithm
 * name, which stays null until setCertSignAlgName is called.
 */
package com.tencent.txccm.appsdk.business.model;

import java.io.Serializable;

public class UserCertInfo implements Serializable {

    private static final long serialVersionUID = 94861975169315038L;
    private String user_cert_no;
    private String user_cert;
    /**
     * Kept as the caller's array itself, so clearing that array also clears what getUserPrivateKey
     * returns.
     */
    private byte[] user_private_key;
    private String cert_sign_alg_name;

    /**
     * Leaves every field null for later setters.
     */
    public UserCertInfo() {

    }

    public UserCertInfo(String certId, String cert, byte[] privateKey) {
        user_cert_no = certId;
        user_cert = cert;
        user_private_key = privateKey;
    }

    public String getCertSignAlgName() {
        return cert_sign_alg_name;
    }

    public String getUserCert() {
        return user_cert;
    }

    public String getUserCertNo() {
        return user_cert_no;
    }

    public byte[] getUserPrivateKey() {
        return user_private_key;
    }

    public void setCertSignAlgName(String certSignAlg) {
        cert_sign_alg_name = certSignAlg;
    }

    public void setUserCert(String cert) {
        user_cert = cert;
    }

    public void setUserCertNo(String certId) {
        user_cert_no = certId;
    }

    public void setUserPrivateKey(byte[] privateKey) {
        user_private_key = privateKey;
    }

    @Override
    public String toString() {
        // Fixed label, so printing the object never writes the certificate or the key bytes.
        return "UserCertInfo";
    }
}
