/*
 * Holds relative endpoint paths that the request helpers append to baseUrl, plus absolute URLs
 * that are used as given.
 */
package com.melsatix.core.data.http

import com.melsatix.core.data.net.RetrofitFactory

object NetPath {
    const val addRoute=  "shell/v1/addRoute"
    const val fileUpload=  "fileUplode"
    const val deleteRoute=  "shell/v1/deleteRoute"
    const val getRoute=  "shell/v1/getRoute"
    const val getRouteByUid=  "shell/v1/getRouteByUid"
    const val routeJoin=  "shell/v1/routeJoin"
    const val routePraise=  "shell/v1/routePraise"
    const val getLocationByIpByAmap = "https://restapi.amap.com/v3/ip?output=json&key=YOUR_AMAP_KEY"//获取当前所在的地址信息
    const val userAgreement = "http://server.travelapp.example/Agreement/user.html"
    const val privacyAgreement = "http://server.travelapp.example/Agreement/privacy.html"

        /**
         * Read from RetrofitFactory.url once, when NetPath is first initialized.
         */
        val baseUrl =  RetrofitFactory.url
}
