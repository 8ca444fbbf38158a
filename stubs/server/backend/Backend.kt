// Stand-in for the app's backend (its own server, which can't be had): a small HTTP server on this
// machine. Its state is loaded from stubs/backend.json and every answer is computed from that state.
// A call is a form POST to /api/<name>; the answer is {"code": 1 or 0, "message": …, "data": …}.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate

object Backend {
    const val PORT = 18090
    lateinit var state: JsonObject
    private var mServer: HttpServer? = null

    private class Refused(message: String) : Exception(message)

    /** Loads the state from the data file afresh; the server starts on first use. */
    @Synchronized
    fun start() {
        state = JsonParser.parseString(File("stubs/backend.json").readText()).asJsonObject
        if (mServer == null) {
            mServer = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
                createContext("/api/") { handle(it) }
                start()
            }
        }
    }

    private fun handle(exchange: HttpExchange) {
        val fields = String(exchange.requestBody.readBytes()).split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        val answer = JsonObject()
        try {
            val (message, data) = synchronized(this) { call(exchange.requestURI.path.substringAfterLast('/'), fields) }
            answer.addProperty("code", 1)
            answer.addProperty("message", message)
            answer.add("data", data)
        } catch (e: Refused) {
            answer.addProperty("code", 0)
            answer.addProperty("message", e.message)
        }
        val body = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun JsonObject.int(key: String) = get(key)?.asInt ?: 0
    private fun JsonObject.str(key: String) = get(key)?.asString ?: ""
    private fun tasks() = state.getAsJsonObject("tasks")
    private fun task(id: String?) = tasks().getAsJsonObject("task_$id") ?: throw Refused("任务不存在")
    private fun ok(data: JsonElement? = null, message: String = "操作成功") = message to data
    private fun money(value: BigDecimal) = value.setScale(2).toPlainString()

    private fun call(name: String, f: Map<String, String>): Pair<String, JsonElement?> {
        val today = LocalDate.now().toString()
        if (state.str("last_sign") != today) { // a new day: today's sign-in is still open
            tasks().getAsJsonObject("task_1")?.run {
                addProperty("is_complete", 0)
                addProperty("is_receive", 0)
            }
        }
        return when (name) {
            "getTaskList" -> ok(JsonObject().apply {
                for (key in listOf("balance", "coin", "describe", "nickname")) add(key, state.get(key))
                for ((key, task) in tasks().entrySet()) add(key, task)
            })
            "sign" -> {
                if (state.str("last_sign") == today) throw Refused("今天已经签到过了")
                val sign = task("1")
                state.addProperty("last_sign", today)
                sign.addProperty("sign_in_day", sign.int("sign_in_day") + 1)
                sign.addProperty("is_complete", 1)
                ok(message = "签到成功")
            }
            "receiveTask" -> {
                val task = task(f["id"])
                if (task.int("total_num") == 0 || task.int("is_receive_task") == 1) throw Refused("该任务不能领取")
                task.addProperty("is_receive_task", 1)
                ok(message = "任务领取成功")
            }
            "receiveReward" -> {
                val task = task(f["id"])
                if (task.int("is_complete") != 1) throw Refused("任务还未完成")
                if (task.int("is_receive") == 1) throw Refused("奖励已经领取过了")
                task.addProperty("is_receive", 1)
                state.addProperty("coin", state.int("coin") + task.int("reward"))
                ok(message = "奖励领取成功")
            }
            "setInviter" -> {
                val code = f["code"].orEmpty()
                val task = task("7")
                when {
                    code.isEmpty() -> throw Refused("请输入邀请码")
                    code == state.str("invite_code") -> throw Refused("不能填写自己的邀请码")
                    state.getAsJsonArray("invite_codes").none { it.asString == code } -> throw Refused("邀请码不存在")
                    task.int("is_complete") == 1 -> throw Refused("已经填写过邀请人")
                }
                task.addProperty("is_complete", 1)
                task.addProperty("p_invite_code", code)
                ok(message = "填写成功")
            }
            "getVideo" -> ok(JsonObject().apply { add("url", state.get("video_url")) })
            "videoTask" -> {
                // The actions in the order of their tasks, task_2 to task_5, with their answers.
                val actions = mapOf("watch" to "观看完成", "comment" to "评论成功", "like" to "点赞成功", "collect" to "收藏成功")
                val action = f["action"]
                val message = actions[action] ?: throw Refused("未知操作")
                if (action == "comment" && f["content"].isNullOrBlank()) throw Refused("请输入评论内容")
                val task = task((actions.keys.indexOf(action) + 2).toString())
                if (task.int("is_receive_task") == 1 && task.int("is_complete") == 0) {
                    val num = task.int("num") + 1
                    task.addProperty("num", num)
                    if (num >= task.int("total_num")) task.addProperty("is_complete", 1)
                }
                ok(message = message)
            }
            "getRedPacketInfo" -> {
                val packet = state.getAsJsonObject("red_packets").remove(f["type"].orEmpty())?.asJsonObject
                val data = JsonObject()
                data.addProperty("switch", if (packet == null) 0 else 1)
                if (packet != null) {
                    data.add("content", packet.get("content"))
                    data.add("ad_extra", packet.get("ad_extra"))
                    state.addProperty("balance", money(BigDecimal(state.str("balance")) + BigDecimal(packet.str("amount"))))
                }
                ok(data)
            }
            "getTxAdInfo" -> ok(JsonObject().apply { add("sta", state.get("sta")) })
            "getUserInfo" -> ok(JsonObject().apply {
                for (key in listOf("nickname", "invite_code", "is_bindin_wx")) add(key, state.get(key))
            })
            "getBindWx" -> {
                if (f["code"].isNullOrEmpty()) throw Refused("微信授权失败")
                state.addProperty("is_bindin_wx", 1)
                ok(message = "绑定成功")
            }
            "getTaskTixian" -> {
                val amount = f["money"]?.toBigDecimalOrNull()
                val balance = BigDecimal(state.str("balance"))
                when {
                    amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2 -> throw Refused("请输入正确的金额")
                    amount > balance -> throw Refused("余额不足")
                    state.int("is_bindin_wx") != 1 -> throw Refused("请先绑定微信")
                }
                state.addProperty("balance", money(balance - amount!!))
                ok(message = "提现申请已提交，预计24小时内到账")
            }
            else -> throw Refused("未知接口")
        }
    }
}
