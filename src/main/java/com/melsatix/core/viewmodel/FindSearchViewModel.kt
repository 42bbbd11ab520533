/*
 * Loads paged lists of places and of sweet beauty mark items for a chosen city, and lets the user
 * pick that city. Both loaders share one page counter, the hasMore flag and the refresh and
 * loading flags. A refresh asks for page 1, and a load-more asks for the current page plus one.
 * Each result is published twice: once as a LoadData holding only the fetched page, and once as an
 * accumulated full list. Picking a city in either picker sets city and raises cityChange, and the
 * screen reacts to that flag.
 */
package com.melsatix.core.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsatix.core.bean.FindSearch
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.Province
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.CommonRepository
import com.melsatix.core.data.FindRepository
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.sweetBeauty.mark.bean.SweetBeautyMarkItem
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindSearchViewModel constructor(
    private val findRepository: FindRepository,
    private val commonRepository: CommonRepository
) : BaseLoadingViewModel() {

    var keywords: String? = null
    var invCitys: List<String>? = null
    var startType = 0
    var type = 0

    var isRoute = 1

    var city = ""

    /**
     * Last page that loaded successfully; page is private, so only the two loaders advance it.
     */
    val currentPage: Int
        get() = page
    private var page = 1
    val cityChange = MutableLiveData<Boolean>()
    /**
     * Turns false whenever a response carries errCode 3, whether the call succeeded or failed.
     */
    var hasMore = MutableLiveData<Boolean>(true)
    var showType = MutableLiveData<Int>()

    //数据处理
    val refreshState = MutableLiveData<Boolean>(false)
    val loadingState = MutableLiveData<Boolean>(false)
    val sweetDataList = MutableLiveData<LoadData<List<SweetBeautyMarkItem>>>()
    val sweetFullDataList = MutableLiveData<List<SweetBeautyMarkItem>>()
    val dataList = MutableLiveData<LoadData<List<FindSearch>>>()
    val fullDataList = MutableLiveData<List<FindSearch>>()
    /**
     * Passed unchanged as the last argument of sweetBeautyMarkList; nothing in this class changes
     * it.
     */
    var getNum=0

    fun getSweetBeautyMarkList(loadMore: Boolean = false, categoryType: Int? = null) {
        // With no city, no request is made and neither loading flag is raised.
        if (city.isBlank()) return
        if (loadMore) {
            loadingState.postValue(true)
        } else {
            refreshState.postValue(true)
        }
        // Before isFinish() is true, every call sets the full-screen state; afterwards only a
        // refresh changes uiState, and a load-more shows progress through loadingState alone.
        if (!isFinish()) {
            uiState.value = 1
        } else if (!loadMore) {
            uiState.value = 8
        }
        // Example: after page 2 has loaded, a load-more asks for page 3; if that fails, page stays
        // 2, so the next load-more asks for page 3 again.
        val nextPage = if (loadMore) currentPage + 1 else 1
        viewModelScope.launch {
            val masterData =
                catch { findRepository.sweetBeautyMarkList(city, CommonInfo.lat, CommonInfo.lng, nextPage,getNum) }
            // Set before the success check, so a failed response can also end paging.
            hasMore.value = masterData.errCode != 3
            if (masterData.getSuccess(true)) {
                page = nextPage
                // The category is stored only after a successful load.
                categoryType?.let {
                    showType.value = it
                }
                val data = masterData.data ?: ArrayList()
                val loadData = LoadData(loadMore, data)
                sweetDataList.postValue(loadData)
                if (!isFinish()) {
                    uiState.value = 6
                } else {
                    uiState.value = 9
                }
                if (loadMore) {
                    // Builds a new list instead of changing the current value, e.g. 20 stored
                    // items plus 10 fetched posts a list of 30.
                    val temp = arrayListOf<SweetBeautyMarkItem>()
                    temp.addAll(sweetFullDataList.value ?: arrayListOf())
                    temp.addAll(data)
                    sweetFullDataList.postValue(temp)
                } else {
                    // The old list is replaced, not cleared in place under a list that still
                    // draws it.
                    sweetFullDataList.value = arrayListOf()
                    sweetFullDataList.postValue(data)
                }
            } else {
                toast(masterData.msg)
                when {
                    isFinish() -> {
                        if (!loadMore) {
                            uiState.value = 9
                        } else {
                            // When a load-more fails after the first load, the failure goes out as
                            // a LoadData with no data and a third argument of 1, and uiState is
                            // left as it is.
                            sweetDataList.value = LoadData(loadMore, null, 1)
                        }
                    }
                    else -> {
                        uiState.value = masterData.uiStatus
                    }
                }
                // The stored items are posted again as a fresh copy, so observers get an emission
                // even though nothing changed.
                val temp = arrayListOf<SweetBeautyMarkItem>()
                temp.addAll(sweetFullDataList.value ?: arrayListOf())
                sweetFullDataList.postValue(temp)
            }
            // Clears the same flag that was raised at the start.
            if (loadMore) {
                loadingState.postValue(false)
            } else {
                refreshState.postValue(false)
            }
        }
    }

    /**
     * Follows the same steps as getSweetBeautyMarkList, but calls placeList with a category type,
     * keywords and isRoute. It sets dataList synchronously, and on refresh it posts the new page
     * without emptying the list first.
     */
    fun getListData(loadMore: Boolean = false, categoryType: Int? = null) {
        if (city.isBlank()) return
        if (loadMore) {
            loadingState.postValue(true)
        } else {
            refreshState.postValue(true)
        }
        if (!isFinish()) {
            uiState.value = 1
        } else if (!loadMore) {
            uiState.value = 8
        }
        val nextPage = if (loadMore) currentPage + 1 else 1
        viewModelScope.launch {
            val masterData = catch {
                // Needs either categoryType or an existing showType value; this local type shadows
                // the class's type field.
                val type = categoryType ?: showType.value!!
                findRepository.placeList(city, CommonInfo.lat, CommonInfo.lng, type, keywords, nextPage, isRoute)
            }
            hasMore.value = masterData.errCode != 3
            if (masterData.getSuccess(true)) {
                page = nextPage
                categoryType?.let {
                    showType.value = it
                }
                val data = masterData.data ?: ArrayList()
                val loadData = LoadData(loadMore, data)
                if (!isFinish()) {
                    uiState.value = 6
                } else {
                    uiState.value = 9
                }
                // Unlike sweetDataList, this is set directly on the main thread, before
                // fullDataList is posted.
                dataList.value = loadData

                if (loadMore) {
                    val temp = arrayListOf<FindSearch>()
                    temp.addAll(fullDataList.value ?: arrayListOf())
                    temp.addAll(data)
                    fullDataList.postValue(temp)
                } else {
                    fullDataList.postValue(data)
                }
            } else {
                toast(masterData.msg)
                when {
                    isFinish() -> {
                        if (!loadMore) {
                            uiState.value = 9
                        } else {
                            dataList.value = LoadData(loadMore, null, 1)
                        }
                    }
                    else -> {
                        uiState.value = masterData.uiStatus
                    }
                }
                val temp = arrayListOf<FindSearch>()
                temp.addAll(fullDataList.value ?: arrayListOf())
                fullDataList.postValue(temp)
            }
            if (loadMore) {
                loadingState.postValue(false)
            } else {
                refreshState.postValue(false)
            }
        }
    }

    /**
     * Province names, with each province's city names at the same index in citys; filled by
     * getCity or by showAllCity.
     */
    private var province: List<String>? = null
    private var citys: List<List<String>>? = null

    /**
     * Loads the city tree on the IO dispatcher. An exception is printed and dropped, which leaves
     * the earlier lists in place, and uiState is reset in either case.
     */
    fun getCity() {
        viewModelScope.launch {
            try {
                uiState.value = 8
                val body = withContext(Dispatchers.IO) {
                    commonRepository.getCity()
                }
                province = body.map {
                    it.name
                }
                citys = body.map {
                    it.item.map { City -> City.name }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                uiState.value = 9
            }
        }
    }

    private var pvCityOptions: OptionsPickerView<String>? = null
    private var pvInvCityOptions: OptionsPickerView<String>? = null

    /**
     * A non-null invCitys restricts the choice to a single-level list of those cities.
     */
    fun showCity(context: Context) {
        if (invCitys == null) {
            showAllCity(context)
        } else {
            showInvCity(context)
        }
    }

    /**
     * The picker is built once and cached, so later calls show the same picker with the list it
     * was built with.
     */
    private fun showInvCity(context: Context) {
        val invCityOptions = pvInvCityOptions
        if (invCityOptions == null) {
            PopUtil.createOptionsPicker(
                context, "选择城市", OnOptionsSelectListener { options1, _, _, _ ->
                    city = invCitys!![options1]
                    cityChange.value = true
                }, invCitys!!
            ).apply {
                show()
                pvInvCityOptions = this
            }
        } else {
            invCityOptions.show()
        }
    }

    private fun showAllCity(context: Context) {
        // The bundled JSON is read only when province is still null, for example when getCity has
        // not finished or has failed.
        if (province == null) {
            val cityJson = SupportUtil.readCityJson()
            cityJson
                ?: run {
                    toast("城市数据加载失败")
                    return
                }

            // The TypeToken subclass keeps the generic List<Province> type, which Gson needs to
            // build Province objects.
            Gson().fromJson<List<Province>>(cityJson, object : TypeToken<List<Province>>() {}.type).apply {
                province = this.map {
                    it.name
                }
                citys = this.map {
                    it.item.map { City -> City.name }
                }
            }
        }
        val cityOptionsP = pvCityOptions
        if (cityOptionsP == null) {
            PopUtil.createOptionsPicker(context, "选择城市",
                OnOptionsSelectListener { options1, option2, _, _ ->
                    val sel = citys?.get(options1)?.get(option2)
                    if (sel == null) {
                        toast("选择城市失败")
                        return@OnOptionsSelectListener
                    }
                    city = sel
                    cityChange.value = true
                },
                province!!,
                citys
            ).apply {
                show()
                pvCityOptions = this
            }
        } else {
            cityOptionsP.show()
        }
    }

    /**
     * Tapping the current tab again does nothing. Any other tab stores the type and reloads page 1
     * with it.
     */
    fun onTabChange(type: Int) {
        val currentType = showType.value
        if (currentType != null && type == currentType) return
        showType.value = type
        getListData(false, type)
    }

    /**
     * Reloads from page 1, using the current showType as the category.
     */
    override fun netLoad() {
        getListData()
    }

}
