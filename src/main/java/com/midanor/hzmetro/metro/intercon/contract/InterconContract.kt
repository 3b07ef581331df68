/*
 * Declares the Intercon view callbacks for a code result, a loading flag and a failure that
 * carries a CodeResult, plus an abstract presenter base typed on BaseView.
 */
package com.midanor.hzmetro.metro.intercon.contract

import com.midanor.hzmetro.base.BasePresenter
import com.midanor.hzmetro.base.BaseView
import com.midanor.hzmetro.metro.bean.CodeResult

interface InterconContract {
    interface InterconView : BaseView {
        fun showCodeResult(codeResult: CodeResult)

        fun setLoading(isLoading: Boolean)

        fun showFailure(errorResp: CodeResult)
    }

    abstract class InterconBasePresenter : BasePresenter<BaseView>()
}
