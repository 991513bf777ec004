/*
 * A response handler that does nothing with the response it receives.
 */
package com.solmenix.jdtkwzniu

import com.jallelin.common.ccc.net.BaseBean

object EmptyResponseHandler : (BaseBean<Any>) -> Unit {

    override fun invoke(it: BaseBean<Any>) {
    }

}
