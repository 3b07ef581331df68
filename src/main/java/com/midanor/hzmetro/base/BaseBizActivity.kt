/*
 * Base screen for an MVP pair. onCreate builds the presenter through initPresenter and attaches
 * this activity as its view. onDestroy detaches it, and loading toggles the loading dialog on the
 * main thread. Subclasses must implement V themselves, since this is cast to V.
 */
package com.midanor.hzmetro.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

abstract class BaseBizActivity<V : BaseView, P : BasePresenter<V>> : SimpleActivity(), BaseView {

    /**将presenter当做属性，方便使用, 并暴露出去*/
    var mPresenter: P? = null
    val presenter: P? get() = mPresenter


    protected val uiHnadler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is created and attached before super.onCreate, so code run during
        // super.onCreate can already reach it.
        mPresenter = initPresenter()
        mPresenter?.attachView(this as V) //链接P&V
        super.onCreate(savedInstanceState)
    }

    abstract fun initPresenter(): P

    // The platform jar marks findViewById @Nullable; the screens read their views as present.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id) as T

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    /**在主线程显示或关闭加载框*/
    fun loading(isShowLoading: Boolean) {
        // Calls made once the screen is finishing or destroyed are dropped. Posting through
        // uiHnadler lets callers on any thread use this method.
        if (!isDestroyed && !isFinishing) {
            uiHnadler.post {
                if (isShowLoading) {
                    //这个属性是否可以取消，我设置的是false.
                    showLoading(false)
                } else {
                    dismissLoading()
                }
            }
        }
    }
}
