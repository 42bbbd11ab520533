/*
 * Stand-in for MeetYou's server, which can't be had here. A small HTTP and WebSocket server on 127.0.0.1
 * (okhttp's MockWebServer with a dispatcher that does the work) that keeps the users, places, check-ins,
 * routes, invitations, tasks, albums, chats and orders in memory, seeded from resources/meetyou/world.json,
 * and answers the app's calls (IApi, all under /shell/v1/) in the {errCode, msg, data} envelope:
 *  - signing in: sendCode logs the code it "sends" (there is no SMS here), login checks it;
 *  - the chat socket /shell/v1/socket relays messages between signed-in users, and holds them for who is away;
 *  - orders are never paid by themselves: the payment services can't be had, so an order stays unpaid unless
 *    a test says otherwise through [isPaid]; a paid order's product is then given;
 *  - the update check answers the newest version of world.json when the app's is older;
 *  - /v3/ip answers the network-address position (for the app's ipLocationUrl setting), /files/ the uploads and
 *    the files of resources/meetyou/files (the newest version's package).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Runs on [port], any free one by default. */
class MeetYouServer(port: Int = 0) : Dispatcher() {
    private val server = MockWebServer()
    private val gson = Gson()
    private val world = javaClass.getResourceAsStream("/meetyou/world.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
    private val ids = AtomicInteger(2000)
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /** The users by id, each a JSON object in the shape of the app's User (and more). */
    val users = linkedMapOf<String, JsonObject>()
    /** The codes sent, by phone. */
    val codes = mutableMapOf<String, String>()
    /** The orders by id: product, way to pay, user. */
    val orders = mutableMapOf<String, Triple<String, Int, String>>()
    /** Whether an order is paid: never, as no payment service can be had here, unless a test says so. */
    var isPaid: (orderId: String) -> Boolean = { false }
    /** The price of the verified membership; a test may take it away, and asking for it then fails. */
    var verificationPrice: String? = "28"
    /** Whether registration asks where the user heard of the app first: yes, unless a test says no. */
    var openSource = true
    private val givenOrders = mutableSetOf<String>()
    /** The reports: who, whom, of what. */
    val reports = mutableListOf<Triple<String, String, String>>()
    /** The newest version of the app (versionCode, updateType, its package's name under /files/); a test may raise it. */
    val newestVersion: JsonObject = world["version"].asJsonObject.deepCopy()
    private val places = world["places"].asJsonArray.map { it.asJsonObject }
    /** The check-ins: id, who, where (gdCode), the day. */
    val checkIns = world["checkIns"].asJsonArray.map { it.asJsonObject }.toMutableList()
    /** The routes: whose (uid), their group id, the legs. */
    val routes = mutableListOf<JsonObject>()
    private val praises = mutableSetOf<Pair<String, String>>()
    /** Who joined which route (user id, group). */
    val joins = mutableSetOf<Pair<String, String>>()
    private val invitations = mutableListOf<JsonObject>()
    private val oneInvs = mutableListOf<JsonObject>()
    /** The tasks: id, whose (uid), type, content, money each, people, city. */
    val tasks = mutableListOf<JsonObject>()
    private val reviews = mutableListOf<JsonObject>()
    /** The albums' photos and videos: id, owner, type, image and masked image. */
    val albums = mutableListOf<JsonObject>()
    /** The blocked users: who blocked, the entry's id, whom (by appKey). */
    private val blacks = mutableListOf<Triple<String, String, String>>()
    private val matchSettings = mutableMapOf<String, JsonObject>()
    private val files = mutableMapOf<String, ByteArray>()
    private val sockets = mutableMapOf<String, WebSocket>()
    private val waiting = mutableMapOf<String, MutableList<JsonObject>>()
    private val greeted = mutableMapOf<String, Int>()
    private val paidFor = mutableSetOf<String>()

    init {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
        world["users"].asJsonArray.forEach { seed ->
            val user = seed.asJsonObject.deepCopy()
            val id = user["id"].asString
            user.addProperty("image", fileUrl("$id.png"))
            user.addProperty("imageMask", fileUrl("${id}_mask.png"))
            user.addProperty("location", user["city"].asString)
            user.addProperty("state", 1)
            user.addProperty("age", age(user["birthday"].asString))
            user.remove("album")?.asJsonArray?.forEach { name ->
                albums += obj("id" to name.asString, "uid" to id, "type" to 1, "image" to fileUrl("${name.asString}.png"),
                    "imageMask" to fileUrl("${name.asString}_mask.png"))
            }
            if (user["video"].asString.isNotEmpty()) user.addProperty("video", fileUrl("${user["video"].asString}.mp4"))
            users[id] = user
        }
        users["service"] = obj("id" to "service", "appKey" to "service", "nick" to "客服", "sex" to 0, "image" to fileUrl("service.png"))
        world["routes"].asJsonArray.forEach { route ->
            routes += route.asJsonObject.deepCopy().apply { addProperty("group", "r${ids.incrementAndGet()}") }
        }
        world["invitations"].asJsonArray.forEach { invitations += it.asJsonObject.deepCopy().apply { addProperty("id", "i${ids.incrementAndGet()}") } }
        world["tasks"].asJsonArray.forEach { tasks += it.asJsonObject.deepCopy().apply { addProperty("id", "t${ids.incrementAndGet()}") } }
        checkIns.forEach { it.addProperty("id", "c${ids.incrementAndGet()}") }
    }

    /** The server's address; it runs from its making. */
    fun start(): String = server.url("/").toString()

    /** The address of the network-address position service. */
    fun ipLocationUrl() = server.url("/v3/ip").toString()

    override fun shutdown() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path.startsWith("/files/")) return file(path.removePrefix("/files/"))
        // Every caller gets this same fixed position in Chengdu, whatever address the request
        // comes from. Its query parameters are never read. A real network-address position service
        // answers with the position of the address it is asked about.
        if (path == "/v3/ip") return MockResponse().setBody(
            obj("status" to 1, "province" to "四川省", "city" to "成都市", "rectangle" to "104.0,30.6;104.1,30.7").toString())
        val name = path.removePrefix("/shell/v1/")
        if (name == "socket") return socket(request)
        val me = users.values.firstOrNull {
            it["appKey"]?.asString == request.getHeader("appKey") && it["appSercet"]?.asString == request.getHeader("token")
        }
        val form = if (request.getHeader("Content-Type")?.startsWith("multipart") == true) emptyMap() else form(request.body.readUtf8())
        return synchronized(this) {
            when (name) {
                "sendCode" -> sendCode(form)
                "login" -> login(form)
                "getCity" -> MockResponse().setBody(File(assets(), "city.json").readText())
                "travelAddress" -> MockResponse().setBody(world["travelAddress"].toString())
                else -> if (me == null) fail("登录已失效", 234) else answer(name, me, form, request)
            }
        }
    }

    private fun answer(name: String, me: JsonObject, form: Map<String, String>, request: RecordedRequest): MockResponse {
        val uid = me["id"].asString
        return when (name) {
            "getUserInfo" -> ok(me)
            "saveUserData" -> saveUserData(me, form)
            "setLocation" -> {
                form["city"]?.let { me.addProperty("city", it); me.addProperty("location", it) }
                form["lat"]?.toDoubleOrNull()?.let { me.addProperty("lat", it) }
                form["lng"]?.toDoubleOrNull()?.let { me.addProperty("lng", it) }
                ok(null)
            }
            "upload" -> upload(request)
            "getPayType" -> ok(3)
            "getVipItems" -> ok(world["vipItems"])
            "getWaitMessage" -> verificationPrice?.let { ok(obj("money" to obj("money" to it))) } ?: fail("网络异常")
            "createOrder" -> createOrder(uid, form)
            "orderStatus" -> orderStatus(form["orderId"].orEmpty())
            "appUpdate" -> appUpdate(form["versionCode"]?.toIntOrNull() ?: 0)
            "newNotification" -> ok(0)
            "openMask" -> openMask(me, form["appKey"].orEmpty())
            "blackDeal" -> blackDeal(uid, form)
            "blackList" -> page(form, blacks.filter { it.first == uid }.map { (_, id, appKey) ->
                val u = byAppKey(appKey)
                obj("id" to id, "appKey" to appKey, "nick" to u?.get("nick")?.asString.orEmpty(),
                    "header" to u?.get("imageMask")?.asString.orEmpty(), "sex" to (u?.get("sex")?.asInt ?: 0))
            }, 1)
            "delBlack" -> {
                blacks.removeAll { it.first == uid && it.second == form["id"] }
                ok(null, "已移出黑名单")
            }
            "chatUserInfo" -> byAppKey(form["appKey"].orEmpty())?.let {
                ok(obj("appKey" to it["appKey"].asString, "nick" to it["nick"].asString, "showHeader" to it["imageMask"]?.asString.orEmpty()))
            } ?: fail("用户不存在")
            "report" -> {
                reports += Triple(uid, form["uid"].orEmpty(), form["type"].orEmpty() + ":" + form["content"].orEmpty())
                ok(null, "举报成功")
            }
            "getOtherUserInfo" -> otherUserInfo(me, form)
            "seeCount" -> seeCount(me, form["uid"].orEmpty())
            "see" -> greet(me, form["uid"].orEmpty())
            "wechatCount" -> wechatCount(me, form["uid"].orEmpty())
            "wechat" -> wechat(me, form["uid"].orEmpty())
            "placeList" -> placeList(form)
            "markList" -> markList(form)
            "findDetail" -> findDetail(form)
            "mark" -> mark(me, form)
            "dynamic" -> page(form, checkIns.filter { it["uid"].asString == form["id"] }.reversed().map { dynamic(it) }, 0)
            "delDynamic" -> {
                checkIns.removeAll { it["id"].asString == form["id"] && it["uid"].asString == uid }
                ok(null, "删除成功")
            }
            "getRoute" -> page(form, routes.reversed().map { route(it, uid) }, 0)
            "getRouteByUid" -> page(form, routes.filter { it["uid"].asString == form["uid"] }.reversed().map { route(it, uid) }, 0)
            "routeJoin" -> routeJoin(me, form["rid"].orEmpty())
            "routePraise" -> {
                val key = uid to form["route"].orEmpty()
                if (!praises.remove(key)) praises += key
                ok(null)
            }
            "deleteRoute" -> {
                routes.removeAll { it["group"].asString == form["route"] && it["uid"].asString == uid }
                ok(null, "删除成功")
            }
            "addRoute" -> addRoute(uid, form["route"].orEmpty())
            "getCitySpot" -> {
                val spots = places.filter { it["city"].asString == form["city"] }.map { search(it, me) }
                val p = form["page"]?.toIntOrNull() ?: 1
                ok(spots.drop((p - 1) * PAGE).take(PAGE))
            }
            "album" -> ok(albums.filter { it["uid"].asString == (form["uid"].orEmpty().ifBlank { uid }) })
            "addAlbum" -> {
                val item = obj("id" to "a${ids.incrementAndGet()}", "uid" to uid, "type" to (form["type"]?.toIntOrNull() ?: 1),
                    "image" to form["image"].orEmpty(), "imageMask" to form["imageMask"].orEmpty().ifBlank { form["image"].orEmpty() })
                albums += item
                if (item["type"].asInt == 2) me.addProperty("video", item["image"].asString)
                ok(item)
            }
            "delAlbum" -> {
                albums.removeAll { it["id"].asString == form["id"] && it["uid"].asString == uid }
                ok(null)
            }
            "faceAuth" -> {
                me.addProperty("isFace", 1)
                ok(null, "认证成功")
            }
            "enterCount" -> enterCount(me, form)
            "enter" -> enter(me, form)
            "matchSetting" -> ok(matchSettings.getOrPut(uid) { obj("city" to me["city"]?.asString.orEmpty(), "openMaskAuto" to 0) })
            "saveMatchSetting" -> {
                matchSettings[uid] = obj(*form.map { (k, v) -> k to (v.toIntOrNull() ?: v) }.toTypedArray())
                ok(null)
            }
            "taskList" -> page(form, tasks.filter { form["mine"] != "1" || it["uid"].asString == uid }.reversed().map { task(it, uid) }, 1)
            "createTask" -> createTask(me, form)
            "taskReviews" -> page(form, reviews.filter { it["taskId"].asString == form["taskId"] }.reversed().map { review(it, uid) }, 1)
            "taskReview" -> taskReview(me, form)
            "reviewLike" -> {
                val review = reviews.firstOrNull { it["id"].asString == form["reviewId"] } ?: return fail("评论不存在")
                val likes = review.getAsJsonArray("likes")
                val mine = likes.any { it.asString == uid }
                if (mine) likes.remove(likes.indexOfFirst { it.asString == uid }) else likes.add(uid)
                ok(null)
            }
            "addInvitation" -> {
                invitations += obj("id" to "i${ids.incrementAndGet()}", "uid" to uid, "dataType" to (form["dataType"]?.toIntOrNull() ?: 3),
                    "type" to (form["type"]?.toIntOrNull() ?: 0), "name" to form["name"].orEmpty(), "toTime" to form["toTime"].orEmpty(),
                    "budget" to form["budget"].orEmpty().ifBlank { "0" }, "msg" to form["msg"].orEmpty())
                ok(null, "发布成功")
            }
            "oneInv" -> {
                if (byId(form["toUid"]) == null) return fail("用户不存在")
                oneInvs += obj("id" to "o${ids.incrementAndGet()}", "from" to uid, "to" to form["toUid"].orEmpty(),
                    "type" to (form["type"]?.toIntOrNull() ?: 5), "name" to form["name"].orEmpty(), "toTime" to form["toTime"].orEmpty(),
                    "budget" to form["budget"].orEmpty(), "msg" to form["msg"].orEmpty(), "status" to 0)
                ok(null)
            }
            "oneInvList" -> page(form, oneInvs.filter { it["to"].asString == uid }.reversed().map { inv ->
                val from = byId(inv["from"].asString)!!
                inv.deepCopy().apply {
                    addProperty("uid", from["id"].asString)
                    addProperty("appKey", from["appKey"].asString)
                    addProperty("nick", from["nick"].asString)
                    addProperty("header", from["imageMask"]?.asString.orEmpty())
                }
            }, 1)
            "acceptOneInv" -> oneInvs.firstOrNull { it["id"].asString == form["id"] && it["to"].asString == uid }?.let {
                it.addProperty("status", 1)
                ok(null)
            } ?: fail("邀约不存在")
            "meetList" -> page(form, meetList(me), 1)
            "meetVideoList" -> page(form, users.values.filter { it["id"].asString != uid && !it["video"]?.asString.isNullOrEmpty() }
                .map { obj("uid" to it["id"].asString, "appkey" to it["appKey"].asString, "nick" to it["nick"].asString,
                    "header" to it["imageMask"].asString, "sex" to it["sex"].asInt, "video" to it["video"].asString) }, 1)
            else -> MockResponse().setResponseCode(404)
        }
    }

    // ---- signing in and the user

    private fun sendCode(form: Map<String, String>): MockResponse {
        val phone = form["phone"].orEmpty()
        if (phone.length != 11) return fail("手机号不正确")
        val code = (1000..9999).random().toString()
        codes[phone] = code
        println("MeetYouServer: sign-in code for $phone is $code")
        return ok(null, "验证码已发送")
    }

    private fun login(form: Map<String, String>): MockResponse {
        val phone = form["phone"].orEmpty()
        if (codes[phone] == null || codes[phone] != form["code"]) return fail("验证码错误")
        codes.remove(phone)
        var user = users.values.firstOrNull { it["phone"]?.asString == phone }
        val newUser = user == null
        if (user == null) {
            val id = ids.incrementAndGet().toString()
            user = obj("id" to id, "appKey" to "k$id", "phone" to phone, "nick" to "用户$id", "vipLevel" to 0, "isFace" to 0,
                "state" to 1, "city" to "", "location" to "")
            users[id] = user
        }
        user.addProperty("appSercet", "t${ids.incrementAndGet()}")
        return ok(obj("user" to user, "newUser" to newUser, "serKey" to "service", "openSource" to openSource, "openStatus" to true))
    }

    private fun saveUserData(me: JsonObject, form: Map<String, String>): MockResponse {
        form.forEach { (key, value) ->
            when (key) {
                "sex", "height", "figure", "occupation", "education", "pushMsg", "pushVisitor", "pushRoutePraise" ->
                    me.addProperty(key, value.toIntOrNull())
                else -> me.addProperty(key, value)
            }
        }
        form["birthday"]?.let { me.addProperty("age", age(it)) }
        return ok(null, "保存成功")
    }

    private fun upload(request: RecordedRequest): MockResponse {
        val body = request.body.readByteArray()
        val text = String(body, Charsets.ISO_8859_1)
        val name = Regex("filename=\"([^\"]*)\"").find(text)?.groupValues?.get(1) ?: "file"
        val start = text.indexOf("\r\n\r\n") + 4
        val end = text.lastIndexOf("\r\n--")
        val key = "u${ids.incrementAndGet()}_$name"
        files[key] = body.copyOfRange(start, end.coerceAtLeast(start))
        return ok(obj("url" to fileUrl(key)))
    }

    private fun file(name: String): MockResponse {
        files[name]?.let { return MockResponse().setBody(Buffer().write(it)) }
        javaClass.getResourceAsStream("/meetyou/files/$name")?.let { return MockResponse().setBody(Buffer().readFrom(it)) }
        val image = javaClass.getResourceAsStream("/meetyou/" + if (name.startsWith("map")) "map.png" else "photo.png")!!
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().readFrom(image))
    }

    /** The newest version when the app's is older, none otherwise. */
    private fun appUpdate(versionCode: Int): MockResponse =
        if (versionCode >= newestVersion["versionCode"].asInt) ok(null)
        else ok(obj("path" to newestVersion["path"]?.asString?.let(::fileUrl), "updateType" to newestVersion["updateType"].asInt))

    // ---- payments

    private fun createOrder(uid: String, form: Map<String, String>): MockResponse {
        val id = "o${ids.incrementAndGet()}"
        orders[id] = Triple(form["product"].orEmpty(), form["payType"]?.toIntOrNull() ?: 0, uid)
        // The payment fields here are the order id itself or fixed strings. They are not values
        // that WeChat Pay issued or signed, so a real payment SDK given them has no genuine
        // prepaid order to pay.
        return ok(obj("orderId" to id, "appId" to "wx-stand-in", "partnerId" to "stand-in", "prepayId" to id,
            "packageValue" to "Sign=WXPay", "nonceStr" to id, "timeStamp" to "${System.currentTimeMillis() / 1000}",
            "sign" to "stand-in", "orderInfo" to "order=$id"))
    }

    /** Paid only when marked so; the product of a paid order is given once. */
    private fun orderStatus(orderId: String): MockResponse {
        val order = orders[orderId] ?: return fail("订单不存在")
        val paid = isPaid(orderId)
        if (paid && givenOrders.add(orderId)) give(order.third, order.first)
        return ok(paid)
    }

    private fun give(uid: String, product: String) {
        val user = byId(uid) ?: return
        when {
            product.startsWith("diamond:") -> {
                val plan = world["vipItems"].asJsonArray.map { it.asJsonObject }.first { it["index"].asInt == product.substringAfter(':').toInt() }
                user.addProperty("vipLevel", 2)
                user.addProperty("vip", day.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, plan["days"].asInt) }.time))
            }
            product == "verify" -> if ((user["vipLevel"]?.asInt ?: 0) < 1) user.addProperty("vipLevel", 1)
            product.startsWith("charge:") -> user.addProperty("balance", (user["balance"]?.asDouble ?: 0.0) + product.substringAfter(':').toDouble())
            else -> paidFor += "$uid:$product"
        }
    }

    // ---- other users

    private fun otherUserInfo(me: JsonObject, form: Map<String, String>): MockResponse {
        val user = (byId(form["uid"]) ?: byAppKey(form["appKey"].orEmpty())) ?: return fail("用户不存在")
        val id = user["id"].asString
        val routeData = JsonArray()
        invitations.filter { it["uid"].asString == id }.forEach { inv ->
            routeData.add(obj("id" to inv["id"].asString, "dataType" to inv["dataType"].asString, "name" to inv["name"].asString,
                "to_time" to inv["toTime"].asString, "type" to inv["type"].asString, "budget" to inv["budget"].asString,
                "sign" to if (me["id"].asString to inv["id"].asString in joins) 1 else 0))
        }
        val black = blacks.any { it.first == me["id"].asString && it.third == user["appKey"].asString }
        return ok(obj("id" to id, "appKey" to user["appKey"].asString, "nick" to user["nick"].asString,
            "image" to user["image"].asString, "imageMask" to user["imageMask"].asString, "sex" to (user["sex"]?.asInt ?: 0),
            "age" to age(user["birthday"]?.asString), "city" to user["city"]?.asString.orEmpty(), "sign" to user["sign"]?.asString.orEmpty(),
            "genderAndAge" to "${if (user["sex"]?.asInt == 1) "男" else "女"} | ${age(user["birthday"]?.asString)}岁",
            "cityJobHeight" to listOfNotNull(user["city"]?.asString, user["occupationText"]?.asString, user["height"]?.let { "${it.asInt}cm" })
                .joinToString(" | "),
            "isOnLine" to if (sockets.containsKey(id)) 1 else 0, "outTime" to "1小时前", "weixin" to if (user["weixin"]?.asString.isNullOrEmpty()) 0 else 1,
            "weixinStatus" to "1", "showWeixin" to 1, "openMaskAuto" to 0, "video" to user["video"]?.asString,
            "album" to JsonArray().apply { albums.filter { it["uid"].asString == id }.forEach { add(it) } },
            "routeData" to routeData, "invitationOne" to 1, "isBlack" to black))
    }

    private fun openMask(me: JsonObject, appKey: String): MockResponse {
        val user = byAppKey(appKey) ?: return fail("用户不存在")
        return if (me["vipLevel"]?.asInt == 2) ok(user["image"].asString) else fail("开通钻石会员，随时揭开任意用户面具", 3)
    }

    private fun blackDeal(uid: String, form: Map<String, String>): MockResponse {
        val appKey = form["appKey"].orEmpty()
        blacks.removeAll { it.first == uid && it.third == appKey }
        if (form["black"] == "1") blacks += Triple(uid, "b${ids.incrementAndGet()}", appKey)
        return ok(null, if (form["black"] == "1") "已加入黑名单" else "已移出黑名单")
    }

    /** A woman greets freely; a man needs the verified membership, and then has 3 a day before paying 5 each. */
    private fun seeCount(me: JsonObject, uid: String): MockResponse {
        val id = me["id"].asString
        if (me["sex"]?.asInt == 2 || "$id:chat:$uid" in paidFor) return greet(me, uid)
        if ((me["vipLevel"]?.asInt ?: 0) < 1) return ok(obj("status" to 0), "认证会员才能打招呼", 3)
        if ((greeted[id] ?: 0) >= 3 && me["vipLevel"]?.asInt != 2) return ok(obj("status" to -1, "money" to 5), "今日免费次数已用完", 3)
        return greet(me, uid)
    }

    private fun greet(me: JsonObject, uid: String): MockResponse {
        greeted.merge(me["id"].asString, 1, Int::plus)
        return ok(obj("status" to 1, "msg" to "你好，很高兴认识你～"))
    }

    private fun wechatCount(me: JsonObject, uid: String): MockResponse =
        if (me["vipLevel"]?.asInt == 2 || "${me["id"].asString}:wechat:$uid" in paidFor) ok(obj("status" to 1))
        else ok(obj("status" to -1, "money" to 10), "查看微信需支付10元", 3)

    private fun wechat(me: JsonObject, uid: String): MockResponse {
        val user = byId(uid) ?: return fail("用户不存在")
        return ok(obj("status" to 1, "msg" to "我的微信是 ${user["weixin"]?.asString.orEmpty()}"))
    }

    // ---- places and check-ins

    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Long {
        val r = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return (2 * r * atan2(sqrt(a), sqrt(1 - a))).toLong()
    }

    private fun search(place: JsonObject, lat: Double, lng: Double) = obj(
        "type" to place["type"].asInt, "typeCode" to "${place["type"].asInt}", "gdCode" to place["gdCode"].asString,
        "name" to place["name"].asString, "photo" to fileUrl("${place["gdCode"].asString}.png"), "lat" to place["lat"].asDouble,
        "lng" to place["lng"].asDouble, "distance" to distance(lat, lng, place["lat"].asDouble, place["lng"].asDouble),
        "pname" to place["province"].asString, "cityname" to place["city"].asString, "adname" to place["ad"].asString,
        "address" to place["address"].asString
    )

    private fun search(place: JsonObject, me: JsonObject) = search(place, me["lat"]?.asDouble ?: 0.0, me["lng"]?.asDouble ?: 0.0)

    private fun placesOf(form: Map<String, String>) = places.filter { form["city"].isNullOrEmpty() || it["city"].asString == form["city"] }
        .sortedBy { distance(form.num("lat"), form.num("lng"), it["lat"].asDouble, it["lng"].asDouble) }

    private fun placeList(form: Map<String, String>): MockResponse {
        val words = form["keywords"].orEmpty()
        val found = placesOf(form).filter { (form["type"] == null || it["type"].asString == form["type"]) && it["name"].asString.contains(words) }
        return page(form, found.map { search(it, form.num("lat"), form.num("lng")) }, 1)
    }

    private fun markList(form: Map<String, String>) = page(form, placesOf(form).map { place ->
        val who = checkIns.filter { it["gdCode"].asString == place["gdCode"].asString }.mapNotNull { byId(it["uid"].asString) }
        search(place, form.num("lat"), form.num("lng")).apply {
            add("info", obj("nick" to who.firstOrNull()?.get("nick")?.asString.orEmpty(), "num" to who.size, "count" to who.size,
                "msg" to if (who.isEmpty()) "" else "${who.first()["nick"].asString}等${who.size}人打卡过这里",
                "images" to JsonArray().apply { who.take(6).forEach { add(it["imageMask"].asString) } }))
        }
    }, 1)

    private fun findDetail(form: Map<String, String>): MockResponse {
        val who = checkIns.filter { it["gdCode"].asString == form["gdCode"] }.reversed().mapNotNull { byId(it["uid"].asString) }.distinct()
        val p = form["page"]?.toIntOrNull() ?: 1
        return ok(obj("imageUrl" to fileUrl("map_${form["gdCode"]}.png"), "userList" to JsonArray().apply {
            who.drop((p - 1) * PAGE).take(PAGE).forEach { u ->
                add(obj("id" to u["id"].asString, "appKey" to u["appKey"].asString, "sex" to (u["sex"]?.asInt ?: 0),
                    "nick" to u["nick"].asString, "image" to u["imageMask"].asString,
                    "ageAddressJob" to listOfNotNull("${age(u["birthday"]?.asString)}岁", u["city"]?.asString, u["occupationText"]?.asString).joinToString(" | ")))
            }
        }))
    }

    /** A check-in is refused (errCode 3, data 1) farther than 5 km from the spot, and after 3 a day. */
    private fun mark(me: JsonObject, form: Map<String, String>): MockResponse {
        val uid = me["id"].asString
        if (distance(form.num("myLat"), form.num("myLng"), form.num("lat"), form.num("lng")) > 5000) return ok(1, "您不在该地点附近，无法打卡", 3)
        val today = day.format(Date())
        if (checkIns.count { it["uid"].asString == uid && it["createTime"].asString == today } >= 3) return ok(0, "今日打卡次数已达上限", 3)
        checkIns += obj("id" to "c${ids.incrementAndGet()}", "uid" to uid, "gdCode" to form["gdCode"].orEmpty(), "createTime" to today)
        return ok(null, "打卡成功")
    }

    private fun dynamic(checkIn: JsonObject): JsonObject {
        val place = places.firstOrNull { it["gdCode"].asString == checkIn["gdCode"].asString }
        return obj("id" to checkIn["id"].asString, "name" to place?.get("name")?.asString.orEmpty(),
            "photos" to fileUrl("${checkIn["gdCode"].asString}.png"), "type" to "${place?.get("type")?.asInt ?: 5}",
            "createTime" to checkIn["createTime"].asString)
    }

    // ---- routes

    private fun route(route: JsonObject, me: String): JsonObject {
        val user = byId(route["uid"].asString)!!
        val group = route["group"].asString
        return obj("user" to obj("birthday" to user["birthday"]?.asString.orEmpty(), "group" to group, "image" to user["imageMask"].asString,
            "isPraise" to if (me to group in praises) 1 else 0, "location" to user["city"]?.asString.orEmpty(), "nick" to user["nick"].asString,
            "uid" to user["id"].asString.toInt(), "appkey" to user["appKey"].asString,
            "praise" to praises.count { it.second == group }, "sex" to (user["sex"]?.asInt ?: 0)),
            "list" to JsonArray().apply {
                route["legs"].asJsonArray.forEachIndexed { i, leg ->
                    add(leg.asJsonObject.deepCopy().apply {
                        addProperty("group", group); addProperty("id", i + 1); addProperty("uid", user["id"].asString.toInt())
                    })
                }
            })
    }

    /** A man joins with the verified membership only. */
    private fun routeJoin(me: JsonObject, group: String): MockResponse {
        val route = routes.firstOrNull { it["group"].asString == group } ?: return fail("行程不存在")
        if (route["uid"].asString == me["id"].asString) return fail("不能报名自己的行程")
        if (me["sex"]?.asInt == 1 && (me["vipLevel"]?.asInt ?: 0) < 1) return fail("成为认证会员后即可报名")
        joins += me["id"].asString to group
        return ok(null, "报名成功")
    }

    private fun addRoute(uid: String, json: String): MockResponse {
        val legs = runCatching { JsonParser.parseString(json).asJsonArray }.getOrNull()
        if (legs == null || legs.size() == 0) return fail("行程不能为空")
        routes += obj("uid" to uid, "group" to "r${ids.incrementAndGet()}", "legs" to legs)
        return ok(null, "发布成功")
    }

    // ---- invitations and the meet list

    private fun enterCount(me: JsonObject, form: Map<String, String>): MockResponse {
        if (me["sex"]?.asInt == 2 || (me["vipLevel"]?.asInt ?: 0) >= 1 || "${me["id"].asString}:inv:${form["id"]}" in paidFor)
            return ok(obj("status" to 1))
        return ok(obj("status" to -1, "money" to 5), "报名需支付5元", 3)
    }

    private fun enter(me: JsonObject, form: Map<String, String>): MockResponse {
        val id = form["id"].orEmpty()
        if (invitations.none { it["id"].asString == id } && routes.none { it["group"].asString == id }) return fail("邀约不存在")
        joins += me["id"].asString to id
        return ok(null, "报名成功")
    }

    private fun meetList(me: JsonObject): List<JsonObject> = users.values
        .filter { it["id"].asString != me["id"].asString && it["id"].asString != "service" && it["sex"]?.asInt != me["sex"]?.asInt }
        .map { user ->
            val inv = invitations.firstOrNull { it["uid"].asString == user["id"].asString }
            obj("id" to user["id"].asString, "appKey" to user["appKey"].asString, "nick" to user["nick"].asString,
                "showUrl" to user["imageMask"].asString, "sex" to (user["sex"]?.asInt ?: 0), "age" to age(user["birthday"]?.asString),
                "city" to user["city"]?.asString.orEmpty(), "canJoin" to (inv != null), "isInv" to (inv?.get("dataType")?.asInt == 3),
                "typeDesc" to when (inv?.get("dataType")?.asInt) { 1 -> "出差"; 2 -> "旅行"; null -> ""; else -> "邀约" },
                "routeData" to (inv?.let { obj("id" to it["id"].asString, "sign" to if (me["id"].asString to it["id"].asString in joins) 1 else 0,
                    "type" to it["type"].asInt, "dataType" to it["dataType"].asInt, "msg" to it["name"].asString,
                    "time" to it["toTime"].asString, "budget" to it["budget"].asString).toString() } ?: ""))
        }

    // ---- tasks

    private fun task(task: JsonObject, me: String): JsonObject {
        val owner = byId(task["uid"].asString)!!
        val takers = reviews.filter { it["taskId"] == task["id"] && it["took"]?.asBoolean == true }.mapNotNull { byId(it["uid"].asString) }
        return obj("id" to task["id"].asString, "uid" to owner["id"].asString, "nick" to owner["nick"].asString,
            "header" to owner["imageMask"].asString, "sex" to (owner["sex"]?.asInt ?: 1), "age" to age(owner["birthday"]?.asString),
            "city" to owner["city"]?.asString.orEmpty(), "type" to task["type"].asInt, "content" to task["content"].asString,
            "money" to task["money"].asDouble, "peopleNum" to task["peopleNum"].asInt, "isShowTaskLimitCity" to true,
            "taskLimitCity" to task["city"].asString, "isGetMoney" to takers.any { it["id"].asString == me },
            "isPackageMoneyOut" to (takers.size >= task["peopleNum"].asInt),
            "review" to JsonArray().apply { reviews.filter { it["taskId"] == task["id"] }.reversed().take(4).forEach { add(review(it, me)) } },
            "getMoneyUser" to JsonArray().apply {
                takers.forEach { add(obj("uid" to it["id"].asString, "nick" to it["nick"].asString, "sex" to (it["sex"]?.asInt ?: 2), "image" to it["imageMask"].asString)) }
            })
    }

    private fun review(review: JsonObject, me: String): JsonObject {
        val user = byId(review["uid"].asString)!!
        return obj("id" to review["id"].asString, "uid" to user["id"].asString, "nick" to user["nick"].asString,
            "header" to user["imageMask"].asString, "sex" to (user["sex"]?.asInt ?: 0), "type" to review["type"].asInt,
            "content" to review["content"].asString, "replayID" to review["replayID"].asString,
            "likeNum" to review["likes"].asJsonArray.size(), "isLike" to review["likes"].asJsonArray.any { it.asString == me },
            "createTime" to review["createTime"].asString)
    }

    /** A man publishes a task; its red packets come out of his wallet, which a short balance asks to fill. */
    private fun createTask(me: JsonObject, form: Map<String, String>): MockResponse {
        if (me["sex"]?.asInt != 1) return fail("仅男士可以发布任务")
        val total = form.num("money") * (form["peopleNum"]?.toIntOrNull() ?: 0)
        val balance = me["balance"]?.asDouble ?: 0.0
        if (balance < total) return ok(total - balance, "钱包余额不足", 3)
        me.addProperty("balance", balance - total)
        tasks += obj("id" to "t${ids.incrementAndGet()}", "uid" to me["id"].asString, "type" to (form["type"]?.toIntOrNull() ?: 1),
            "content" to form["content"].orEmpty(), "money" to form.num("money"), "peopleNum" to (form["peopleNum"]?.toIntOrNull() ?: 1),
            "city" to form["city"].orEmpty())
        return ok(null, "发布成功")
    }

    /** A woman's first review of a task in its kind takes one of its red packets while any is left. */
    private fun taskReview(me: JsonObject, form: Map<String, String>): MockResponse {
        val task = tasks.firstOrNull { it["id"].asString == form["taskId"] } ?: return fail("任务不存在")
        val uid = me["id"].asString
        val taken = reviews.count { it["taskId"] == task["id"] && it["took"]?.asBoolean == true }
        val take = me["sex"]?.asInt == 2 && form["type"] == task["type"].asString && taken < task["peopleNum"].asInt &&
            reviews.none { it["taskId"] == task["id"] && it["uid"].asString == uid && it["took"]?.asBoolean == true }
        reviews += obj("id" to "v${ids.incrementAndGet()}", "taskId" to task["id"].asString, "uid" to uid,
            "type" to (form["type"]?.toIntOrNull() ?: 1), "content" to form["content"].orEmpty(), "replayID" to form["replayId"].orEmpty().ifBlank { "0" },
            "likes" to JsonArray(), "took" to take, "createTime" to time.format(Date()))
        if (take) me.addProperty("balance", (me["balance"]?.asDouble ?: 0.0) + task["money"].asDouble)
        return ok(task(task, uid), if (take) "评论成功，红包已领取" else "评论成功")
    }

    // ---- the chat socket

    private fun socket(request: RecordedRequest): MockResponse {
        val me = users.values.firstOrNull {
            it["appKey"]?.asString == request.getHeader("appKey") && it["appSercet"]?.asString == request.getHeader("token")
        } ?: return MockResponse().setResponseCode(401)
        val id = me["id"].asString
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@MeetYouServer) {
                    sockets[id] = webSocket
                    waiting.remove(id)?.forEach { webSocket.send(it.toString()) }
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@MeetYouServer) { relay(me, webSocket, text) }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(this@MeetYouServer) { if (sockets[id] === webSocket) sockets.remove(id) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(this@MeetYouServer) { if (sockets[id] === webSocket) sockets.remove(id) }
            }
        })
    }

    /** Sends a message on to whom it is for (or keeps it until they come), and tells the sender how it went. */
    private fun relay(me: JsonObject, socket: WebSocket, text: String) {
        val message = JsonParser.parseString(text).asJsonObject
        val flag = message["flag"]?.asString.orEmpty()
        val type = message["type"]?.asInt ?: 0
        val to = message["toid"]?.asString.orEmpty()
        if (type == 4) {
            if (to.isNotEmpty()) socket.send(obj("type" to 5, "flag" to flag, "data" to obj("msg" to "客服已收到您的消息", "status" to 1)).toString())
            return
        }
        val target = byAppKey(to)
        when {
            target == null -> socket.send(obj("type" to 3, "flag" to flag, "data" to obj("msg" to "对方账号已注销")).toString())
            blacks.any { it.first == target["id"].asString && it.third == me["appKey"].asString } ->
                socket.send(obj("type" to 3, "flag" to flag, "data" to obj("msg" to "对方已将你加入黑名单，消息未发出")).toString())
            else -> {
                val out = obj("type" to 1, "flag" to flag, "sendTime" to time.format(Date()), "from" to me["appKey"].asString,
                    "nick" to me["nick"].asString, "header" to me["imageMask"]?.asString.orEmpty(), "msgType" to (message["msgType"]?.asInt ?: 1),
                    "data" to obj("msg" to message["data"]?.asString.orEmpty()))
                val theirs = sockets[target["id"].asString]
                if (theirs == null || !theirs.send(out.toString())) waiting.getOrPut(target["id"].asString) { mutableListOf() } += out
                socket.send(obj("type" to 2, "flag" to flag, "count" to 0).toString())
            }
        }
    }

    // ---- helpers

    private fun byId(id: String?) = id?.let { users[it] }

    private fun byAppKey(appKey: String) = users.values.firstOrNull { it["appKey"]?.asString == appKey }

    private fun age(birthday: String?): Int = runCatching {
        val born = Calendar.getInstance().apply { time = day.parse(birthday!!)!! }
        val now = Calendar.getInstance()
        now.get(Calendar.YEAR) - born.get(Calendar.YEAR) - if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) 1 else 0
    }.getOrDefault(0)

    private fun fileUrl(name: String) = server.url("/files/$name").toString()

    private fun Map<String, String>.num(key: String) = this[key]?.toDoubleOrNull() ?: 0.0

    private fun form(body: String): Map<String, String> = body.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** The page asked for of [list]: pages from [first], errCode 3 past the end. */
    private fun page(form: Map<String, String>, list: List<JsonObject>, first: Int): MockResponse {
        val p = (form["page"]?.toIntOrNull() ?: first) - first
        val items = list.drop(p * PAGE).take(PAGE)
        return if (items.isEmpty() && p > 0) ok(JsonArray(), "没有更多数据了", 3) else ok(items)
    }

    private fun obj(vararg fields: Pair<String, Any?>) = JsonObject().apply {
        fields.forEach { (key, value) ->
            when (value) {
                null -> add(key, null)
                is JsonElement -> add(key, value)
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                is List<*> -> add(key, gson.toJsonTree(value))
                else -> addProperty(key, value.toString())
            }
        }
    }

    private fun ok(data: Any?, msg: String = "", errCode: Int = 0) = MockResponse().setHeader("Content-Type", "application/json")
        .setBody(obj("errCode" to errCode, "msg" to msg, "data" to (data as? JsonElement ?: data?.let { gson.toJsonTree(it) })).toString())

    private fun fail(msg: String, errCode: Int = 1) = ok(null, msg, errCode)

    /** The app's data files (the cities are the app's own). */
    private fun assets(): File = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
        .map { File(it, "src/main/assets") }.first { it.isDirectory }

    companion object {
        private const val PAGE = 10
    }
}
