/*
 * Adds an unSign callback for unsigned users to the SDK's QR code listener.
 */
package com.midanor.hzmetro.metro.wenzhou.bean;

import com.neusoft.wzqr.wzqrsdk.listener.OnQRCodeListener;

public interface WenZhouQRCodeListener extends OnQRCodeListener {
    /**
     * 未签约
     */
    void unSign();
}
