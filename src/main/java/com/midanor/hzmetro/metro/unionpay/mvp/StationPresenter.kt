/*
 * Station presenter built with a lifecycle owner; calling getStations returns without doing
 * anything.
 */
package com.midanor.hzmetro.metro.unionpay.mvp

import android.arch.lifecycle.LifecycleOwner

class StationPresenter(var lifecycleOwner: LifecycleOwner) : StationContract.AbstractPresenter() {

    override fun getStations() {
    }
}
