/*
 * Ad switches from the config reply, where open_ad 0 overrides the rest in init. Every other flag
 * becomes 0 and hot_start becomes -1, so hot_start 5 turns into -1.
 */
package com.solmenix.jdtkwzniu.net.bean

data class AdBean(
    var firstchapin: Int,
    var hot_start: Int,
    var intervaljili: Int,
    var open_ad: Int,
    var open_kaipin: Int,
    var open_banner: Int,
    var open_infoflow: Int,
    var open_jili: Int
){
    init {
        if (open_ad==0){
            firstchapin=0
            hot_start=-1
            intervaljili=0
            open_kaipin=0
            open_banner=0
            open_infoflow=0
            open_jili=0
        }
    }
}
