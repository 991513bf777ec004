/*
 * Decides on each isShow call whether to show; after a true, it returns false a random count of
 * times, from snum up to but excluding enum.
 */
package com.solmenix.jdtkwzniu.net.bean

import kotlin.random.Random

/**
 * PackageName:com.solmenix.jdtkwzniu.net.bean
 * 广告误触
 */
data class ErrorClickBean(val snum:Int,val enum:Int) {
    private var randomNum = 0
    private var showNum = 0
    fun isShow(): Boolean {
        if (snum == enum){
            return true
        }
        // The first call returns true because both counters start at zero; with randomNum 3, three
        // false calls follow before the next true.
        if (showNum >=randomNum){
            showNum = 0
            randomNum = Random.nextInt(snum,enum)
            return true
        }
        showNum ++
        return false
    }
}
