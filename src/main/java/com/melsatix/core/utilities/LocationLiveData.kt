/*
 * Holds the device's current location as a LiveData string of the form "city,lat,lng", starting as
 * an empty string. Becoming active with no known city starts reqLocation, which asks for location
 * permission and then takes a single fix from the AMap location client. Each source of a fix
 * (device fix, saved record from today, IP lookup, city-name geocoding) ends in updateLocation.
 * updateLocation writes the shared CommonInfo fields, posts the value and success flag, and sends
 * the location to the user repository. When the device fix fails, dealLocationError reuses a saved
 * record from the same day, or else looks the location up by IP address.
 */
package com.melsatix.core.utilities

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.blankj.utilcode.util.TimeUtils
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.http.fullUrlHttp
import com.melsatix.core.viewmodel.InjectorFactory
import com.permissionx.guolindev.PermissionX

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import solbevel.solution.utils.LogCat

object LocationLiveData : LiveData<String>() {

    init {
        // Posting an empty string at creation gives observers a non-null starting value, the same
        // value doDestroy restores.
        postValue("")
    }

    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"
    private var notificationManager: NotificationManager? = null
    /**
     * Set once the notification channel exists, so buildNotification creates the channel only on
     * its first run.
     */
    private var isCreateChannel = false
    /**
     * Guards reqLocation against overlapping requests; it is cleared by the location listener, by
     * every early exit and failure in reqLocation, and by closeLocation and doDestroy.
     */
    var isInReq = false
        private set
    internal const val TAG = "LocationLiveData"
    /**
     * Cleaned city name of the last accepted location; hasSuccessValue reads it, and it stays in
     * step with CommonInfo.city through setLocationCityName.
     */
    private var locationCityName = ""

    private fun setLocationCityName(value: String) {
        CommonInfo.city = value
        locationCityName = value
    }

    /**
     * Strips administrative suffixes one after another, so "成都市" becomes "成都"; each replace
     * removes every occurrence of its suffix, not only one at the end.
     */
    private fun replaceProvince(city: String): String {
        return city.replace("省", "")
            .replace("市", "")
            .replace("特别行政区", "")
            .replace("自治区", "")
            .replace("直辖市", "")
            .replace("地区", "")
            .replace("自治州", "")
    }

    /**
     * Same as replaceProvince but keeps "省", so it suits city names; an all-suffix input ends up
     * empty.
     */
    private fun replaceCity(city: String): String {
        return city.replace("市", "")
            .replace("特别行政区", "")
            .replace("自治区", "")
            .replace("直辖市", "")
            .replace("地区", "")
            .replace("自治州", "")
    }

    private fun setLocation(
        province: String, city: String,
        lat: Double, lng: Double
    ) {
        // A blank city skips both the user-info update and the repository call.
        if (city.isNotBlank()) {
            CommonInfo.userInfo?.location = city
            // The repository call runs on the IO dispatcher in the application scope, so it
            // outlives any screen and its result is not awaited.
            MeetYouApplication.appScope.launch(Dispatchers.IO) {
                InjectorFactory.provideUserRepository()
                    .setLocation(
                        province.replace("省", "")
                            .replace("直辖市", "")
                            .replace("自治区", "")
                            .replace("特别行政区", "")
                        , city, lat, lng
                    )
            }
        }
    }

    /**
     * Preference key for the last saved fix, stored as "millis#province#city#lat#lng".
     */
    private val lastLocationSpKey = "LocationLiveData.useLastLocationOnError"

    /**
     * Funnel for every location source; save2sp is set only by the geocoding and IP paths, so a
     * device fix or a reused saved record is never written back.
     */
    internal fun updateLocation(lat: Double, lng: Double, province: String, city: String, save2sp: Boolean = false) {
        // A fix with either coordinate exactly 0.0 is treated as no fix and ignored completely.
        if (lat != 0.0 && lng != 0.0) {
            val replaceCity = replaceCity(city)
            // If stripping suffixes leaves nothing, a fixed default city name is used instead.
            val finalCity = if (replaceCity.isEmpty()) {
                "成都"
            } else {
                replaceCity
            }

            setLocationCityName(finalCity)
            if (save2sp) {
                // Stores the raw province and the cleaned city with the current time;
                // dealLocationError later parses this record and keeps it only if the time falls
                // today.
                MeetYouApplication.sp.edit()
                    .putString(lastLocationSpKey, "${System.currentTimeMillis()}#$province#$locationCityName#$lat#$lng")
                    .apply()
            }
            // Observers, the success flag and the repository are notified only when this fix
            // differs from what CommonInfo already holds.
            if (CommonInfo.lat != lat || CommonInfo.lng != lng || CommonInfo.city != locationCityName) {
                CommonInfo.lat = lat
                CommonInfo.lng = lng
                CommonInfo.city = locationCityName
                CommonInfo.province = replaceProvince(province)
                val valueStr = replaceCity + "," + lat + "," + lng
                Log.e(TAG, "设置新值：$valueStr")
                postValue(valueStr)
                reqLocationSuccess.postValue(true)
                setLocation(province, replaceCity, lat, lng)
            }
        }
    }

    /**
     * Fallback order: a saved record from today is reused directly, and only when there is none
     * does the IP lookup run.
     */
    private fun dealLocationError() {
        val lastLocationSp = MeetYouApplication.sp.getString(lastLocationSpKey, "") ?: ""
        if (lastLocationSp.isNotBlank()) { // 时间#省#市#lat#lng
            val arr = lastLocationSp.split("#")
            // The fields are read by position, in the order updateLocation writes them.
            val timePoint = arr[0].toLong()
            val province = arr[1]
            val cityName = arr[2]
            val latitude = arr[3].toDouble()
            val longitude = arr[4].toDouble()

            Log.e(TAG, "定位错误:dealLocationError-" + lastLocationSp + ",isToday-" + TimeUtils.isToday(timePoint))
            if (TimeUtils.isToday(timePoint)) {
                updateLocation(latitude, longitude, province, cityName)
                return
            }
        }

        Log.e(TAG, "定位错误:dealLocationError-" + reqLocationSuccess.value + "," + this.value + "," + lastLocationSp)
        getLocationByIpByAmap()
    }

    /**
     * Created lazily so that the client, which registers it, and the object initialise in the
     * order first use demands.
     */
    private val mLocationListener by lazy {
        AMapLocationListener { amapLocation ->
            Log.e(TAG, "AMapLocationListener:" + MeetYouApplication.gson.toJson(amapLocation))

            // Cleared before the result is handled, so a failure path can be followed by a new
            // reqLocation.
            isInReq = false
            // An error code of 0 is the only case treated as a valid fix; a null location or any
            // other code takes the error path.
            if (amapLocation != null && amapLocation.errorCode == 0) {
                val city = amapLocation.city
                val province = amapLocation.province
                val lat = amapLocation.latitude
                val lng = amapLocation.longitude

                updateLocation(lat, lng, province, city)
            } else {
                dealLocationError()
                Toast.makeText(MeetYouApplication.instance, "定位错误，建议打开定位，或更换WiFi，或使用数据流量", Toast.LENGTH_SHORT).show()
                Log.e(TAG, "定位错误:${amapLocation?.locationDetail}")
            }
        }
    }

    /**
     * Sets the location from a typed city name by forward geocoding; a result replaces the current
     * location and is saved like an IP fix.
     */
    fun getLatlngByCityName(cityName: String) {
        val geocodeSearch = GeocodeSearch(MeetYouApplication.instance)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            /**
             * 地址转经纬度回调
             */
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                // Only result code 1000 is handled; any other code is ignored without a message.
                if (rCode == 1000) {
                    val addressList = result?.geocodeAddressList
                    // When there are several matches, only the first address is used.
                    if (addressList != null && addressList.size > 0) {
                        //数据转换成经度和纬度

                        val geocodeAddress = addressList[0]

                        val latitude = geocodeAddress.latLonPoint.latitude
                        val longititude = geocodeAddress.latLonPoint.longitude
                        val province = geocodeAddress.province
                        val city = geocodeAddress.city
                        val replaceCity = replaceCity(city)
                        Log.e(
                            TAG, "地理编码:" + geocodeAddress.adcode
                                    + ",纬度latitude:" + latitude + ",经度longititude:" + longititude
                                    + ",province:" + province + ",city:" + replaceCity
                        )
                        updateLocation(latitude, longititude, province, replaceCity, true)
                    } else {
                        Toast.makeText(MeetYouApplication.instance, "地址名出错", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onRegeocodeSearched(p0: RegeocodeResult?, rCode: Int) {
            }
        })
        geocodeSearch.getFromLocationNameAsyn(
            GeocodeQuery(cityName.trim(), "29")
        ) // 发起异步地理编码请求
    }

    /**
     * Reports whether the latest attempt produced a location: true after an accepted change in
     * updateLocation, false after a failed IP lookup, denial handling or doDestroy.
     */
    val reqLocationSuccess = MutableLiveData<Boolean>()

    /** Where the position is asked by the network address when the device has none: a setting. */
    var ipLocationUrl = "https://restapi.amap.com/v3/ip?output=json&key=YOUR_AMAP_API_KEY"

    /**
     * Last-resort lookup from the device's public address; a bad status or a missing rectangle
     * ends with the success flag set to false.
     */
    private fun getLocationByIpByAmap() {
        fun realLocationFail(it: String) {
            reqLocationSuccess.postValue(false)
            LogCat.e("定位错误:getLocationByIpByAmap-" + reqLocationSuccess.value + "," + this.value + "," + it, TAG)
        }

        fullUrlHttp {
            url = ipLocationUrl
            method = "get"
            IS_SHOW_MSG = false
            isNeedHeader = false

            onResponse {
                val json = JSONObject(it)
                if (json.optInt("status") != 1) {
                    realLocationFail(it)
                    return@onResponse
                }
                val province = json.optString("province")
                val city = json.optString("city")
                val rectangle = json.optString("rectangle")
                val adcode = json.optString("adcode")

                // 118.031353,38.276578;118.035543,38.273868
                // 经度1 纬度1; 经度2 纬度2
                // A lookup without a rectangle (an address it doesn't know) fails the same way.
                if (!rectangle.contains(",")) {
                    realLocationFail(it)
                    return@onResponse
                }

                // The first corner of the rectangle becomes the location: for
                // "118.031353,38.276578;118.035543,38.273868", lng is 118.031353 and lat is
                // 38.276578.
                val group1 = rectangle.split(";")[0]
                val lng = group1.split(",")[0]
                val lat = rectangle.split(";")[0].split(",")[1]

                val processLat = lat.toDouble()
                val processLng = lng.toDouble()

                updateLocation(processLat, processLng, province, city, true)
            }
        }
    }

    /**
     * Needs a living foreground activity for the permission dialogs; with none, the request flag
     * is cleared and nothing happens.
     */
    fun reqLocation() {
        if (isInReq) return
        isInReq = true

        val lastAty = MeetYouApplication.instance.lastAty
        if (lastAty == null) {
            isInReq = false
            return
        }
        if (lastAty.isFinishing || lastAty.isDestroyed) {
            isInReq = false
            return
        }

        try {
            PermissionX.init(lastAty)
                .permissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    dealLocationError()
                    scope.showRequestReasonDialog(deniedList, "定位是核心功能，不授予定位权限，将会十分影响用户体验，请授予相关权限", "确定", "取消")
                }.onForwardToSettings { scope, deniedList ->
                    dealLocationError()
                    scope.showForwardToSettingsDialog(deniedList, "您需要在应用设置中，手动打开定位权限", "确定", "取消")
                }.request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // The client is set to one-shot mode, so the listener fires once and
                        // clears isInReq.
                        client.startLocation()
                        Log.e(TAG, "定位中")
                    } else {
                        isInReq = false
                        dealLocationError()
                        Toast.makeText(MeetYouApplication.instance, "必要定位权限被禁止，部分功能不可用", Toast.LENGTH_SHORT).show()
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
            isInReq = false
        }
    }

    /**
     * True only when a city name is held and the latest request reported success.
     */
    fun hasSuccessValue(): Boolean {
        return locationCityName.isNotEmpty() && reqLocationSuccess.value == true
    }

    /**
     * Cancels all notifications from the cached manager, which exists only after buildNotification
     * has run on Android O or later.
     */
    private fun closeLocation() {
        isInReq = false
        client.stopLocation()
        client.disableBackgroundLocation(true)
        notificationManager?.cancelAll()
    }

    /**
     * 重置定位数据并停止定位
     */
    fun doDestroy() {
        CommonInfo.lat = 0.0
        CommonInfo.lng = 0.0

        isInReq = false

        setLocationCityName("")
        reqLocationSuccess.postValue(false)

        postValue("")

        closeLocation()
    }

    override fun onActive() {
        super.onActive()
        // A known city suppresses a new request; doDestroy clears the city so the next activation
        // asks again.
        if (CommonInfo.city.isBlank()) {
            reqLocation()
        }
        Log.e(TAG, "onActive")
    }

    override fun onInactive() {
        super.onInactive()
        Log.e(TAG, "onInactive")
    }

    /**
     * Builds the "running in background" notification; on Android O and later it first makes sure
     * the channel named by the package exists.
     */
    private fun buildNotification(ctx: Context): Notification {
        val builder: Notification.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建NotificationManager
            if (notificationManager == null) {
                notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            // 设置notification的渠道ID和渠道名
            val channelId = ctx.packageName
            if (!isCreateChannel) {
                // 通过channelId，和对应的渠道名字来新建一个通道
                // 后面两个参数就是设置该通道的名字和重要级别
                val notificationChannel = NotificationChannel(
                    channelId,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT
                )

                // 设置通道的详细信息
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.BLUE
                // 是否显示角标
                notificationChannel.setShowBadge(true)
                notificationManager!!.createNotificationChannel(notificationChannel)
                isCreateChannel = true
            }
            // 新建通知的构造器
            builder = Notification.Builder(ctx, channelId)
        } else {
            builder = Notification.Builder(ctx)
        }

        builder
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(ctx.resources.getString(R.string.app_name))
            .setContentText("正在后台运行")
            .setWhen(System.currentTimeMillis())

        // Before JELLY_BEAN the builder has no build(), so the notification field is read instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.build()
        } else {
            builder.notification
        }
    }

    /**
     * The client is set up with caching off, high-accuracy mode, a single fix per start and Wi-Fi
     * scanning on.
     */
    private val client by lazy {
        AMapLocationClient(MeetYouApplication.instance).apply {
            setLocationOption(
                AMapLocationClientOption().apply {
                    isLocationCacheEnable = false
                    locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    isOnceLocation = true
                    isWifiScan = true
                })
            setLocationListener(mLocationListener)
        }
    }
}
