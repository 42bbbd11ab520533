/*
 * What the server tells every user alike: the places of the city picker and the ways to pay.
 */
package com.melsatix.core.data

import com.melsatix.core.data.net.IApi

class CommonRepository(private val api: IApi) {

    suspend fun getCity() = api.getCity()

    suspend fun getPayType() = api.getPayType()
}
