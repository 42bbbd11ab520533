/*
 * Holds state for choosing cities from travel address data. getTravelData loads the addresses on
 * the IO dispatcher and resets the selection. search filters every loaded city name by substring.
 * updateCheckedLocation toggles cities, keeping at most ten. Most values are Compose MutableState,
 * but checkedLocation is a plain list, so its changes are seen only through lastCheckedTime, which
 * each toggle updates.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.os.SystemClock
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.ui.sweetBeauty.SweetBeautyRepository
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseCityVM : ViewModel() {
    val searchStr: MutableState<String> = mutableStateOf("")
    val searchList: MutableState<List<String>> = mutableStateOf(emptyList<String>())
    val checkedPos: MutableState<Int> = mutableStateOf(0)
    val checkedLocation: MutableList<String> = mutableListOf<String>()

    val lastCheckedTime: MutableState<Long> = mutableStateOf(0L)

    val smallList: MutableState<List<RoadAddress.RoadAddressListItem>> =
        mutableStateOf(emptyList<RoadAddress.RoadAddressListItem>())
    val travelData: MutableState<List<RoadAddress>> = mutableStateOf(emptyList<RoadAddress>())

    fun search(str: String) {
        searchStr.value = str
        viewModelScope.launch {
            // A hash set keeps each name once even when it appears under several addresses, but
            // the result order is not kept; an empty str matches every name.
            searchList.value = hashSetOf<String>().run {
                travelData.value.forEach { roadAddress ->
                    roadAddress.realList.forEach { roadAddressListItem ->
                        roadAddressListItem.list.forEach {
                            if (it.contains(str)) add(it)
                        }
                    }
                }
                toList()
            }

        }
    }

    fun updateCheckedLocation(location: String) {

        // A picked city is removed. Otherwise it is added only while fewer than ten are picked, so
        // the eleventh pick shows a toast instead.
        if (checkedLocation.contains(location)) checkedLocation.remove(location)
        else if (checkedLocation.size < 10) checkedLocation.add(location)
        else {
            Toast.makeText(
                MeetYouApplication.instance, "城市选择不得超过10个", Toast.LENGTH_SHORT
            ).show()
        }
        lastCheckedTime.value = SystemClock.uptimeMillis()
    }

    fun getTravelData() {
        viewModelScope.launch {

            // If the fetch fails, the coroutine ends and all existing state stays unchanged.
            val travelAddress = try {
                withContext(Dispatchers.IO) { SweetBeautyRepository.getInstance().getTravelAddress() }
            } catch (e: Exception) {
                return@launch
            }

            try {
                travelData.value = travelAddress
                checkedPos.value = 0

                // An empty result empties the small list too.
                smallList.value = travelData.value.getOrNull(0)?.realList ?: emptyList()

                // Clears earlier picks once new data is loaded; lastCheckedTime is not updated
                // here.
                checkedLocation.clear()
            } catch (e: Exception) {

            }
        }
    }


}
