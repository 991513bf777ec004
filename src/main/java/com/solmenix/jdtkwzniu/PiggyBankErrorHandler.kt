/*
 * On an API error, runs the optional follow-up function so the next step still happens.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.exception.ApiException

class PiggyBankErrorHandler(private val showFun: (() -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        showFun?.invoke()
    }
}
