/*
 * Declares the app's server endpoints for login, quiz, sign-in, tasks, invites, piggy bank,
 * cash-out, guide steps and red packets. Callers get an implementation through apiService(). Each
 * method returns a cold Observable, so a request goes out only when subscribed, and again on every
 * new subscription. Paths are relative, so they resolve against the Retrofit instance's base URL.
 * Every call except loginWXApi and getAdConfigApi carries uid as a form field.
 */
package com.solmenix.jdtkwzniu.net

import com.jallelin.common.ccc.net.BaseBean
import com.jallelin.common.ccc.net.BaseListBean
import com.solmenix.jdtkwzniu.net.bean.AdConfigBean
import com.solmenix.jdtkwzniu.net.bean.AnswerListBean
import com.solmenix.jdtkwzniu.net.bean.BubblesRedRewardBean
import com.solmenix.jdtkwzniu.net.bean.CashListBean
import com.solmenix.jdtkwzniu.net.bean.CashRecordListBean
import com.solmenix.jdtkwzniu.net.bean.ContributeDetailBean
import com.solmenix.jdtkwzniu.net.bean.DtRedRewardBean
import com.solmenix.jdtkwzniu.net.bean.GuideStepBean
import com.solmenix.jdtkwzniu.net.bean.InviteBean
import com.solmenix.jdtkwzniu.net.bean.InviteShareBean
import com.solmenix.jdtkwzniu.net.bean.LoginBean
import com.solmenix.jdtkwzniu.net.bean.OnlineRedRewardBean
import com.solmenix.jdtkwzniu.net.bean.PhysicalPowerBean
import com.solmenix.jdtkwzniu.net.bean.PiggyBankBean
import com.solmenix.jdtkwzniu.net.bean.RedCouponBean
import com.solmenix.jdtkwzniu.net.bean.RedCouponsBean
import com.solmenix.jdtkwzniu.net.bean.SignInListBean
import com.solmenix.jdtkwzniu.net.bean.SubmitAnswerBean
import com.solmenix.jdtkwzniu.net.bean.TaskCompleteCountBean
import com.solmenix.jdtkwzniu.net.bean.TaskItemBean
import com.solmenix.jdtkwzniu.net.bean.TimeLongReportBean
import com.solmenix.jdtkwzniu.net.bean.UserInfoBean
import com.solmenix.jdtkwzniu.net.body.LoginBody

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit endpoints, each returning an Observable around a BaseBean or BaseListBean. Retrofit
 * leaves out a form field whose value is null, so a null uid or id is not sent at all.
 */
interface AppApiService {
    @POST("Login/wechatLogic")
    fun loginWXApi(
        @Body body: LoginBody
    ): Observable<BaseBean<LoginBean>>

    /**
     * Posts only uid and parses the data part as Any. loginCancelApi, inviteCodeApi,
     * piggyBankGetApi, adRecordApi, cashLookVideo and guideStepUpApi do the same.
     */
    @FormUrlEncoded
    @POST("Login/loginOut")
    fun loginOutApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<Any>>

    @FormUrlEncoded
    @POST("User/cancell")
    fun loginCancelApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<Any>>

    /**
     * answer is nullable too, so a null answer is dropped from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("Subject/answerSubject")
    fun submitAnswerApi(
        @Field("uid") uid: String?,
        @Field("id") id: String?,
        @Field("answer") answer: Int?,
    ): Observable<BaseBean<SubmitAnswerBean>>

    /**
     * type is a plain Int and is always sent, and the reply is parsed as PhysicalPowerBean.
     */
    @FormUrlEncoded
    @POST("User/hpRestore")
    fun watchVideoApi(
        @Field("uid") uid: String?,
        @Field("type") type: Int,
    ): Observable<BaseBean<PhysicalPowerBean>>

    /**
     * Uses the same uid and type form as watchVideoApi but a different path, and the reply is a
     * full UserInfoBean.
     */
    @FormUrlEncoded
    @POST("Subject/lookVideoDouble")
    fun answerLookVideoApi(
        @Field("uid") uid: String?,
        @Field("type") type: Int,
    ): Observable<BaseBean<UserInfoBean>>

    @FormUrlEncoded
    @POST("User/userInfo")
    fun userInfoApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<UserInfoBean>>

    /**
     * limit is always sent as given, and the questions come back in a BaseListBean rather than a
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("Subject/getSubject")
    fun getAnswerListApi(
        @Field("uid") uid: String?,
        @Field("limit") limit: Int,
    ): Observable<BaseListBean<AnswerListBean>>

    @FormUrlEncoded
    @POST("Signin/signinTask")
    fun signInListApi(
        @Field("uid") uid: String?,
    ): Observable<BaseListBean<SignInListBean>>

    /**
     * signId picks one entry, and the reward comes back as RedCouponsBean, the type the two
     * task-complete calls also use.
     */
    @FormUrlEncoded
    @POST("Signin/signIn")
    fun signInApi(
        @Field("uid") uid: String?,
        @Field("signId") signId: String?,
    ): Observable<BaseBean<RedCouponsBean>>


    @POST("System/config")
    fun getAdConfigApi(

    ): Observable<BaseBean<AdConfigBean>>

    /**
     * ad_type is a non-null String and user_active a plain Int, so both are always in the form and
     * only uid can be left out.
     */
    @FormUrlEncoded
    @POST("Ad/adRecord")
    fun adRecordApi(
        @Field("uid") uid: String?,
        @Field("ad_type") ad_type: String,
        @Field("user_active") user_active: Int,
    ): Observable<BaseBean<Any>>

    @FormUrlEncoded
    @POST("user/timeLongReport")
    fun timeLongReportApi(
        @Field("uid") uid: String?,
        @Field("timeLong") timeLong: Int,
    ): Observable<BaseBean<TimeLongReportBean>>

    /**
     * Has the same form and RedCouponsBean reply as everydayTaskCompleteApi, and both list calls
     * return TaskItemBean, so only the path decides which task family a taskId is completed in.
     */
    @FormUrlEncoded
    @POST("Tasksubject/complete")
    fun answerTaskCompleteApi(
        @Field("uid") uid: String?,
        @Field("taskId") taskId: String?,
    ): Observable<BaseBean<RedCouponsBean>>

    @FormUrlEncoded
    @POST("Tasksubject/taskData")
    fun answerTaskListApi(
        @Field("uid") uid: String?,
    ): Observable<BaseListBean<TaskItemBean>>

    @FormUrlEncoded
    @POST("Everydaytask/complete")
    fun everydayTaskCompleteApi(
        @Field("uid") uid: String?,
        @Field("taskId") taskId: String?,
    ): Observable<BaseBean<RedCouponsBean>>

    @FormUrlEncoded
    @POST("Everydaytask/everyday")
    fun everydayTaskListApi(
        @Field("uid") uid: String?,
    ): Observable<BaseListBean<TaskItemBean>>


    @FormUrlEncoded
    @POST("Apprentice/getData")
    fun inviteApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<InviteBean>>

    /**
     * A null invite_code is left out of the form just as a null uid is.
     */
    @FormUrlEncoded
    @POST("Apprentice/inputInviteCode")
    fun inviteCodeApi(
        @Field("uid") uid: String?,
        @Field("invite_code") invite_code: String?,
    ): Observable<BaseBean<Any>>

    @FormUrlEncoded
    @POST("Apprentice/invitation")
    fun inviteShareApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<InviteShareBean>>

    @FormUrlEncoded
    @POST("Piggybank/cumulative")
    fun piggyBankApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<PiggyBankBean>>

    @FormUrlEncoded
    @POST("Piggybank/getMoney")
    fun piggyBankGetApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<Any>>

    @FormUrlEncoded
    @POST("Apprentice/detail")
    fun contributeDetailApi(
        @Field("uid") uid: String?,
    ): Observable<BaseListBean<ContributeDetailBean>>

    @FormUrlEncoded
    @POST("Everydaytask/completeCount")
    fun taskCompleteCountApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<TaskCompleteCountBean>>


    @FormUrlEncoded
    @POST("Getcash/cashList")
    fun cashListApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<CashListBean>>


    /**
     * The Kotlin parameter cashType goes out under the field name status, and the server sees only
     * the field name.
     */
    @FormUrlEncoded
    @POST("Getcash/getCashRecord")
    fun cashRecordListApi(
        @Field("uid") uid: String?,
        @Field("status") cashType: Int,
    ): Observable<BaseListBean<CashRecordListBean>>


    @FormUrlEncoded
    @POST("Getcash/redCouponsCash")
    fun redCouponsCashApi(
        @Field("uid") uid: String?,
        @Field("redCouponsId") redCouponsId: String?,
    ): Observable<BaseBean<RedCouponBean>>

    /**
     * The parameter id goes out as redCouponsId, the same field name redCouponsCashApi uses. Here
     * ad_type may be null, unlike in adRecordApi.
     */
    @FormUrlEncoded
    @POST("Getcash/getcashLookVideo")
    fun cashLookVideo(
        @Field("uid") uid: String?,
        @Field("ad_type") ad_type: String?,
        @Field("redCouponsId") id: String?,
    ): Observable<BaseBean<Any>>

    @FormUrlEncoded
    @POST("Taskguide/taskNum")
    fun guideStepApi(
        @Field("uid") uid: String?,
        @Field("guide_ver") guide_ver: String?,
    ): Observable<BaseBean<GuideStepBean>>

    @FormUrlEncoded
    @POST("Taskguide/getReward")
    fun guideStepGetApi(
        @Field("uid") uid: String?,
    ): Observable<BaseBean<GuideStepBean>>

    @FormUrlEncoded
    @POST("Taskguide/taskStepReport")
    fun guideStepUpApi(
        @Field("uid") uid: String?,
        @Field("step") step: Int,
    ): Observable<BaseBean<Any>>

    /**
     * Each red-packet call below takes only uid and differs from the others by path and reply
     * type.
     */
    @FormUrlEncoded
    @POST("Redpackage/onlineRedReward")
    fun onlineRedRewardApi(
        @Field("uid") uid: String?
    ): Observable<BaseBean<OnlineRedRewardBean>>

    @FormUrlEncoded
    @POST("Redpackage/dtredReward")
    fun dtRedRewardApi(
        @Field("uid") uid: String?
    ): Observable<BaseBean<DtRedRewardBean>>

    /**
     * Shares BubblesRedRewardBean with bubblesRedRewardApi, so both replies are read through one
     * type.
     */
    @FormUrlEncoded
    @POST("Redpackage/inflationRed")
    fun inflationRedApi(
        @Field("uid") uid: String?
    ): Observable<BaseBean<BubblesRedRewardBean>>


    @FormUrlEncoded
    @POST("Redpackage/bubblesRedReward")
    fun bubblesRedRewardApi(
        @Field("uid") uid: String?
    ): Observable<BaseBean<BubblesRedRewardBean>>
}
