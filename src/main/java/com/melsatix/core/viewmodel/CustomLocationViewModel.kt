/*
 * Loads the provinces, with their cities, through the common repository and offers them in a
 * two-level options picker. The city picked is passed by name to
 * LocationLiveData.getLatlngByCityName. showCity needs the list loaded first: until then it only
 * starts getCity and returns, so the picker opens on a later call.
 */
package com.melsatix.core.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melsatix.core.bean.Province
import com.melsatix.core.data.CommonRepository
import com.melsatix.core.utilities.LocationLiveData
import com.melsatix.core.utilities.PopUtil
import kotlinx.coroutines.launch

/**
 * Lets a member look around another city: the picked city becomes the location that the screens
 * follow.
 */
class CustomLocationViewModel(private val commonRepository: CommonRepository) : ViewModel() {

    private var provinces: List<Province>? = null

    fun getCity(context: Context) {
        viewModelScope.launch {
            runCatching { commonRepository.getCity() }
                .onSuccess { provinces = it }
                .onFailure { Toast.makeText(context, "城市数据加载失败", Toast.LENGTH_SHORT).show() }
        }
    }

    fun showCity(context: Context) {
        // A failed load leaves provinces null, so the next showCity tries the load again.
        val list = provinces ?: return getCity(context)
        PopUtil.createOptionsPicker(context, "选择城市", OnOptionsSelectListener { options1, option2, _, _ ->
            LocationLiveData.getLatlngByCityName(list[options1].item[option2].name)
        }, list.map { it.name }, list.map { province -> province.item.map { it.name } }).show()
    }
}
