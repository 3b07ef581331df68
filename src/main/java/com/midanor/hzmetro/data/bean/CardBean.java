/*
 * Card information parsed from JSON: a default card id, a list of card ids, a second list of ids
 * and a contract state, with plain getters and setters.
 */
package com.midanor.hzmetro.data.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * @描述: 卡信息
 */
public class CardBean {


    /**
     * defaultCard : 16456
     * cards : [16456,16133]
     * unCards : null
     */

    private int defaultCard;
    private List<Integer> cards;
    /**
     * Can be null, as in the sample above, and the getter returns it as is, so check it before
     * iterating.
     */
    private List<Integer> unCards;
    private int contractState;//0 未开通银联签约/1.已开通银联签约

    /**
     * Creates a new Gson per call. A missing number field such as defaultCard stays 0.
     */
    public static CardBean objectFromData(String str) {

        return new Gson().fromJson(str,CardBean.class);
    }

    public int getDefaultCard() {
        return defaultCard;
    }

    public void setDefaultCard(int defaultCard) {
        this.defaultCard = defaultCard;
    }

    public List<Integer> getCards() {
        return cards;
    }

    public void setCards(List<Integer> cards) {
        this.cards = cards;
    }

    public List<Integer> getUnCards() {
        return unCards;
    }

    public void setUnCards(List<Integer> unCards) {
        this.unCards = unCards;
    }

    public int getContractState() {
        return contractState;
    }

    public void setContractState(int contractState) {
        this.contractState = contractState;
    }
}
