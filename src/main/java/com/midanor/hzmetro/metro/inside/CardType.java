/*
 * Defines two int constants, implicitly public static final, for city card types.
 */
package com.midanor.hzmetro.metro.inside;

// 第三方支付使用的城市卡类型
public interface CardType {

    int TYPE_HANGZHOU = 1;
    int TYPE_NANJING = 3;

}
