// Stand-in for the UMeng share SDK (not served by any registry): the share platforms.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
}
