/*
 * Pairs a card view, which receives city cards and shows or hides a loading dialog, with an
 * abstract presenter typed to that view.
 */
package com.midanor.hzmetro.feature.mvp;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.base.BaseView;
import com.midanor.hzmetro.bean.CityCardBean;

import java.util.List;

public interface CardContract {
    interface CardView extends BaseView {

        void getCardList(List<CityCardBean> cards);

        void showLoadingDialog(boolean show);

    }

    abstract class AbstractPresenter extends BasePresenter<CardView> {

    }
}
