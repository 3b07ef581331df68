/*
 * Runs blocks on GlobalScope and chains callbacks onto their Deferred results. asyncWithLifecycle
 * logs any Exception and yields null instead, then registers a LifecycleCoroutineListener that
 * holds the Deferred and the chosen event. Each then helper starts a new GlobalScope coroutine
 * that awaits the value and passes it to a block on Main or IO.
 */
package com.midanor.hzmetro.kotlin.extension

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

import com.midanor.hzmetro.kotlin.LifecycleCoroutineListener
import com.midanor.hzmetro.util.LogUtil

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

// Fixed thread pool with two threads
val Background = newFixedThreadPoolContext(2, "bg")


fun <T> GlobalScope.asyncWithLifecycle(
        lifecycleOwner: LifecycleOwner?,
        context: CoroutineContext = Dispatchers.Default,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        cancelEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
        block: suspend CoroutineScope.() -> T): Deferred<T?> {
    val asyncDefer = GlobalScope.async(context, start) {
        try {
            block()
        } catch (e: Exception) {
            LogUtil.e("GlobalScope.async erro :${e.message}")
            // This null is why the result type is Deferred<T?>, and chained callbacks receive null
            // after a failure.
            null
        }
    }
    // With a null owner no observer is added, so nothing ties the coroutine to a lifecycle.
    lifecycleOwner?.lifecycle?.addObserver(LifecycleCoroutineListener(lifecycleOwner, asyncDefer, cancelEvent))
    return asyncDefer
}


infix fun <T> Deferred<T>.thenUI(block: (T) -> Unit) = GlobalScope.launch(Dispatchers.Main) {
    block(await())
}

fun <T> Deferred<T>.thenIO(block: (T) -> Unit) = GlobalScope.launch(Dispatchers.IO) {
    block(await())
}

fun <T, R> Deferred<T>.thenAsync(block: (T) -> R): Deferred<R> = GlobalScope.async(Dispatchers.IO) {
    block(await())
}

fun <T, R> Deferred<T>.thenSync(block: (T) -> R): Deferred<R> = GlobalScope.async(Dispatchers.Main) {
    block(await())
}
