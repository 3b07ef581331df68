/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.midanor.hzmetro.metro.inside.bean;

public class PaymentBaseInfo {
}
