/*
 * Holds the response body of getSupportPays. datas is a list of PayBean entries, each carrying
 * only a payChannel string, and it stays null until it is set.
 */
package com.midanor.hzmetro.metro.hefei.bean;

import java.util.List;

public class SupportPayList {
  List<PayBean> datas;

  public static class PayBean {
    private String payChannel;

    public String getPayChannel() {
      return payChannel;
    }

    public void setPayChannel(String payChannel) {
      this.payChannel = payChannel;
    }
  }

  public List<PayBean> getDatas() {
    return datas;
  }

  public void setDatas(List<PayBean> datas) {
    this.datas = datas;
  }
}
