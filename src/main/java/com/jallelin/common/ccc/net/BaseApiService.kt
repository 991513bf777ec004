/*
 * A Retrofit interface. @JvmSuppressWildcards keeps the map's value type free of a wildcard, so
 * Retrofit can serialise it as the body.
 */
package com.jallelin.common.ccc.net

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The base library's own endpoints.
 */
interface BaseApiService {
    @POST("Device/deviceData")
    fun postDeviceData(@Body map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseBean<Any>>
}
