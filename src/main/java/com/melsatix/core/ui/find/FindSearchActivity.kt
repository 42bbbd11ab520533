/*
 * Lists the places of one kind around a city, narrowed by a typed keyword. onCreate first puts the
 * "city" extra into the view model, so any load started by the cityChange observer or by
 * onTabChange(3) reads that city. It then builds the Compose screen, which reads showType and
 * fullDataList as state. Each keystroke stores the keyword and reloads, each tab tap changes the
 * type, and the city picker opens from the top bar's right text. A tapped place opens FgtSpotMark
 * through AtyContainer.
 */
package com.melsatix.core.ui.find

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.AtyContainer
import com.melsatix.core.R
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.InputEditText
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.sweetBeauty.mark.FgtSpotMark
import com.melsatix.core.viewmodel.FindSearchViewModel
import com.melsatix.core.viewmodel.FindSearchViewModelFactory
import solbevel.solution.fragmentation_kt.SupportActivity

/**
 * 搜索地点: the places of a kind in the city (extra "city"), found by a word; the city can be changed, and a
 * place opens its check-in page.
 */
class FindSearchActivity : SupportActivity() {

    private val findSearchViewModel: FindSearchViewModel by viewModels { FindSearchViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty city rather than null.
        findSearchViewModel.city = intent.getStringExtra("city").orEmpty()
        // Every city change from the picker reloads the list. The observer is tied to this
        // activity, so deliveries stop once it is destroyed.
        findSearchViewModel.cityChange.observe(this) { findSearchViewModel.getListData() }
        // Types are KINDS index + 1, so 3 opens on 景点 (index 2).
        findSearchViewModel.onTabChange(3)
        setContent {
            TintStatusBar(Color.White, this) {
                Scaffold(topBar = {
                    WTopBar(title = "搜索地点", leftClick = { finish() }, rightStr = findSearchViewModel.city,
                        rightClick = { findSearchViewModel.showCity(this@FindSearchActivity) })
                }, backgroundColor = Color.White) {
                    // Kept with remember, the typed text survives recomposition but not recreation
                    // of the activity.
                    val keywords = remember { mutableStateOf("") }
                    // Both values are null until the LiveData first emits; a null type highlights
                    // no tab.
                    val type by findSearchViewModel.showType.observeAsState()
                    val places by findSearchViewModel.fullDataList.observeAsState()
                    Column(Modifier.fillMaxSize()) {
                        // Modifier order matters here. The outer 16.dp padding is a margin outside
                        // the rounded grey pill, and the inner padding sits inside it around the
                        // text. On each change a blank text sets keywords to null, so spaces alone
                        // do not filter, and every keystroke starts getListData.
                        InputEditText(keywords.value, Modifier.fillMaxWidth().padding(16.dp).clip(RoundedCornerShape(20.dp))
                            .background(ThemeColor.divider).padding(horizontal = 16.dp, vertical = 8.dp),
                            onValueChange = {
                                keywords.value = it
                                findSearchViewModel.keywords = it.ifBlank { null }
                                findSearchViewModel.getListData()
                            }, textStyle = TextStyle(fontSize = 15.sp), hint = "搜索地点")
                        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                            // The tab at index i selects type i + 1, so 酒吧 (index 1) sends 2 and
                            // is coloured appColor while showType is 2.
                            KINDS.forEachIndexed { index, kind ->
                                Text(kind, Modifier.weight(1f).clickable { findSearchViewModel.onTabChange(index + 1) }.padding(8.dp),
                                    color = if (type == index + 1) ThemeColor.appColor else ThemeColor.txtGray, fontSize = 15.sp)
                            }
                        }
                        // Only a loaded, empty list shows EmptyPage; null, before the first load,
                        // shows nothing.
                        if (places?.isEmpty() == true) EmptyPage()
                        LazyColumn {
                            // orEmpty lets a null list render as no rows.
                            items(places.orEmpty()) { place ->
                                Row(Modifier.fillMaxWidth().clickable { AtyContainer.start(FgtSpotMark.newInstance(place)) }.padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically) {
                                    NetworkImage(place.photo, Modifier.size(56.dp).clip(RoundedCornerShape(6.dp)),
                                        placeHolder = R.drawable.icon_see_img_holder)
                                    Spacer(Modifier.width(12.dp))
                                    // weight(1f) gives the name and address all the width left,
                                    // keeping the distance at the row's right end.
                                    Column(Modifier.weight(1f)) {
                                        Text(place.name, color = ThemeColor.txtBlack, fontSize = 16.sp)
                                        Spacer(Modifier.height(4.dp))
                                        // One line keeps long addresses from making rows taller.
                                        Text(place.address, color = ThemeColor.txtGray, fontSize = 12.sp, maxLines = 1)
                                    }
                                    Text(place.km, color = ThemeColor.txtGray, fontSize = 12.sp)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: a kind's position + 1 is the type sent to onTabChange.
     */
    companion object {
        /** The kinds of place, by their type 1 to 5. */
        private val KINDS = listOf("住宿", "酒吧", "景点", "学校", "美食")
    }
}
