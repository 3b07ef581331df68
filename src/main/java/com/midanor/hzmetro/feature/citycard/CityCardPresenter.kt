/*
 * Fetches a user's cards in the background, regroups the card type codes into CityCardBean groups
 * and hands the list to the view on the main thread. The work runs through asyncWithLifecycle,
 * which is bound to lifecycleOwner, and then thenUI hides the loading indicator and shows the
 * cards using the inherited view.
 */
package com.midanor.hzmetro.feature.citycard

import android.arch.lifecycle.LifecycleOwner
import com.midanor.hzmetro.bean.CityCardBean
import com.midanor.hzmetro.config.HttpResponse
import com.midanor.hzmetro.data.ApiClient
import com.midanor.hzmetro.data.api.WxLoginApi
import com.midanor.hzmetro.data.bean.CardBean
import com.midanor.hzmetro.kotlin.ext.asyncWithLifecycle
import com.midanor.hzmetro.kotlin.ext.thenUI
import kotlinx.coroutines.GlobalScope

open class CityCardPresenter(private var lifecycleOwner: LifecycleOwner): CityCardContract.CardPresenter(){

    /**
     * Builds the list in this order: the type-0 group, one group for each other type in cards, one
     * for each other type in unCards, and a final type-9 group. For example, cards [1,2,5] and
     * unCards [3,6] give [0{1 open, 3 closed}, 2 closed, 5 open, 6 closed, 9].
     */
    fun loadCityCards(userId: String?, token: String?){
        GlobalScope.asyncWithLifecycle(lifecycleOwner) {
            val list = mutableListOf<CityCardBean>()
            val resp: HttpResponse<CardBean> = ApiClient.createService(WxLoginApi::class.java)
                    .queryUserCard(userId, token).await()
            // A nonzero status or null data leaves the list empty, so the view receives an empty
            // list; an exception in this block reaches the view as null instead.
            if (resp.status == 0) {
                val data = resp.data
                if (data != null) {
                    val cards = data.cards
                    val unCards = data.unCards
                    val cardsInOneList = mutableListOf<CityCardBean.SubCard>()
                    cards.forEach { cardType ->
                        val subCard = CityCardBean.SubCard().apply {
                            open = true
                            type = cardType
                            // Types 2 and 4 start closed even when owned, and every other owned
                            // type stays open.
                            if (cardType == 2) open = false else if (cardType == 4) open = false
                        }
                        // Types 1, 3 and 8 go into the shared type-0 group instead of getting a
                        // group of their own.
                        if (cardType == 1 || cardType == 3 || cardType == 8) {
                            cardsInOneList.add(subCard)
                        } else {
                            val cityCard = CityCardBean().apply {
                                type = cardType
                                this.cards = mutableListOf<CityCardBean.SubCard>().apply {
                                    add(subCard)
                                }
                            }
                            list.add(cityCard)
                        }
                    }
                    unCards.forEach { cardType ->
                        val subCard = CityCardBean.SubCard().apply {
                            type = cardType
                            // Every entry from unCards is closed, whatever its type.
                            open = false
                        }
                        if (cardType == 1 || cardType == 3 || cardType == 8) {
                            cardsInOneList.add(subCard)
                        } else {
                            val cityCard = CityCardBean().apply {
                                type = cardType
                                this.cards = mutableListOf<CityCardBean.SubCard>().apply {
                                    add(subCard)
                                }
                            }
                            list.add(cityCard)
                        }
                    }
                    val oneCommonCard = CityCardBean().apply {
                        type = 0
                        expend = true
                        this.cards = cardsInOneList
                    }
                    // The group is inserted at index 0 after both loops, so it leads the list even
                    // though it was filled last, and it is added even when cardsInOneList is
                    // empty.
                    list.add(0, oneCommonCard)
                    val subCard = CityCardBean.SubCard().apply {
                        type = 9
                    }
                    // This type-9 group ends the list whenever data was present.
                    val unknownCard = CityCardBean().apply {
                        type = 9
                        expend = false
                        this.cards = mutableListOf<CityCardBean.SubCard>().apply {
                            add(subCard)
                        }
                    }
                    list.add(unknownCard)
                }
            }
            return@asyncWithLifecycle list
        }.thenUI {
            view?.showLoading(false)
            view?.showCards(it)
        }
    }
}
