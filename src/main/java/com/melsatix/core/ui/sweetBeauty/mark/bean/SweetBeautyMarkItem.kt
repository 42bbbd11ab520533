/*
 * Models one mark entry read through Gson. The JSON keys pname, cityname and adname map to
 * camel-case properties, and dataType defaults to 1.
 */
package com.melsatix.core.ui.sweetBeauty.mark.bean

import com.google.gson.annotations.SerializedName

data class SweetBeautyMarkItem(
    val type:Int ,
    val typeCode:String,
    val gdCode:String,
    val name:String,
    val photo:String,
    val lat:Double,
    val lng:Double,
    val distance:Long,
    @SerializedName("pname") val pName:String,
    @SerializedName("cityname") val cityName:String,
    @SerializedName("adname") val adName:String,
    val address:String,
    val info:Info,
    val dataType: Int? = 1
)
