/*
 * Exposes a set of suspend network calls for routes, city spots and travel addresses, held as one
 * lazily created shared instance. Each method forwards its arguments to a single IApi call and
 * returns that call's result unchanged.
 */
package com.melsatix.core.ui.sweetBeauty

import com.melsatix.core.bean.FindSearch
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.data.net.IApi
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadAddress
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean
import com.melsatix.core.viewmodel.InjectorFactory

class SweetBeautyRepository private constructor(private val iApi: IApi) {

    /**
     * The no-argument constructor gets the API from InjectorFactory, so getInstance takes no
     * parameters.
     */
    private constructor(): this(InjectorFactory.provideApi()) {}

    companion object {
        @Volatile
        private var instance: SweetBeautyRepository? = null

        /**
         * Double-checked locking: the volatile field is read without a lock first, then checked
         * again inside synchronized so racing first callers create only one instance.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: SweetBeautyRepository().also { instance = it }
        }
    }

    suspend fun getRoute(page: Int): BaseResponse<MutableList<RoadMapListBean.RoadMapListData>> =
        iApi.sweetBeautyGetRoute(page)

    suspend fun getRouteByUid(user:String,page: Int): BaseResponse<MutableList<RoadMapListBean.RoadMapListData>> =
        iApi.getRouteByUid(user,page)

    suspend fun routeJoin(rid: String): BaseResponse<Any> =
        iApi.sweetBeautyRouteJoin(rid)


    suspend fun routePraise(route: String): BaseResponse<Any> =
        iApi.sweetBeautyRoutePraise(route)

    suspend fun deleteRoute(route: String): BaseResponse<Any> =
        iApi.sweetBeautyDeleteRoute(route)

    suspend fun addRoute(route: String): BaseResponse<Any> =
        iApi.sweetBeautyAddRoute(route)

    suspend fun getCitySpot(city: String,page: Int): BaseResponse<MutableList<FindSearch>> =
        iApi.sweetBeautyGetCitySpot(city,page)


    /**
     * Unlike its siblings, this returns the bare list rather than a BaseResponse wrapper.
     */
    suspend fun getTravelAddress(): MutableList<RoadAddress> =
        iApi.sweetBeautyTravelAddress()


}
