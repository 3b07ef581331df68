/*
 * Loads the user's cards for a city and groups them for a list screen. getCardList runs the
 * request through asyncWithLifecycle, tied to lifecycleOwner. It turns the response into a list of
 * CityCardBean groups. Then, in thenUI, it hides the loading dialog and hands the list to the
 * attached view. Cards the user holds and unCards go through the same grouping and differ only in
 * isOpen.
 */
package com.midanor.hzmetro.feature.mvp

import android.arch.lifecycle.LifecycleOwner

import com.midanor.hzmetro.bean.CityCardBean
import com.midanor.hzmetro.data.ServiceGenerator
import com.midanor.hzmetro.data.service.UserCenter
import com.midanor.hzmetro.kotlin.extension.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.extension.thenUI

import kotlinx.coroutines.GlobalScope

open class CardPresenter(var lifecycleOwner: LifecycleOwner): CardContract.AbstractPresenter() {
    fun getCardList(city: String? , token :String? ) {
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            // LIST stays empty when status is not 0 or data is null, so the view then receives an
            // empty list.
            val LIST: MutableList<CityCardBean> = ArrayList()
            val resp = ServiceGenerator.createService(UserCenter::class.java).userCard(city,token).await()
            if (0 == resp.status &&  resp.data != null) {
                val cards = resp.data!!.cards
                val unCards = resp.data!!.unCards
                var cityCards: CityCardBean.SubCard
                val cardList: MutableList<CityCardBean.SubCard> = ArrayList()
                // Owned cards start open. Types 1, 3 and 8 are pooled into cardList. Every other
                // type gets its own single-card group, appended to LIST in response order.
                for (i in cards.indices) {
                    val cardType = cards[i]
                    cityCards = CityCardBean.SubCard()
                    cityCards.isOpen = true
                    cityCards.type = cardType
                    //如果是杭州市民卡（2）或者手机市民卡（4），则暂时置灰
                    if (cardType == 2) {
                        cityCards.isOpen = false
                    } else if (cardType == 4) {
                        cityCards.isOpen = false
                    }
                    if (cardType != 1 && cardType != 3 && cardType != 8) {
                        val cardList1: MutableList<CityCardBean.SubCard> = ArrayList()
                        cardList1.add(cityCards)
                        val cityCardsSnd = CityCardBean()
                        cityCardsSnd.type = cardType
                        cityCardsSnd.cards = cardList1
                        LIST.add(cityCardsSnd)
                    } else {
                        cardList.add(cityCards)
                    }
                }
                // The same split is applied to unCards, but every entry here is closed.
                for (i in unCards.indices) {
                    val cardType = unCards[i]
                    cityCards = CityCardBean.SubCard()
                    cityCards.type = cardType
                    //不能添加的卡置灰
                    cityCards.isOpen = false
                    if (cardType != 1 && cardType != 3 && cardType != 8) {
                        val cardList1: MutableList<CityCardBean.SubCard> = ArrayList()
                        cardList1.add(cityCards)
                        val cityCardsSnd = CityCardBean()
                        cityCardsSnd.type = cardType
                        cityCardsSnd.cards = cardList1
                        LIST.add(cityCardsSnd)
                    } else {
                        cardList.add(cityCards)
                    }
                }
                // The pooled group becomes type 0, expanded, and is inserted at index 0 so it
                // leads the single-card groups added earlier. Example: cards [1, 5] and unCards
                // [3] give [type 0 {1 open, 3 closed}, type 5 {5 open}, type 9].
                val cityListFst = CityCardBean()
                cityListFst.type = 0
                cityListFst.isExpend = true
                cityListFst.cards = cardList
                LIST.add(0, cityListFst)
                // A collapsed type 9 group is always appended last. It holds one type 9 SubCard
                // whose isOpen is left at its default.
                cityCards = CityCardBean.SubCard()
                cityCards.type = 9
                val cityListSnd = CityCardBean()
                cityListSnd.type = 9
                cityListSnd.isExpend = false
                val cardList1: MutableList<CityCardBean.SubCard> = ArrayList()
                cardList1.add(cityCards)
                cityListSnd.cards = cardList1
                LIST.add(cityListSnd)
            }
            LIST
        }.thenUI {
            // view can be null once detached, and then the result is dropped without hiding the
            // dialog.
            view?.run {
                showLoadingDialog(false)
                getCardList(it)
            }
        }
    }
}
