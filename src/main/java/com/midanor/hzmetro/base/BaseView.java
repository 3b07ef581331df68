/*
 * Empty marker type that bounds what a BasePresenter can attach.
 */
package com.midanor.hzmetro.base;

public interface BaseView {
}
