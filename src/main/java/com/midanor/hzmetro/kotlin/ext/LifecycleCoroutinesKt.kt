/*
 * Runs a block on a GlobalScope coroutine, logs any Exception it throws and turns it into null,
 * and ties the job to a LifecycleOwner through LifecycleCoroutineListener. asyncWithLifecycle
 * produces the Deferred, and thenUI awaits it and passes the value to a block on the main
 * dispatcher.
 */
package com.midanor.hzmetro.kotlin.ext

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.midanor.hzmetro.kotlin.LifecycleCoroutineListener
import com.midanor.hzmetro.util.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

private val bgDispatcher = newFixedThreadPoolContext(2, "bg")

 /**
  *  异步耗时执行
 */
fun <T> GlobalScope.asyncWithLifecycle(
            lifecycleOwner: LifecycleOwner?,
            context: CoroutineContext = Dispatchers.Default,
            start: CoroutineStart = CoroutineStart.DEFAULT,
            cancelEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
            block: suspend CoroutineScope.() -> T) : Deferred<T?>{
    // Any Exception is logged and becomes null, so code awaiting the Deferred gets null instead of
    // an exception.
    val job =  GlobalScope.async(context, start) {
        try {
            block.invoke(this)
        } catch (e: Exception) {
            Logger.error("GlobalScope.async erro :"+e.message)
            null
        }
    }
    // When the owner is null, no observer is registered and the job runs on GlobalScope with
    // nothing attached to it.
    if (lifecycleOwner != null) {
        lifecycleOwner.lifecycle?.addObserver(LifecycleCoroutineListener(lifecycleOwner, job, cancelEvent))
    }
    return job
}

/**
 * Launches on Dispatchers.Main, suspends on await and passes the result, which may be null, to
 * block; it returns the launched Job.
 */
infix fun <T> Deferred<T>.thenUI(block: (T?) -> Unit) = GlobalScope.launch(Dispatchers.Main) {
    block.invoke(await())
}
