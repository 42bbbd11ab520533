/*
 * Loads a paged list of DynamicItem for the stored id from UserRepository and keeps two views of
 * it: dataList carries each page's result, and fullList accumulates every page loaded so far.
 * getData toggles refreshState or loadState around the request and advances page only when the
 * request succeeds. delDynamic removes an entry from fullList and posts its position to del,
 * setting uiState to 8 before the call and 9 after it.
 */
package com.melsatix.core.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melsatix.core.bean.DynamicItem
import com.melsatix.core.bean.LoadData
import com.melsatix.core.data.UserRepository
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.`catch`
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DynamicViewModel(private val userRepository: UserRepository) : BaseLoadingViewModel() {
    var page = 0
    val dataList = MutableLiveData<LoadData<List<DynamicItem>>>()

    var id = ""
    var areSelf=false
    var nick = ""
    var imageIcon = ""
    var uid = ""
    var chatKey = ""

    val refreshState = mutableStateOf(false)
    val loadState = mutableStateOf(false)
    val fullList = mutableStateOf<List<DynamicItem>>(ArrayList())
    val noMore = mutableStateOf(false)
    val del = MutableLiveData<Int>()


    fun getData(loadMore: Boolean = false) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (loadMore) {
                    loadState.value = true
                } else {
                    refreshState.value = true
                }
            }
            // A refresh always asks for page 0. Load more asks for the next page, but page is only
            // updated on success. For example, with page 2 a load more requests page 3, and if it
            // fails page stays 2.
            val tempPage = if (loadMore) page + 1 else 0
            val listData = `catch` { userRepository.dynamic(id, tempPage) }
            Log.e("他人动态返回值", Gson().toJson(listData) + "传参数" + id + "  " + tempPage)
            if (!isFinish()) {
                uiState.value = 6
            }
            if (listData.getSuccess(true)) {//请求成功
                page = tempPage
                val list = listData.data ?: arrayListOf()
                dataList.value = LoadData(loadMore, list)
                val temp = ArrayList<DynamicItem>()
                // Page 0 means a refresh, so the old items are replaced rather than appended to.
                if (page != 0) {
                    temp.addAll(fullList.value)
                }
                temp.addAll(list)
                fullList.value = temp
                // Only an empty load-more page marks the end, and noMore is never cleared here.
                if (loadMore && list.isEmpty()) {//加载更多，且没有剩余数据，那么为全部加载完成
                    noMore.value = true
                }
            } else {
                val temp = ArrayList<DynamicItem>()
                temp.addAll(fullList.value)
                fullList.value = temp
                if (loadMore) {//分页加载出错等同于全部加载完成
                    noMore.value = true
                }
                if (isFinish()) {
                    // An error result (no data, code 1) is posted only when isFinish() is true.
                    dataList.value = LoadData(loadMore, null, 1)
                }
                toast(listData.msg)
            }
            withContext(Dispatchers.Main) {
                if (loadMore) {
                    loadState.value = false
                } else {
                    refreshState.value = false
                }
            }
        }
    }


    override fun netLoad() {
        // Network reloads always restart from page 0.
        getData()
    }

    fun delDynamic(position:Int,id:String){
        viewModelScope.launch (){

            uiState.value=8
            val listData = `catch` { userRepository.delDynamic(id) }
            if (listData.getSuccess()) {//请求成功
                val allData=fullList.value
                val temp = ArrayList<DynamicItem>()
                // Every item whose id, as a string, equals the given id is dropped.
                temp.addAll(allData.filter { it.id.toString()!=id })
                fullList.value = temp
                del.value=position
            } else {
                toast(listData.msg)
            }
            uiState.value=9
        }
    }
}
