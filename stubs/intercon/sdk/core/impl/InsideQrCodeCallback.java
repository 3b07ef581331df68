// Stand-in for the intercon cross-city SDK (not served): the Shanghai library fetching a new code by itself.
package intercon.sdk.core.impl;

import com.obneto.iafc.intercon.QRCode;
import com.zenvono.library.callback.RefreshListener;

public class InsideQrCodeCallback implements RefreshListener {
    /** The code is being fetched: listener state 0 (no code shown). */
    public static final int STATE_FETCHING = 0;
    private final QRCode qrCode;

    public InsideQrCodeCallback(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void onRefreshStart() {
        if (qrCode.getListener() != null) {
            qrCode.getListener().onStateChange(STATE_FETCHING);
        }
    }
}
