package com.jallelin.common.ccc.net.exception

/**
 * A server error code (or -1 for a failed request) with its message.
 */
class ApiException(val code: Int, val msg: String?) : Exception(msg)
