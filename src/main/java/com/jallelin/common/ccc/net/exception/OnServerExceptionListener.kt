/*
 * Called for every non-success envelope, before the request's own onError.
 */
package com.jallelin.common.ccc.net.exception

import com.jallelin.common.ccc.net.BaseBean

interface OnServerExceptionListener {
    fun onServerExc(response: BaseBean<*>)
}
