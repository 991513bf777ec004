/*
 * Both codes default to 0 when absent, which reads as a wrong answer and no reward video.
 */
package com.solmenix.jdtkwzniu.net.bean

/**
 * 答题结果: the user after the answer, with resultCode 1 right, 2 no hearts left, other wrong,
 * and lookVideo 1 when the four-right reward is due.
 */
class SubmitAnswerBean : UserInfoBean() {
    var resultCode: Int = 0
    var lookVideo: Int = 0
}
