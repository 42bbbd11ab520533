/*
 * The publish popup's forms: a work trip, a journey and an outing together, each a place, a day and (for an
 * outing) a budget, published as an invitation others may join.
 */
package com.melsatix.core.ui.find

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsatix.core.bean.Province
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.InputEditText
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.TimeUtil
import com.melsatix.core.viewmodel.InvitationViewModel
import com.melsatix.core.viewmodel.InvitationViewModelFactory
import solbevel.solution.fragmentation_kt.SupportActivity
import java.util.Calendar

/** A row of a form: its label and value; a tap chooses the value. */
@Composable
private fun FormRow(label: String, value: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp)) {
        Text(label, color = ThemeColor.txtGray, fontSize = 13.sp)
        Text(value.ifBlank { "请选择" }, color = if (value.isBlank()) ThemeColor.txtGray else ThemeColor.txtBlack, fontSize = 17.sp)
    }
    Spacer(Modifier.fillMaxWidth().height(1.dp).background(ThemeColor.divider))
}

/** Picks a city: one of [cities] when given, else any city of the country. */
internal fun Activity.pickCity(cities: List<String>?, picked: (String) -> Unit) {
    if (!cities.isNullOrEmpty()) {
        PopUtil.createOptionsPicker(this, "选择城市", OnOptionsSelectListener { i, _, _, _ -> picked(cities[i]) }, cities).show()
        return
    }
    val provinces = SupportUtil.readCityJson()
        ?.let { Gson().fromJson<List<Province>>(it, object : TypeToken<List<Province>>() {}.type) } ?: return
    PopUtil.createOptionsPicker(this, "选择城市", OnOptionsSelectListener { i, j, _, _ -> picked(provinces[i].item[j].name) },
        provinces.map { it.name }, provinces.map { p -> p.item.map { it.name } }).show()
}

/** Picks a day from today to a year on. */
internal fun Activity.pickDay(picked: (String) -> Unit) {
    PopUtil.createTimerPicker(this, OnTimeSelectListener { date, _ -> picked(TimeUtil.dateToString(date)) }, "选择日期",
        Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance().apply { add(Calendar.YEAR, 1) }).show()
}

/**
 * An invitation form: [title], an [icon] when it has one, the [kind] among [kinds] when asked, the place (from
 * [cities]), the day and, when [withBudget], the budget; [publish] gets the place, the day and the budget.
 */
@Composable
internal fun Activity.InvitationForm(
    title: String, cities: List<String>?, withBudget: Boolean, icon: Int = 0,
    place: MutableState<String>, kinds: List<String> = emptyList(), kind: MutableState<Int>? = null,
    publish: (String, String, String) -> Unit
) {
    val day = remember { mutableStateOf("") }
    val budget = remember { mutableStateOf("") }
    TintStatusBar(Color.White, this) {
        Scaffold(topBar = { WTopBar(title = title, leftClick = { finish() }) }, backgroundColor = Color.White) {
            Column(Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
                if (icon != 0) Image(painterResource(icon), null, Modifier.padding(top = 16.dp).size(56.dp))
                if (kind != null) FormRow("类型", kinds.getOrElse(kind.value - 1) { "" }) {
                    PopUtil.createOptionsPicker(this@InvitationForm, "类型", OnOptionsSelectListener { i, _, _, _ -> kind.value = i + 1 }, kinds).show()
                }
                FormRow("地点", place.value) { pickCity(cities) { place.value = it } }
                FormRow("日期", day.value) { pickDay { day.value = it } }
                if (withBudget) {
                    Text("预算(元，不填为不限)", Modifier.padding(top = 14.dp), color = ThemeColor.txtGray, fontSize = 13.sp)
                    InputEditText(budget.value, Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        onValueChange = { v -> budget.value = v.filter { it.isDigit() }.take(6) },
                        textStyle = TextStyle(fontSize = 17.sp), hint = "不限")
                }
                Spacer(Modifier.height(40.dp))
                Box(
                    Modifier.fillMaxWidth().height(48.dp).clip(RoundedCornerShape(24.dp)).background(ThemeColor.appColor)
                        .clickable { publish(place.value, day.value, budget.value.ifBlank { "0" }) },
                    contentAlignment = Alignment.Center
                ) { Text("发布", color = Color.White, fontSize = 17.sp) }
            }
        }
    }
}

/** A publish form's screen: its view model closes it once published. */
abstract class InvitationFormActivity : SupportActivity() {
    protected val invitationViewModel: InvitationViewModel by viewModels { InvitationViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        invitationViewModel.published.observe(this) { if (it) finish() }
    }
}

/** 出差: a work trip to a city, which others may ask to go along on. */
class OutWorkSelectActivity : InvitationFormActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val place = remember { mutableStateOf("") }
            InvitationForm("出差", null, false, place = place) { city, day, _ ->
                invitationViewModel.publish(1, 0, city, day, "0")
            }
        }
    }
}

/** 旅行: a journey to a city, which others may ask to join. */
class TravelTargetActivity : InvitationFormActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val place = remember { mutableStateOf("") }
            InvitationForm("旅行", null, false, place = place) { city, day, _ ->
                invitationViewModel.publish(2, 0, city, day, "0")
            }
        }
    }
}

/** An outing together of a kind (extras name, type, icon), in the city or one of the cities given. */
class TogetherStrollActivity : InvitationFormActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cities = intent.getStringArrayExtra("citys")?.filter { it.isNotBlank() }
        setContent {
            val place = remember { mutableStateOf(intent.getStringExtra("city") ?: CommonInfo.city) }
            InvitationForm(intent.getStringExtra("name") ?: "邀约", cities, true, intent.getIntExtra("icon", 0), place) { city, day, budget ->
                invitationViewModel.publish(3, intent.getIntExtra("type", 0), city, day, budget, intent.getStringExtra("name").orEmpty())
            }
        }
    }
}
