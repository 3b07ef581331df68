/*
 * Ties the HeFei screen's view to its presenter: the view shows a metro UID, an error, or a
 * no-card state.
 */
package com.midanor.hzmetro.metro.hefei.contract;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.base.BaseView;

public interface HeFeiContract {
    interface View extends BaseView {
        void showMetroUid(String qrCode);

        void showError(String msg);

        void onNoCardBound();
    }

    abstract class Presenter extends BasePresenter {
    }
}
