/*
 * Wraps one string taken from a server reply. Gson fills metroUid from whichever JSON key the
 * reply uses: data, metroUid, signUrl, qrCode or phone. This lets the same bean serve several
 * endpoints.
 */
package com.midanor.hzmetro.metro.hefei.bean;

import com.google.gson.annotations.SerializedName;

public class OpenCardBean {

  @SerializedName(value = "data", alternate = {"metroUid", "signUrl", "qrCode", "phone"})
  private String metroUid;

  public OpenCardBean(String metroUid) {
    this.metroUid = metroUid;
  }

  public String getMetroUid() {
    return metroUid;
  }

  public void setMetroUid(String metroUid) {
    this.metroUid = metroUid;
  }
}
