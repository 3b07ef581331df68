/*
 * Callback that reports through its boolean when initialization has finished.
 */
package com.midanor.hzmetro.metro.wenzhou.bean;

public interface OnInitListener {
        /**
         * 初始化完成改变状态
         */
        void onOnit(boolean b);
    }
