/*
 * Creates API proxies from the current Retrofit, making a new proxy on each access.
 */
package com.jallelin.common.ccc.net

object RepositoryManager {
    val apiService: BaseApiService
        get() = obtainService(BaseApiService::class.java)

    fun <T> obtainService(service: Class<T>): T = RetrofitClient.retrofit().create(service)
}
