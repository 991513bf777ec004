// Stand-in for the UMeng share SDK (not served by any registry): keeps the WeChat platform settings.
package com.umeng.socialize

object PlatformConfig {
    @Volatile
    var weixinAppId: String? = null
        private set

    @Volatile
    var weixinSecret: String? = null
        private set

    @Volatile
    var wxFileProvider: String? = null
        private set

    fun setWeixin(appId: String, secret: String) {
        weixinAppId = appId
        weixinSecret = secret
    }

    fun setWXFileProvider(authority: String) {
        wxFileProvider = authority
    }
}
