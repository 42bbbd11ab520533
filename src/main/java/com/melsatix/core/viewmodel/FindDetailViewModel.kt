/*
 * Loads a place's detail and its paged user list through FindRepository, and submits a mark for
 * that place. Callers set the place fields (coordinates, type, gdCode, names, address) before
 * calling getDetail or mark. getDetail either restarts at page 1 or fetches the next page and
 * appends to fullDataList. mark reloads the detail on success and posts an EventBus close signal;
 * failures go to notInPlace or markTooMany. netLoad reruns a first-page load.
 */
package com.melsatix.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.bean.FindDetail
import com.melsatix.core.bean.FindUserInfo
import com.melsatix.core.bean.LoadData
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.FindRepository
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.MarkUtil
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.launch

class FindDetailViewModel(val findRepository: FindRepository) : BaseLoadingViewModel() {

    var lat = 0.0
    var lng = 0.0
    var type = 0
    private var page = 1
    val data = MutableLiveData<LoadData<FindDetail>>()
    val notInPlace = MutableLiveData<String>()
    var name = ""
    var address = ""
    var distance = ""
    var bg = ""
    var pName = ""
    var cityName = ""
    var adName = ""
    var gdCode = ""
    val mapUrl = MutableLiveData<String>("")
    //刷新
    val refreshState = MutableLiveData<Boolean>(false)
    //加载
    val loadingState = MutableLiveData<Boolean>(false)

    val fullDataList = MutableLiveData<MutableList<FindUserInfo>>()
    val markTooMany = MutableLiveData<String>("")

    fun getDetail(loadMore: Boolean = false) {
        if (loadMore) {
            loadingState.postValue(true)
        } else {
            refreshState.postValue(true)
        }
        // page is only advanced after a successful response, so a failed load-more retries the
        // same page: with page 2, a load-more requests 3 and page stays 2 if it fails.
        val tempPage = if (loadMore) page + 1 else 1
        viewModelScope.launch {
            val result = catch {
                findRepository.findDetail(
                    gdCode, lat, lng, type, tempPage, adName, cityName,
                    name, pName, address
                )
            }
            if (result.getSuccess(true)) {
                // Turns escaped "\/" sequences into "/" before the URL is published to mapUrl.
                result.data!!.imageUrl = result.data!!.imageUrl.replace("\\/", "/")
                mapUrl.postValue(result.data!!.imageUrl)
                uiState.value = 6
                page = tempPage
                data.value = LoadData(loadMore, result.data!!)
                if (loadMore) {
                    val tempData = mutableListOf<FindUserInfo>()
                    // Builds a new list rather than mutating the current one, so observers get a
                    // fresh instance: 20 existing plus 10 returned gives 30.
                    tempData.addAll(fullDataList.value ?: mutableListOf())
                    tempData.addAll(result.data!!.userList)
                    fullDataList.postValue(tempData)
                } else {
                    // Empties the currently held list in place before replacing it with page 1's
                    // users.
                    fullDataList.value?.clear()
                    fullDataList.postValue(result.data!!.userList)
                }
            } else {
                toast(result.msg)
                if (!loadMore) {
                    // Only a first load with no earlier data sets state 3; a failed refresh keeps
                    // showing the previous content.
                    if (data.value == null) {
                        uiState.value = 3
                    }
                }
                // Reposts a copy of the unchanged list so observers still receive an update after
                // a failure.
                val tempData = mutableListOf<FindUserInfo>()
                tempData.addAll(fullDataList.value ?: mutableListOf())
                fullDataList.postValue(tempData)
            }
            if (loadMore) {
                loadingState.postValue(false)
            } else {
                refreshState.postValue(false)
            }
        }
    }


    fun mark() {
        viewModelScope.launch {
            val result = catch {
                findRepository.mark(
                    CommonInfo.lat,
                    CommonInfo.lng,
                    lat,
                    lng,
                    gdCode,
                    type,
                    name, address, pName, cityName, adName
                )
            }
            // Set whatever the outcome, before the result is inspected.
            uiState.value = 9
            if (result.getSuccess()) {
                toast(result.msg)
                getDetail()
                MarkUtil.setMarkSuccess()
                //标记成功，关闭页面
                EventBus.getInstance().with<Boolean>("event_mark_success_close_activity")
                    .postValue(true)
            } else if (result.errCode == 3) {
                // For error code 3, a data value of 1 goes to notInPlace with a toast; any other
                // value goes to markTooMany.
                if (result.data as? Int == 1) {
                    notInPlace.value = result.msg
                    toast(result.msg)
                } else {
                    markTooMany.postValue(result.msg)
                }

            } else {
                markTooMany.postValue(result.msg)
            }
        }
    }


    override fun netLoad() {
        getDetail()
    }

}
