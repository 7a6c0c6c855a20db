/*
 * Stand-in for the app's own server (the one YHRetrofitClient talks to), which can't be had.
 * A small HTTP server (JDK com.sun.net.httpserver) on loopback with the endpoints of
 * com.ly.clear.woodpecker.api.ApiYHService, answering {code, message, data} (200 = success).
 * State lives in memory; prices, barrage lines, agreement pages and the latest version come from
 * stubs/server/seed.json. Sign-in: the SMS code is random and printed, login checks it; the device
 * token is a guest, non-VIP user. Billing: orders are created and stay unpaid; the VIP trial is
 * refused; nothing makes a user VIP.
 *
 * Start: AppServer.start(port) (0 = any free port) returns the base URL and sets the system property
 * yh.api.baseUrl that YHRetrofitClient reads; or run `main` with a port (default 18766, the app's
 * default setting).
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.Executors

object AppServer {

    /**
     * Success code inside the JSON reply body; the HTTP status of every routed reply is 200
     * whatever this code is, so clients must read the body's code.
     */
    private const val OK = 200
    /**
     * System property that can point at another seed file; without it the relative path is
     * resolved against the process's working directory.
     */
    private const val SEED_PROPERTY = "yh.server.seed"

    private val gson = Gson()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var baseUrl = ""
    private lateinit var seed: JsonObject

    /**
     * loginStatus is 0 for guests made by guestFor and 1 for phone accounts made by login; token
     * is the user's current token and is also the key under which tokens holds this user.
     */
    private class User(val id: String, var phone: String?, var loginStatus: Int, var jiguangId: String, var token: String = "")

    /**
     * guests are keyed by device id, accounts by phone, tokens by token string and smsCodes by
     * phone; nextId is shared by guests and accounts and stop does not reset it, so ids keep
     * rising across restarts.
     */
    private val guests = HashMap<String, User>()
    private val accounts = HashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val smsCodes = HashMap<String, String>()
    private var nextId = 10001

    /** Orders created by the pay endpoints; none is ever paid. */
    val orders = ArrayList<Map<String, Any?>>()
    /**
     * Filled by feedback and refund, and emptied together with orders by stop.
     */
    val feedbacks = ArrayList<Map<String, Any?>>()
    val refunds = ArrayList<Map<String, Any?>>()

    /**
     * code and message go into the JSON body; data is serialized by Gson as it stands, so it may
     * be a map, list, string or a seed JsonElement.
     */
    private class Reply(val code: Int, val message: String, val data: Any? = null)

    private class Request(val exchange: HttpExchange, val query: Map<String, String>, val body: Map<String, Any?>) {
        // Looks in the JSON body first, then the query string, then the request headers. Gson
        // reads every JSON number as a Double, so a whole value is turned back into integer text:
        // 13800138000 parsed as 1.3800138E10 gives "13800138000", while 1.5 stays "1.5".
        fun param(name: String): String? {
            val value = body[name] ?: query[name] ?: exchange.requestHeaders.getFirst(name)
            return when (value) {
                null -> null
                is Double -> if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
                else -> value.toString()
            }
        }
    }

    /**
     * Keys are request paths without the leading slash; the WeChat sign-in and VIP trial routes
     * answer with a fixed refusal whatever the request holds.
     */
    private val routes: Map<String, (Request) -> Reply> = mapOf(
        "api/user/token" to ::getToken,
        "api/user/sms" to ::sendSms,
        "api/user/login" to ::login,
        "api/user/wxAuth" to { _ -> Reply(501, "未检测到微信，无法使用微信登录") },
        "api/user/wxAuthBindMobile" to ::wxAuthBindMobile,
        "api/user/logout" to ::logout,
        "api/user/cancel" to ::cancelAccount,
        "api/vip/trial" to { _ -> Reply(403, "体验会员活动已结束") },
        "api/pay/config" to { _ -> Reply(OK, "success", mapOf("payMethod" to seed["payMethod"], "payPriceList" to seed["payPriceList"])) },
        "api/pay/barrage" to ::barrage,
        "api/pay/alipay" to { r -> createOrder(r, "alipay") },
        "api/pay/wechat" to { r -> createOrder(r, "wechat") },
        "api/feedback" to ::feedback,
        "api/refund" to ::refund,
        "api/agreement" to { _ -> Reply(OK, "success", seed.getAsJsonArray("agreements").map {
            // Each agreement URL is the current base URL plus the page's path, which handle serves
            // from the same seed entry under pages/.
            val page = it.asJsonObject
            mapOf("protocolType" to page["protocolType"].asInt, "protocolUrl" to baseUrl + page["path"].asString)
        }) },
        "api/update" to ::update,
    )

    /** Starts the server on loopback; returns its base URL, which the app then uses. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        // Stops any running server and clears all users, codes and records before loading the seed
        // again.
        stop()
        seed = JsonParser.parseString(File(System.getProperty(SEED_PROPERTY) ?: "stubs/server/seed.json").readText()).asJsonObject
        // Bound to the loopback address only; backlog 0 leaves the queue length to the system
        // default.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // Worker threads are daemons, so they do not keep the JVM alive; main joins its own thread
        // to stay up.
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "app-server-stand-in").apply { isDaemon = true } }
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        // Reads the port back from the bound address, so start(0) returns the port the system
        // actually picked.
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        System.setProperty(YHRetrofitClient.BASE_URL_PROPERTY, baseUrl)
        return baseUrl
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        // User and record state is cleared, but seed, baseUrl and nextId keep their values until
        // the next start.
        guests.clear(); accounts.clear(); tokens.clear(); smsCodes.clear()
        orders.clear(); feedbacks.clear(); refunds.clear()
    }

    /** The code the server printed for [phone], as a user reads it off the SMS. */
    @JvmStatic
    @Synchronized
    fun lastSmsCode(phone: String): String? = smsCodes[phone]

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.trimStart('/')
            // Agreement pages are matched by their full path from the seed and returned as HTML
            // built from its title and body; any other pages/ path is a 404.
            if (path.startsWith("pages/")) {
                val page = seed.getAsJsonArray("agreements").map { it.asJsonObject }.firstOrNull { it["path"].asString == path }
                if (page == null) send(exchange, 404, "text/plain", "not found")
                else send(exchange, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>${page["title"].asString}</title></head>" +
                        "<body><h1>${page["title"].asString}</h1><p>${page["body"].asString}</p></body></html>")
                return
            }
            // Parts without '=' are dropped and a repeated key keeps its last value: "a=1&b&a=2"
            // gives {a=2}.
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            @Suppress("UNCHECKED_CAST")
            val body = (if (text.isBlank()) null else try { gson.fromJson(text, Map::class.java) } catch (e: Exception) { null }) as Map<String, Any?>?
            val route = routes[path]
            // Handlers run while holding the AppServer lock, the same one start, stop and
            // lastSmsCode take, so the in-memory maps are touched by one thread at a time.
            val reply = if (route == null) Reply(404, "no such endpoint: /$path") else synchronized(this) { route(Request(exchange, query, body.orEmpty())) }
            send(exchange, 200, "application/json", gson.toJson(mapOf("code" to reply.code, "message" to reply.message, "data" to reply.data)))
        } catch (e: Exception) {
            // Any exception from parsing or a handler becomes HTTP 500 with code 500 and the
            // exception text as message.
            send(exchange, 500, "application/json", gson.toJson(mapOf("code" to 500, "message" to e.toString())))
        }
    }

    /**
     * The exact byte length is sent as the content length, so the UTF-8 Chinese messages are not
     * cut off.
     */
    private fun send(exchange: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun newToken(user: User): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        user.token = token
        tokens[token] = user
        return token
    }

    /**
     * isVip is always 0. The nickname masks the middle of the phone, 13800138000 giving
     * "138****8000", and is null for a guest.
     */
    private fun userJson(user: User): Map<String, Any?> = mapOf(
        "token" to user.token, "id" to user.id, "phone" to user.phone, "jiguangId" to user.jiguangId,
        "loginStatus" to user.loginStatus, "isVip" to 0,
        "nickname" to user.phone?.let { it.take(3) + "****" + it.takeLast(4) },
    )

    /**
     * Requests with neither parameter all share the guest stored under the empty device id.
     */
    private fun deviceOf(r: Request) = r.param("deviceId") ?: r.param("reqimei") ?: ""

    /**
     * Makes one guest per device, with jiguangId "jg" plus its id, and issues a new token when the
     * guest has none or its token no longer maps back to it.
     */
    private fun guestFor(device: String): User {
        val guest = guests.getOrPut(device) { (nextId++).toString().let { id -> User(id, null, 0, "jg$id") } }
        if (guest.token.isEmpty() || tokens[guest.token] !== guest) newToken(guest)
        return guest
    }

    private fun getToken(r: Request): Reply {
        // A known token returns its own user, guest or account; an unknown or missing one falls
        // back to the device's guest.
        val user = r.param("token")?.let { tokens[it] } ?: guestFor(deviceOf(r))
        return Reply(OK, "success", userJson(user))
    }

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits.
     */
    private fun validPhone(phone: String?) = phone != null && Regex("^1[3-9]\\d{9}$").matches(phone)

    private fun sendSms(r: Request): Reply {
        val phone = r.param("phone")
        if (!validPhone(phone)) return Reply(400, "请输入正确的手机号码")
        // Four digits from 1000 to 9999; a new request replaces any earlier code for the same
        // phone.
        val code = (1000 + random.nextInt(9000)).toString()
        smsCodes[phone!!] = code
        println("[app server stand-in] SMS code for $phone (${r.param("from")}): $code")
        return Reply(OK, "短信发送成功")
    }

    private fun checkCode(phone: String?, code: String?): Boolean {
        // A matching code is used up on success, while a wrong code leaves the stored one in place
        // for another try.
        if (phone == null || code.isNullOrEmpty() || smsCodes[phone] != code) return false
        smsCodes.remove(phone)
        return true
    }

    private fun login(r: Request): Reply {
        val phone = r.param("phone")
        if (!checkCode(phone, r.param("code"))) return Reply(400, "验证码错误")
        // The first login for a phone creates the account with loginStatus 1; later logins reuse
        // it and only get a new token.
        val user = accounts.getOrPut(phone!!) { User((nextId++).toString(), phone, 1, "") }
        r.param("jiguangId")?.takeIf { it.isNotEmpty() }?.let { user.jiguangId = it }
        // Keeps a non-empty jiguangId sent with the request, else the stored one, else "jg" plus
        // the user id.
        if (user.jiguangId.isEmpty()) user.jiguangId = "jg" + user.id
        newToken(user)
        return Reply(OK, "登录成功", userJson(user))
    }

    /** No WeChat sign-in ever happens here, so no uuid from it can be bound. */
    private fun wxAuthBindMobile(r: Request): Reply {
        // Both branches refuse: a missing uuid and any given uuid each get 400.
        if (r.param("uuid").isNullOrEmpty()) return Reply(400, "微信授权信息缺失")
        return Reply(400, "微信授权已失效，请重新登录")
    }

    /**
     * Only phone accounts count as signed in; a guest's token gives null here.
     */
    private fun signedIn(r: Request): User? = r.param("token")?.let { tokens[it] }?.takeIf { it.loginStatus == 1 }

    private fun logout(r: Request): Reply {
        signedIn(r) ?: return Reply(401, "用户未登录")
        // Removes only the token sent, then answers with the device's guest so the app continues
        // as that guest.
        tokens.remove(r.param("token"))
        return Reply(OK, "退出成功", userJson(guestFor(deviceOf(r))))
    }

    private fun cancelAccount(r: Request): Reply {
        val user = signedIn(r) ?: return Reply(401, "用户未登录")
        // The phone is freed, so a later login with it makes a new account with a new id; every
        // token of this user is dropped by identity.
        accounts.remove(user.phone)
        tokens.values.removeAll { it === user }
        return Reply(OK, "注销成功")
    }

    private fun barrage(r: Request): Reply {
        val lines = seed.getAsJsonArray("barrage")
        // A missing or non-numeric count returns every line; a negative count makes take throw,
        // which handle answers with 500.
        val count = r.param("count")?.toIntOrNull() ?: lines.size()
        return Reply(OK, "success", mapOf("dataList" to lines.take(count)))
    }

    private fun createOrder(r: Request, way: String): Reply {
        val productId = r.param("productId")
        // The product must match a productId in the seed's payPriceList, otherwise 400 and no
        // order is stored.
        val price = seed.getAsJsonArray("payPriceList").map { it.asJsonObject }.firstOrNull { it["productId"].asString == productId }
            ?: return Reply(400, "商品不存在")
        // "YH", the current milliseconds, then the order's position in the list, e.g. 3 for the
        // third order since the last stop.
        val orderNo = "YH" + System.currentTimeMillis() + (orders.size + 1)
        // The user id is stored only for a known token; every order keeps paid = false.
        orders.add(mapOf("orderNo" to orderNo, "productId" to productId, "amount" to price["amount"].asInt, "way" to way,
            "user" to r.param("token")?.let { tokens[it] }?.id, "device" to deviceOf(r), "paid" to false))
        return if (way == "alipay") {
            // total_amount is amount divided by 100: an amount of 1990 gives total_amount=19.9.
            Reply(OK, "success", mapOf("form" to "out_trade_no=$orderNo&total_amount=${price["amount"].asInt / 100.0}&subject=vip$productId"))
        } else {
            // prepayid carries the order number; timestamp is in seconds, and appid, partnerid and
            // sign are fixed texts.
            Reply(OK, "success", mapOf("appid" to "wx-stand-in", "partnerid" to "stand-in", "prepayid" to orderNo, "package" to "Sign=WXPay",
                "noncestr" to UUID.randomUUID().toString().replace("-", ""), "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to "unsigned"))
        }
    }

    private fun feedback(r: Request): Reply {
        // Content is required; phone may be missing and is then stored as null.
        if (r.param("content").isNullOrBlank()) return Reply(400, "反馈内容不能为空")
        feedbacks.add(mapOf("content" to r.param("content"), "phone" to r.param("phone")))
        return Reply(OK, "success", seed["feedbackReply"].asString)
    }

    private fun refund(r: Request): Reply {
        // Both a phone and a reason, under the request's userRefundReson name, are required.
        if (r.param("phone").isNullOrBlank() || r.param("userRefundReson").isNullOrBlank()) return Reply(400, "手机号和退款理由不能为空")
        refunds.add(mapOf("phone" to r.param("phone"), "reason" to r.param("userRefundReson")))
        return Reply(OK, "退款申请已提交")
    }

    private fun update(r: Request): Reply {
        // Any other configKey gets an empty value with status 0.
        if (r.param("configKey") != "version_message_info") return Reply(OK, "success", mapOf("configValue" to "", "status" to 0))
        // Every "{base}" in the seed's latestVersion JSON becomes the running base URL, so
        // "{base}x.apk" turns into the server's own URL followed by x.apk.
        val latest = seed.getAsJsonObject("latestVersion").toString().replace("{base}", baseUrl)
        return Reply(OK, "success", mapOf("configValue" to latest, "status" to 1))
    }

    @JvmStatic
    fun main(args: Array<String>) {
        // The first argument, if any, must be a number or toInt throws NumberFormatException
        // before the server starts.
        println("app server stand-in at " + start(args.firstOrNull()?.toInt() ?: 18766))
        // Blocks forever, keeping the process alive for the daemon server threads.
        Thread.currentThread().join()
    }
}
