/*
 * The defaults are 0 and null, so a reply with no code counts as a failure.
 */
package com.jallelin.common.ccc.net

/**
 * The server's envelope: code 1 is success, any other code is a server error with msg.
 */
open class BaseBean<T>(val code: Int = 0, val msg: String? = null, val data: T? = null) {
    fun isSuccess() = code == 1
}
