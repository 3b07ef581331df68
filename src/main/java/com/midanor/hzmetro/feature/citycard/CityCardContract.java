/*
 * Declares the view and presenter pair for the city card screen: the view shows the card list and
 * a loading state.
 */
package com.midanor.hzmetro.feature.citycard;

import com.midanor.hzmetro.base.BasePresenter;
import com.midanor.hzmetro.base.BaseView;
import com.midanor.hzmetro.bean.CityCardBean;

import java.util.List;

public interface CityCardContract {

    interface CardView extends BaseView {
        void showCards(List<CityCardBean> cards);

        void showLoading(boolean show);
    }

    abstract class CardPresenter extends BasePresenter<CardView> {

    }
}
