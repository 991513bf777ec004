/*
 * Keeps one shared Retrofit instance. It is rebuilt only when the config object or the resolved
 * url changes.
 */
package com.jallelin.common.ccc.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    var retrofitClientConfig: RetrofitClientConfig? = null

    private var retrofit: Retrofit? = null
    /**
     * The config and url the current instance was built from. RetrofitClientConfig is not a data
     * class, so the config part is compared by identity.
     */
    private var builtFor: Pair<RetrofitClientConfig?, String>? = null

    /**
     * The system property backend.url, when set, takes the place of the configured base url
     * (it points the app at a stand-in server on this machine).
     */
    @Synchronized
    fun retrofit(): Retrofit {
        val config = retrofitClientConfig
        // With no config and no system property the url is empty, and Retrofit's baseUrl rejects
        // an empty url.
        val url = System.getProperty("backend.url") ?: config?.baseUrl.orEmpty()
        // Assigning a new config object makes the next call rebuild with its interceptors.
        // Services created earlier keep using the old instance.
        if (retrofit == null || builtFor != config to url) {
            val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .apply { config?.interceptors?.forEach { addInterceptor(it) } }
                .build()
            retrofit = Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
            builtFor = config to url
        }
        return retrofit!!
    }
}
