/*
 * Turns a fetched UserInfoBean into a Flowable that emits the user's id as a string, so the
 * flatMap in checkAndReport can treat a remote lookup like a cached uid.
 */
package com.midanor.hzmetro.metro.unionpay

import com.midanor.hzmetro.data.bean.UserInfoBean

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function

object UserIdMapper : Function<UserInfoBean, Flowable<String>> {
    override fun apply(user: UserInfoBean): Flowable<String> {
        return userIdFlowable(user)
    }

    private fun userIdFlowable(user: UserInfoBean): Flowable<String> {
        return Flowable.create<String>({ subscriber ->
            subscriber.onNext(user.id.toString())
        }, BackpressureStrategy.BUFFER)
    }
}
