// Stand-in for the app's server (https://backend.example/v1/), which can't be had: a plain loopback HTTP server.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.roundToLong

/**
 * A stand-in for the app's backend on 127.0.0.1 (ephemeral port), answering every endpoint of
 * `AppApiService` plus the base library's `Device/deviceData` in the `{"code","msg","data"}`
 * envelope (code 1 = success, code 0 = failure, always HTTP 200).
 *
 * Questions, the starting user and every figure come from [dataFile] (default
 * `stubs/backend/data.json`); only the state a job's result needs is kept (hearts, coupons, money,
 * sign-in day, task status, bound invite code, logged-in flag, cash records).
 *
 * The app reaches it through the system property `backend.url`: its network layer reads
 * `System.getProperty("backend.url")` in place of the built-in `https://backend.example/v1/`, e.g.
 * `System.setProperty("backend.url", server.start())`.
 */
class StandInServer(private val dataFile: File = File("stubs/backend/data.json")) {

    /** One logged request: [path] without the `/v1/` prefix, [params] = form fields or top-level JSON fields. */
    data class Request(val path: String, val params: Map<String, String>)

    private class Failure(message: String) : Exception(message)

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val data: JsonObject = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject
    private val lock = Any()
    private val log = ArrayList<Request>()
    private var state = State()
    private var loggedIn = true
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var baseUrl: String? = null

    /** Thread-safe copy of the request log, in arrival order. */
    val requests: List<Request>
        get() = synchronized(log) { ArrayList(log) }

    /** Starts (once) and returns the base url, e.g. `http://127.0.0.1:PORT/v1/`. */
    fun start(): String = synchronized(lock) {
        baseUrl?.let { return it }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        executor = pool
        "http://127.0.0.1:${http.address.port}/v1/".also { baseUrl = it }
    }

    fun stop() {
        val http: HttpServer?
        val pool: ExecutorService?
        synchronized(lock) {
            http = server; pool = executor
            server = null; executor = null; baseUrl = null
        }
        http?.stop(0)
        pool?.shutdownNow()
    }

    // ---------------------------------------------------------------- HTTP

    private fun handle(exchange: HttpExchange) {
        try {
            var path = exchange.requestURI.rawPath.trimStart('/')
            if (path.lowercase().startsWith("v1/")) path = path.substring(3).trimStart('/')
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val params = parseParams(exchange, body)
            synchronized(log) { log.add(Request(path, params)) }
            val envelope = try {
                val answer = synchronized(lock) { dispatch(path, params) }
                envelope(1, "ok", answer)
            } catch (f: Failure) {
                envelope(0, f.message ?: "error", JsonNull.INSTANCE)
            } catch (e: RuntimeException) {
                envelope(0, "bad request: ${e.message}", JsonNull.INSTANCE)
            }
            val bytes = gson.toJson(envelope).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            try { exchange.sendResponseHeaders(500, -1) } catch (_: Exception) { }
        } finally {
            exchange.close()
        }
    }

    private fun envelope(code: Int, msg: String, data: JsonElement) = JsonObject().apply {
        addProperty("code", code); addProperty("msg", msg); add("data", data)
    }

    private fun parseParams(exchange: HttpExchange, body: String): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        exchange.requestURI.rawQuery?.let { parseForm(it, params) }
        val type = exchange.requestHeaders.getFirst("Content-Type")?.lowercase() ?: ""
        val trimmed = body.trim()
        if (type.contains("json") || trimmed.startsWith("{")) {
            val parsed = runCatching { JsonParser.parseString(trimmed) }.getOrNull()
            if (parsed != null && parsed.isJsonObject) {
                for ((key, value) in parsed.asJsonObject.entrySet()) {
                    when {
                        value.isJsonNull -> {}
                        value.isJsonPrimitive -> params[key] = value.asString
                        else -> params[key] = gson.toJson(value)
                    }
                }
            }
        } else if (trimmed.isNotEmpty()) {
            parseForm(trimmed, params)
        }
        return params
    }

    private fun parseForm(form: String, into: MutableMap<String, String>) {
        for (pair in form.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            val key = if (eq < 0) pair else pair.substring(0, eq)
            val value = if (eq < 0) "" else pair.substring(eq + 1)
            into[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
    }

    // ---------------------------------------------------------------- endpoints

    private fun dispatch(path: String, p: Map<String, String>): JsonElement {
        val s = state
        return when (path.lowercase()) {
            "login/wechatlogic" -> {
                loggedIn = true
                obj("userInfo" to obj("avatar" to s.avatar, "uid" to s.uid, "nickname" to s.nickname))
            }
            "login/loginout" -> { requireUser(p); loggedIn = false; JsonObject() }
            "user/cancell" -> { requireUser(p); state = State(); loggedIn = false; JsonObject() }
            "system/config" -> data.obj("adConfig").deepCopy()
            "device/devicedata", "ad/adrecord", "taskguide/taskstepreport" -> JsonObject()
            "taskguide/tasknum", "taskguide/getreward" -> data.obj("guide").deepCopy()
            "subject/getsubject" -> s.nextQuestions(p["limit"]?.toIntOrNull())
            "subject/answersubject" -> { requireUser(p); s.answer(p["id"], p["answer"]?.toIntOrNull()) }
            "subject/lookvideodouble" -> {
                requireUser(p)
                val reward = s.lastReward
                if (p["type"] == "1") { s.addCoupons(reward); s.lastReward = 0 }
                s.userJson(reward.toString())
            }
            "user/hprestore" -> {
                requireUser(p)
                s.hp = s.maxHp; s.nextHeartAt = 0L
                obj("hp" to s.hp)
            }
            "user/userinfo" -> { requireUser(p); s.userJson(null) }
            "user/timelongreport" -> { requireUser(p); s.onlineRedNum++; obj("onlineRedNum" to s.onlineRedNum) }
            "signin/signintask" -> { requireUser(p); s.signInList() }
            "signin/signin" -> { requireUser(p); s.signIn(p["signId"]) }
            "everydaytask/everyday" -> { requireUser(p); s.taskList(s.dailyTasks) }
            "tasksubject/taskdata" -> { requireUser(p); s.taskList(s.answerTasks) }
            "everydaytask/complete" -> { requireUser(p); s.completeTask(s.dailyTasks, p["taskId"]) }
            "tasksubject/complete" -> { requireUser(p); s.completeTask(s.answerTasks, p["taskId"]) }
            "everydaytask/completecount" -> {
                requireUser(p)
                val day = s.dailyTasks.count { it.int("status") == 1 }
                val subject = s.answerTasks.count { it.int("status") == 1 }
                obj("total" to day + subject, "daytaskCount" to day, "subjectCount" to subject)
            }
            "apprentice/getdata" -> {
                requireUser(p)
                data.obj("invite").deepCopy().apply { addProperty("showInviteBtn", if (s.boundInviteCode == null) 1 else 0) }
            }
            "apprentice/inputinvitecode" -> {
                requireUser(p)
                val code = p["invite_code"]?.trim() ?: ""
                if (code.length < 4) throw Failure("邀请码格式不正确")
                if (s.boundInviteCode != null) throw Failure("已经绑定过邀请码")
                s.boundInviteCode = code
                JsonObject()
            }
            "apprentice/invitation" -> { requireUser(p); data.obj("inviteShare").deepCopy() }
            "apprentice/detail" -> { requireUser(p); data.arr("contributeDetails").deepCopy() }
            "piggybank/cumulative" -> {
                requireUser(p)
                obj("type" to s.piggyType, "totalRedCoupons" to s.piggyTotal.toString())
            }
            "piggybank/getmoney" -> {
                requireUser(p)
                if (s.piggyType == 0) throw Failure("存钱罐明日可领")
                s.addCoupons(s.piggyTotal); s.piggyType = 0
                JsonObject()
            }
            "redpackage/onlineredreward" -> {
                requireUser(p)
                val reward = rewardOf("online")
                s.addCoupons(reward); s.onlineRedNum = max(0, s.onlineRedNum - 1)
                obj("onlineRedNum" to s.onlineRedNum, "redCoupons" to reward.toString(), "piggyBank" to s.piggyBank)
            }
            "redpackage/dtredreward" -> {
                requireUser(p)
                val reward = rewardOf("streak")
                s.addCoupons(reward); s.dtRpNum = max(0, s.dtRpNum - 1)
                obj("dtRpNum" to s.dtRpNum, "redCoupons" to reward.toString(), "piggyBank" to s.piggyBank)
            }
            "redpackage/bubblesredreward", "redpackage/inflationred" -> {
                requireUser(p)
                val reward = rewardOf(if (path.lowercase().endsWith("inflationred")) "inflation" else "bubble")
                s.addCoupons(reward)
                obj("bubblesRedNum" to reward.toString(), "piggyBank" to s.piggyBank,
                    "redCoupons" to reward.toString(), "totalRedCoupons" to s.redCoupons.toString())
            }
            "getcash/cashlist" -> {
                requireUser(p)
                obj("cashList" to JsonArray().apply { s.cashItems.forEach { add(it.deepCopy()) } },
                    "redCoupons" to s.redCoupons, "userMoney" to s.roundedMoney(),
                    "totalOnline" to data.obj("cash").str("totalOnline"))
            }
            "getcash/redcouponscash" -> { requireUser(p); s.cashOut(p["redCouponsId"]) }
            "getcash/getcashrecord" -> {
                requireUser(p)
                val status = p["status"]?.toIntOrNull()
                JsonArray().apply { s.cashRecords.filter { status == null || it.int("status") == status }.forEach { add(it.deepCopy()) } }
            }
            "getcash/getcashlookvideo" -> {
                requireUser(p)
                s.cashItems.firstOrNull { it.str("id") == p["redCouponsId"] }?.let {
                    it.addProperty("totalVieoNum", it.int("totalVieoNum") + 1)
                }
                JsonObject()
            }
            else -> throw Failure("unknown path: $path")
        }
    }

    private fun requireUser(p: Map<String, String>) {
        if (!loggedIn || p["uid"] == null || p["uid"] != state.uid) throw Failure("请先登录")
    }

    private fun rewardOf(name: String): Int = data.obj("rewards").int(name)

    // ---------------------------------------------------------------- state

    /** Everything that changes; built from the data file, rebuilt when the account is cancelled. */
    private inner class State {
        private val u = data.obj("user")
        val uid: String = u.str("uid") ?: "10086"
        val nickname: String? = u.str("nickname")
        val avatar: String? = u.str("avatar")
        val maxHp: Int = if (u.has("maxHp")) u.int("maxHp") else u.int("hp")
        var hp: Int = u.int("hp")
        var redCoupons: Int = u.int("red_coupons")
        var money: Double = u.get("money")?.asDouble ?: 0.0
        var piggyBank: String? = u.str("piggyBank")
        var accumulateTrue: Int = u.int("accumulateTrue")
        var continuityTrue: Int = u.int("continuityTrue")
        val showSign: Int = u.int("showSign")
        var dayIsSign: Int = u.int("dayIsSign")
        var onlineRedNum: Int = u.int("onlineRedNum")
        val dtNeedNum: Int = u.obj("dtRp").int("dtNeedNum")
        var dtDiffNum: Int = u.obj("dtRp").int("dtDiffNum")
        var dtRpNum: Int = u.obj("dtRp").int("dtRpNum")
        val heartMillis: Long = (if (data.has("heartIntervalSeconds")) data.int("heartIntervalSeconds") else 600) * 1000L
        /** Wall-clock time of the next heart, 0 when no heart is pending. */
        var nextHeartAt: Long = System.currentTimeMillis().let { now ->
            val need = u.get("needTime")?.asLong ?: 0L
            when {
                need > 0 -> now + need * 1000
                hp < maxHp -> now + heartMillis
                else -> 0L
            }
        }
        var lastReward = 0
        var questionOffset = 0

        val signDays: List<JsonObject> = data.obj("signIn").arr("days").map { it.asJsonObject }
        val signToday: Int = data.obj("signIn").int("today")
        var signedToday: Boolean = dayIsSign == 1

        val dailyTasks: List<JsonObject> = data.arr("dailyTasks").map { it.asJsonObject.deepCopy() }
        val answerTasks: List<JsonObject> = data.arr("answerTasks").map { it.asJsonObject.deepCopy() }
        val cashItems: List<JsonObject> = data.obj("cash").arr("items").map { it.asJsonObject.deepCopy() }
        val cashRecords: MutableList<JsonObject> = data.obj("cash").arr("records").map { it.asJsonObject.deepCopy() }.toMutableList()
        var boundInviteCode: String? = if (data.obj("invite").int("showInviteBtn") == 0) "" else null
        var piggyType: Int = data.obj("piggyBank").int("type")
        val piggyTotal: Int = data.obj("piggyBank").int("totalRedCoupons")

        fun addCoupons(n: Int) {
            redCoupons += n
            money += n / 10000.0
        }

        fun roundedMoney(): Double = (money * 100).roundToLong() / 100.0

        /** Hearts come back one per interval of wall-clock time, up to maxHp. */
        fun regenerate() {
            val now = System.currentTimeMillis()
            while (nextHeartAt != 0L && hp < maxHp && now >= nextHeartAt) {
                hp++
                nextHeartAt += heartMillis
            }
            if (hp >= maxHp) nextHeartAt = 0L
        }

        fun needTime(): Long =
            if (nextHeartAt == 0L) 0L else max(0L, (nextHeartAt - System.currentTimeMillis() + 999) / 1000)

        fun userJson(reward: String?): JsonObject {
            regenerate()
            return obj(
                "red_coupons" to redCoupons.toString(), "piggyBank" to piggyBank, "reward" to reward,
                "accumulateTrue" to accumulateTrue, "id" to uid, "avatar" to avatar, "nickname" to nickname,
                "hp" to hp, "money" to roundedMoney(), "continuityTrue" to continuityTrue,
                "showSign" to showSign, "dayIsSign" to dayIsSign, "needTime" to needTime(),
                "dtRp" to obj("dtNeedNum" to dtNeedNum, "dtDiffNum" to dtDiffNum, "dtRpNum" to dtRpNum),
                "onlineRedNum" to onlineRedNum,
            )
        }

        /** Up to [limit] questions, starting after the ones served last time. */
        fun nextQuestions(limit: Int?): JsonArray {
            val all = data.arr("questions")
            val n = all.size()
            val out = JsonArray()
            if (n == 0) return out
            val count = if (limit == null || limit <= 0) n else minOf(limit, n)
            for (i in 0 until count) out.add(all[(questionOffset + i) % n].deepCopy())
            questionOffset = (questionOffset + count) % n
            return out
        }

        fun answer(id: String?, choice: Int?): JsonObject {
            val question = data.arr("questions").map { it.asJsonObject }.firstOrNull { it.str("id") == id }
                ?: throw Failure("题目不存在")
            regenerate()
            val resultCode: Int
            var reward = 0
            var lookVideo = 0
            when {
                hp <= 0 -> resultCode = 2
                choice != null && choice == question.int("answer") -> {
                    resultCode = 1
                    reward = data.int("answerReward")
                    addCoupons(reward)
                    lastReward = reward
                    accumulateTrue++
                    continuityTrue++
                    dtDiffNum--
                    if (dtDiffNum <= 0) { dtRpNum++; dtDiffNum = dtNeedNum }
                    if (accumulateTrue % 4 == 0) lookVideo = 1
                }
                else -> {
                    resultCode = 3
                    hp = max(0, hp - 1)
                    continuityTrue = 0
                    if (nextHeartAt == 0L) nextHeartAt = System.currentTimeMillis() + heartMillis
                }
            }
            return userJson(reward.toString()).apply {
                addProperty("resultCode", resultCode)
                addProperty("lookVideo", lookVideo)
            }
        }

        fun signInList(): JsonArray = JsonArray().apply {
            signDays.forEachIndexed { index, day ->
                val isSign = when {
                    index < signToday -> 1
                    index == signToday -> if (signedToday) 1 else 0
                    else -> 2
                }
                add(obj("id" to day.str("id"), "title" to day.str("title"), "isSign" to isSign))
            }
        }

        fun signIn(signId: String?): JsonObject {
            val today = signDays.getOrNull(signToday) ?: throw Failure("没有今天的签到")
            if (signedToday) throw Failure("今天已经签到过了")
            if (signId != null && signId != today.str("id")) throw Failure("只能签到今天")
            signedToday = true
            dayIsSign = 1
            val reward = today.int("reward")
            addCoupons(reward)
            return obj("redCoupons" to reward.toString(), "piggyBank" to piggyBank)
        }

        fun taskList(tasks: List<JsonObject>): JsonArray = JsonArray().apply {
            tasks.forEach { t ->
                add(obj(
                    "id" to t.str("id"), "title" to t.str("title"),
                    "complete_number" to t.int("complete_number"), "cond_number" to t.int("cond_number"),
                    "status" to t.int("status"), "task_type" to t.int("task_type"),
                    "need_look_video" to t.int("need_look_video"), "downTime" to (t.get("downTime")?.asLong ?: 0L),
                ))
            }
        }

        fun completeTask(tasks: List<JsonObject>, taskId: String?): JsonObject {
            val task = tasks.firstOrNull { it.str("id") == taskId } ?: throw Failure("任务不存在")
            if (task.int("status") != 1) throw Failure("任务未完成或已领取")
            task.addProperty("status", 2)
            val reward = task.int("reward")
            addCoupons(reward)
            return obj("redCoupons" to reward.toString(), "piggyBank" to piggyBank)
        }

        fun cashOut(itemId: String?): JsonObject {
            val item = cashItems.firstOrNull { it.str("id") == itemId } ?: throw Failure("提现档位不存在")
            if (item.int("iscash") == 2) throw Failure("今日已提现，明日再来")
            val amount = item.get("getcash_money")?.asDouble ?: 0.0
            if (roundedMoney() + 1e-9 < amount) throw Failure("余额不足")
            money = max(0.0, money - amount)
            val left = item.int("surplusNum")
            if (left > 0) {
                item.addProperty("surplusNum", left - 1)
                if (left - 1 == 0) item.addProperty("iscash", 2)
            }
            cashRecords.add(0, obj(
                "cash_type" to 1, "cashName" to (item.str("describe") ?: "红包提现"),
                "createdtime" to System.currentTimeMillis() / 1000,
                "money" to String.format(Locale.US, "%.2f", amount), "status" to 0,
            ))
            val give = data.obj("cash").int("giveRedCoupons")
            addCoupons(give)
            return obj("giveRedCoupons" to give.toString())
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private fun JsonObject.obj(name: String): JsonObject =
        get(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    private fun JsonObject.arr(name: String): JsonArray =
        get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { !it.isJsonNull }?.asString

    /** Ints may be written as numbers or as numeric strings ("2960"); missing or null is 0. */
    private fun JsonObject.int(name: String): Int =
        get(name)?.takeIf { !it.isJsonNull }?.asString?.trim()?.toDoubleOrNull()?.toInt() ?: 0

    private fun obj(vararg fields: Pair<String, Any?>): JsonObject = JsonObject().apply {
        for ((key, value) in fields) {
            when (value) {
                null -> add(key, JsonNull.INSTANCE)
                is JsonElement -> add(key, value)
                is Number -> add(key, JsonPrimitive(value))
                is Boolean -> add(key, JsonPrimitive(value))
                else -> add(key, JsonPrimitive(value.toString()))
            }
        }
    }
}
