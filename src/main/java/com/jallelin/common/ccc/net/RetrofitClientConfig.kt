/*
 * Immutable settings for RetrofitClient, made through Builder. Each builder method returns the
 * builder so calls can be chained, and build() copies the values.
 */
package com.jallelin.common.ccc.net

import com.jallelin.common.ccc.net.exception.OnServerExceptionListener
import okhttp3.Interceptor

class RetrofitClientConfig private constructor(builder: Builder) {
    val baseUrl: String = builder.baseUrl
    /**
     * Copied, so interceptors added to the builder after build() don't reach this config.
     */
    val interceptors: List<Interceptor> = builder.interceptors.toList()
    val serverExceptionListener: OnServerExceptionListener? = builder.serverExceptionListener
    /**
     * Kept as configured; no cipher is defined for it, so requests and answers stay plain.
     */
    val cryptoEnable: Boolean = builder.cryptoEnable

    class Builder {
        /**
         * Stays empty unless url() is called, which leaves RetrofitClient with no usable base url.
         */
        internal var baseUrl = ""
        internal val interceptors = ArrayList<Interceptor>()
        internal var serverExceptionListener: OnServerExceptionListener? = null
        internal var cryptoEnable = false

        fun url(url: String) = apply { baseUrl = url }
        fun addInterceptor(interceptor: Interceptor) = apply { interceptors.add(interceptor) }
        fun addOnServerExceptionListener(listener: OnServerExceptionListener) = apply { serverExceptionListener = listener }
        fun setCryptoEnable(enable: Boolean) = apply { cryptoEnable = enable }
        fun build() = RetrofitClientConfig(this)
    }
}
