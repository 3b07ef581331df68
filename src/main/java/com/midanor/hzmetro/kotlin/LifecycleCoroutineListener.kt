/*
 * Cancels a coroutine Job when its LifecycleOwner reaches cancelEvent, ON_DESTROY by default, and
 * then unregisters itself. Only ON_PAUSE, ON_STOP and ON_DESTROY are observed. Each handler
 * forwards its event to handleEvent, so a cancelEvent outside those three never matches.
 */
package com.midanor.hzmetro.kotlin

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.midanor.hzmetro.kotlin.extension.logger

import kotlinx.coroutines.Job

/**
 * 用于Lifecycle自动取消协程
 */
open class LifecycleCoroutineListener(
        private val lifecycleOwner: LifecycleOwner,
        private val job: Job,
        private val cancelEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        handleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        handleEvent(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        handleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * 处理生命周期事件并移除observer
     */
    private fun handleEvent(e: Lifecycle.Event){

        // Only cancelEvent cancels; other events are ignored.
        if (e == cancelEvent && job.isActive && !job.isCancelled) {
            logger("job cancel")
            job.cancel()
        }
        // Removal happens only when cancelEvent is received.
        if (e == cancelEvent) lifecycleOwner.lifecycle.removeObserver(this)
    }

}
