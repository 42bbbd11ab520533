/*
 * Holds the state for a route list screen and a city spot picker. Pages are loaded from
 * SweetBeautyRepository inside viewModelScope and published through Compose state and LiveData.
 * getList and getListByUid share page, noMore, fullList and the refresh and load flags, so both
 * feeds write into the same list. A call without loadMore resets page to 0 and replaces the list,
 * while a loadMore call appends to it. Praise, join and delete act on items matched by user.group,
 * and getCitySpot keeps its own page counter and city.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.app.Activity
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.FindSearch
import com.melsatix.core.ui.sweetBeauty.SweetBeautyRepository
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.`catch`
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class RoadMapViewModel : ViewModel() {

    /**
     * 正在进行请求token
     */
    private var reqInProgress: Boolean = false

    /**
     * 下拉刷新
     */
    val refreshState = mutableStateOf(false)

    /**
     * 上拉加载more
     */
    val loadState = mutableStateOf(false)

    /**
     * Index of the next route page to request. It starts at 0 and advances by one only after a
     * successful, non-empty page.
     */
    var page = 0

    val noMore = mutableStateOf(false)

    val fullList = mutableStateOf<List<RoadMapListBean.RoadMapListData>>(listOf())

    /**
     * Set to false before each praise request and to true once the local counts have been flipped,
     * so observers can react to each completed toggle.
     */
    val praiseChange = mutableStateOf(false)

    /**
     * 发表攻略结果LiveData
     */
    val sendRoadResult = MutableLiveData<Boolean>(false)


    /**
     * Example: a refresh requests page 0; if it returns 10 items, page becomes 1, and the next
     * loadMore requests page 1 and appends its items. A null data field sets noMore and is handled
     * as an empty list. On failure the list and page are left untouched. In both cases the flag
     * raised at the start is cleared at the end.
     */
    fun getList(loadMore: Boolean = false) {
        viewModelScope.launch {
            if (!loadMore) {
                page = 0
            }
            if (loadMore) loadState.value = true else refreshState.value = true

            val response = `catch` { SweetBeautyRepository.getInstance().getRoute(page) }

            if (response.getSuccess()) {
                val newList = response.data ?: run {
                    noMore.value = true
                    listOf()
                }

                if (newList.isNotEmpty()) {
                    noMore.value = false
                    page++
                } else {
                    noMore.value = true
                }

                if (loadMore) {
                    // The items are copied into a new list and assigned, rather than the current
                    // value being mutated in place, so the state receives a new list.
                    val oldList = fullList.value.toMutableList()
                    oldList.addAll(newList)
                    fullList.value = oldList
                } else {
                    fullList.value = newList
                }

            } else {
                toast(response.msg)
            }

            if (loadMore) loadState.value = false else refreshState.value = false
        }
    }

    /**
     * Toggles praise locally after the server accepts it. An isPraiseYet above 0 counts as
     * praised. For example, praise 5 with isPraiseYet 0 becomes 6 with isPraiseYet 1, and a second
     * successful call returns it to 5 and 0.
     */
    fun doPraise(item: RoadMapListBean.RoadMapListData) {
        praiseChange.value = false
        viewModelScope.launch {
            val response = `catch` { SweetBeautyRepository.getInstance().routePraise(item.user.group) }
            if (response.getSuccess()) {
                val oldList = fullList.value
                val target = oldList.find { it.user.group == item.user.group }
                target?.user?.apply {
                    if (isPraiseYet > 0) {
                        isPraiseYet = 0
                        praise--
                    } else {
                        isPraiseYet = 1
                        praise++
                    }
                }
                // The matched item was changed in place, so the list is re-wrapped to give the
                // state a new list object. This also happens when no item matched.
                fullList.value = mutableListOf<RoadMapListBean.RoadMapListData>().apply { addAll(oldList) }
                praiseChange.value = true
            } else {
                toast(response.msg)
            }
        }
    }

    /**
     * On success only the callback runs. On failure the message text picks the outcome: the first
     * marker opens the normal VIP pay page with the message, the second opens DiamondVipActivity,
     * and anything else is toasted. The first matching branch wins if both markers appear.
     */
    fun doJoin(aty: Activity, item: RoadMapListBean.RoadMapListData, joinSuccess: () -> Unit) {
        viewModelScope.launch {
            val response = `catch` { SweetBeautyRepository.getInstance().routeJoin(item.user.group) }
            if (response.getSuccess()) {
                joinSuccess()
            }else{
                when {
                    response.msg.contains("认证会员")->{
                        PopUtil.createTextDialog(
                            aty ,
                            "升级",
                            "认证会员可增加报名次数",
                        ) { _, _ ->
                            SupportUtil.showNormalVipPayPage(aty, response.msg)
                        }.show()
                    }
                    response.msg.contains("钻石会员") ->{
                        PopUtil.createTextDialog(
                            aty ,
                            "升级",
                            "钻石会员可增加报名次数",
                        ) { _, _ ->
                            aty.startActivity<DiamondVipActivity>()
                        }.show()
                    }
                    else ->{
                        toast(response.msg)
                    }
                }
            }
        }
    }

    /**
     * reqInProgress makes a call return at once while an earlier one is still running. Unlike
     * getList, a failed request shows no toast and leaves the list unchanged. The flag is cleared
     * at the end after either outcome.
     */
    fun getListByUid(uid: String, loadMore: Boolean = false) {
        viewModelScope.launch {
            if (reqInProgress) return@launch
            reqInProgress = true

            if (loadMore) loadState.value = true else refreshState.value = true

            if (!loadMore) {
                page = 0
            }

            val response = `catch` { SweetBeautyRepository.getInstance().getRouteByUid(uid, page) }

            if (response.getSuccess()) {

                val newList = response.data ?: listOf()

                if (newList.isNotEmpty()) {
                    noMore.value = false
                    page++
                } else {
                    noMore.value = true
                }

                if (loadMore) {
                    val oldList = fullList.value.toMutableList()
                    oldList.addAll(newList)
                    fullList.value = oldList
                } else {
                    fullList.value = newList
                }

            }

            if (loadMore) loadState.value = false else refreshState.value = false

            reqInProgress = false

        }
    }

    /**
     * After the server confirms, every item whose user.group equals route is dropped from the
     * shown list.
     */
    fun delRoad(route: String) {
        viewModelScope.launch {
            val response = `catch` { SweetBeautyRepository.getInstance().deleteRoute(route) }
            if (response.getSuccess()) {
                fullList.value = mutableListOf<RoadMapListBean.RoadMapListData>().apply {
                    addAll(fullList.value.filter { it.user.group != route })
                }
            } else {
                toast(response.msg)
            }
        }
    }

    /**
     * Posts true on success. sendRoadResult starts false and is never set back to false here.
     */
    fun sendRoad(route: String) {
        viewModelScope.launch {
            val response = `catch` { SweetBeautyRepository.getInstance().addRoute(route) }
            if (response.getSuccess()) {
                sendRoadResult.postValue(true)
            } else {
                toast(response.msg)
            }
        }
    }

    // 上次添加的行程取值的城市
    private var lastSptCity = ""

    /**
     * 获取可用城市分页index
     */
    private var spotPage = 1

    /**
     * 没有更多景点了，还剩下空的。。。
     */
    var spotNoMore = mutableStateOf(false)

    /**
     * 城市景点列表
     */
    val citySpotList: MutableState<List<FindSearch>> = mutableStateOf(mutableListOf())

    /**
     * True while page 1 of the spots loads.
     */
    val spotRefresh = mutableStateOf(false)

    /**
     * True while a later spot page loads.
     */
    val spotLoad = mutableStateOf(false)

    /**
     * A city different from the last one resets the page to 1 and clears spotNoMore, so its first
     * call replaces the list. Example: after city A loaded pages 1 and 2 (spotPage 3), a call for
     * city B requests page 1 of B.
     */
    fun getCitySpot(city: String) {
        viewModelScope.launch {
            if (lastSptCity != city) {
                spotPage = 1
                spotNoMore.value = false
                lastSptCity = city
            }
            if (spotPage == 1) {
                spotRefresh.value = true
            } else {
                spotLoad.value = true
            }
            val response = `catch` { SweetBeautyRepository.getInstance().getCitySpot(city, spotPage) }
            if (response.getSuccess()) {
                val spotList = response.data ?: mutableListOf<FindSearch>()
                if (spotList.isEmpty()) {
                    spotNoMore.value = true
                    // An empty first page empties the list, so the previous city's spots go.
                    if (spotPage == 1) {
                        citySpotList.value = mutableListOf()
                    }
                } else {
                    val result = mutableListOf<FindSearch>().apply {
                        citySpotList.value.let {
                            // Page 1 replaces the list and later pages append to it. An empty later
                            // page leaves the list as it was.
                            if (spotPage != 1) {
                                addAll(it)
                            }
                        }
                        addAll(spotList)
                    }
                    citySpotList.value = result
                }
            } else {
                // A failed first page clears the list. A failure message containing the marker
                // text also marks that no more spots remain.
                if (spotPage == 1) {
                    citySpotList.value = mutableListOf()
                }
                if (response.msg.contains("没有更多数据")) {
                    spotNoMore.value = true
                }
            }
            if (spotPage == 1) {
                spotRefresh.value = false
            } else {
                spotLoad.value = false
            }
            // spotPage advances after every answered call, even an empty one; a failed page is asked
            // for again. Three answered calls for one city request pages 1, 2 and 3.
            if (response.getSuccess()) spotPage++
        }
    }

    /**
     * Uses the application instance as context, so a toast can be shown without holding a
     * reference to an Activity.
     */
    private fun toast(msg: String) {
        Toast.makeText(MeetYouApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }

}
