package com.solmenix.jdtkwzniu.net.bean

open class UserInfoBean {

    var red_coupons: String? = null//距离提现可抵扣的钻石(钻石抵现)
    var piggyBank: String? = null  //秒兑金额(金币秒兑)
    var reward: String? = null  //需要邀请？人
    var accumulateTrue: Int = 0  //累计邀请
    var id: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var hp: Int = 0  //金币数量
    var money: Double = 0.toDouble()   //返利汇总
    var continuityTrue: Int = 0   //连续签到天数
    var showSign: Int = 0 //1显示24小时领钻石 ? 0不显示24小时领钻石
    /**
     * Defaults to 1, unlike the other flags, so a missing value reads as not signed in yet.
     */
    var dayIsSign: Int = 1  //1没有签到 ? 0签到了

    var needTime: Long = 0 //(秒) 0可以 >0限制时间
    var dtRp: UserDtRpBean? = null //钻石红包提现数据

    var onlineRedNum: Int = 0 //在线红包剩余重随次数
}
