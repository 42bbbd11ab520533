/*
 * Holds the nested details of a mark item, and every field defaults to empty or zero.
 */
package com.melsatix.core.ui.sweetBeauty.mark.bean

data class Info(
    val nick:String = "",
    val num:Int = 0,
    val count:Int = 0,
    val msg:String = "",
    val images:List<String> = listOf()
)
