/*
 * Shows the diamond membership purchase screen: a header with the user's current membership, a
 * grid of plan cards, a list of member benefits and an upgrade button fixed at the bottom that
 * starts payment. One piece of Compose state, checkedItem, drives three things: which card is
 * highlighted, the index sent to the view model, and which plan's price doUpgrade charges. Payment
 * results come from two sources, the wx_pay_result key on EventBus and the view model's
 * paySuccess. Both are routed into paySuccess, which closes the screen on success. The EventBus
 * key is cleared in onDestroy.
 */
package com.melsatix.core.ui.vip

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.compose.custom.StaggeredGrid
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.VipDescViewModel
import solbevel.solution.ext.transparentStatusBar
import solbevel.solution.fragmentation_kt.SupportActivity

class DiamondVipActivity : SupportActivity() {
    /**
     * Created lazily through the factory on first access, which happens in onCreate when
     * paySuccess is observed. The same instance then supplies vipItems and handles setIndex, wxPay
     * and aliPay.
     */
    private val vipDescViewModel:VipDescViewModel by viewModels { vipDescViewModelFactory() }
    /**
     * One benefit row: res is the drawable id of the icon, name is the white title line and des is
     * the grey description line drawn by VipFuncItem.
     */
    private data class VipFunc(val res:Int,val name:String,val des:String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar()
        SupportUtil.mark(this, "page_show_count")
        /**
         * Observed with this activity as lifecycle owner. The same key and owner are passed to
         * clearKey in onDestroy.
         */
        EventBus.getInstance().withPay("wx_pay_result")
            .observe(this, Observer<Boolean> {
                paySuccess(it)
            })
        /**
         * Second result source; both observers call paySuccess, which ignores false, so either one
         * reporting true closes the screen.
         */
        vipDescViewModel.paySuccess.observe(this, Observer<Boolean> {
            paySuccess(it)
        })
        setContent {
            TintStatusBar(Color.Black, this, false) {
                // Content runs with the VipScaffoldContent instance as its receiver, inside a
                // Column under the status bar tint.
                Column { with(VipScaffoldContent(this@DiamondVipActivity)) { Content() } }
            }
        }
    }
    /**
     * Position in vipItems of the selected plan card. It starts at 1, so the second plan is
     * preselected and vipItems must hold at least two entries. As Compose state, writing it
     * recomposes Body and restarts its LaunchedEffect.
     */
    val checkedItem= mutableStateOf(1)

    private val funcList = listOf(
        VipFunc(R.drawable.sweat_beauty_icon_mine_vip_func_1,"获得行程攻略咨询次数",
            "每天赠送免费次数用向旅行者咨询攻略"),
        VipFunc(R.drawable.sweat_beauty_icon_mine_vip_func_2,"景点城市筛选",
            "解锁任意景点，了解更多经典信息"),
        VipFunc(R.drawable.sweat_beauty_icon_mine_vip_func_3,"无限制上传照片",
            "上传全部你想展示的照片"),
        VipFunc(R.drawable.sweat_beauty_icon_mine_vip_func_4,"报名计划行程",
            "每天赠送报名次数"),
        VipFunc(R.drawable.sweat_beauty_icon_mine_vip_func_5,"多行程发布",
            "增加每日发布行程次数"))

    @Composable
    fun Body(){
        // Keep the view model's selected plan in sync with the checked card
        LaunchedEffect(checkedItem.value) {
            // The grid position is translated to the plan's own index field. With checkedItem 1,
            // setIndex receives vipItems[1].index, not 1. The effect reruns only when the key
            // value changes.
            vipDescViewModel.setIndex(vipDescViewModel.vipItems[checkedItem.value].index)
        }
        val scrollState = rememberScrollState()
        // Two layers: the scrolling column, and the upgrade button drawn after it, so it stays
        // pinned to the bottom edge on top of the content.
        Box(modifier = Modifier
            .background(Color.Black)
            .fillMaxSize()) {
            Column(modifier = Modifier
                .verticalScroll(scrollState)) {
                Spacer(modifier = Modifier.height(10.dp))
                // Header card 89dp tall. The background image is stretched to fill it, and the
                // label and the two texts are placed over it by fixed start and top paddings
                // rather than by a layout.
                Box(modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .height(89.dp)
                    .fillMaxWidth()) {
                    Image(painter = painterResource(id = R.drawable.sweat_beauty_bg_mine_vip_des),
                        contentDescription = "vip_des",
                        modifier =Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds)
                    Image(painter = painterResource(id = R.drawable.sweat_beauty_icon_mine_vip_des_lable),
                        contentDescription = "vip_des",
                        modifier =Modifier
                        .padding(start = 39.dp, top = 26.5.dp)
                        .height(17.06.dp)
                        .width(70.99.dp),
                        contentScale = ContentScale.FillBounds)
                    Text(
                        "|  当前会员:${CommonInfo.userInfo?.vipTypeDesc}",
                        modifier = Modifier.padding(
                            start = 118.dp,
                            top = 29.5.dp
                        ),
                        color = ThemeColor.txtWhite,
                        fontSize = 11.sp
                    )
                    Text(
                        text = "${CommonInfo.userInfo?.vipTimeDesc}",
                        modifier = Modifier.padding(start = 39.dp, top = 58.dp),
                        color = ThemeColor.txtWhite,
                        fontSize = 13.sp
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                Text(text = "成为钻石会员，解锁全部功能，获得钻石会员特殊标志。",
                    modifier = Modifier
                        .padding(horizontal = 50.dp)
                        .fillMaxWidth(),
                    color = ThemeColor.txtWhite,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(25.dp))
                // Cards are emitted in vipItems order with their list position as index. That
                // position is what checkedItem is compared against and what SelectVipItemAction
                // receives.
                StaggeredGrid(modifier = Modifier.padding(horizontal =15.dp ),
                    rows = 3,
                    rowSpacing = 13.5.dp) {
                    vipDescViewModel.vipItems.forEachIndexed { index, vipItem ->
                        val selected = checkedItem.value == index
                        // Unselected cards get a border in the same colour as their background, so
                        // the outline shows only on the selected card while every card keeps the
                        // same modifier chain.
                        val myModifier = Modifier
                            .height(135.dp)
                            .background(Color(0xFF1E1E27), RoundedCornerShape(10.dp))
                            .border(
                                1.5.dp,
                                if (selected) ThemeColor.appColor else Color(0xFF1E1E27),
                                RoundedCornerShape(10.dp)
                            )
                            .clickable(onClick = SelectVipItemAction(this@DiamondVipActivity, index))
                        Box(modifier = myModifier) {
                            Column(modifier = Modifier.fillMaxSize(),
                                horizontalAlignment = Alignment.CenterHorizontally) {
                                Spacer(modifier = Modifier.height(17.dp))
                                Text(text = vipItem.name,
                                    color = Color.White,
                                    fontSize = 14.sp)
                                Spacer(modifier = Modifier.height(17.dp))
                                // Per-day price. The yen sign and the suffix keep the 12sp size;
                                // pushStyle enlarges and bolds only dayMoney, and pop must follow
                                // the number or the suffix would be enlarged too. With dayMoney
                                // 0.8 the text reads ¥0.8/天.
                                Text(text = buildAnnotatedString {
                                    this.append("¥")
                                    this.pushStyle(SpanStyle(fontSize = 22.sp,fontWeight = FontWeight.Bold))
                                    this.append("${vipItem.dayMoney}")
                                    this.pop()
                                    this.append("/天")
                                }, color = ThemeColor.appColor,
                                    fontSize = 12.sp)
                                Spacer(modifier = Modifier.height(17.dp))
                                // Total-price pill. Its background colour and text colour both
                                // switch on selected, marking the chosen card a second time.
                                Text(text = "¥${vipItem.money}",
                                    modifier = Modifier
                                    .width(67.dp)
                                    .padding(top = 6.dp, bottom = 6.dp)
                                    .background(
                                        color =
                                        if (selected) Color(0xFFD1DCFF) else Color(
                                            0xFFF0F0F0
                                        ),
                                        shape = RoundedCornerShape(11.dp)
                                    ),
                                    color = if (selected) ThemeColor.appColor else ThemeColor.txtGray,
                                    fontSize = 13.sp,
                                    textAlign = TextAlign.Center)
                            }
                            // Only whether label is blank matters here; the badge shows fixed
                            // text, not label itself. Its corners are rounded top-start and
                            // bottom-end with the card's 10dp radius, so it sits flush in the
                            // card's top-left corner, where Box places children by default.
                            if(vipItem.label.isNotBlank()){
                                Box(modifier = Modifier
                                    .height(16.dp)
                                    .background(brush = Brush.verticalGradient(
                                        listOf(
                                            Color(0xFFF08822),
                                            Color(0xFFE60A03)
                                        )),
                                        shape = RoundedCornerShape(
                                            topStart = 10.dp,
                                            bottomEnd = 10.dp
                                        )),contentAlignment = Alignment.Center) {
                                    Text(text = "最多购买",
                                        modifier = Modifier.padding(horizontal = 8.dp),
                                        color = ThemeColor.txtWhite,
                                        fontSize = 9.sp)
                                }
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(30.dp))
                Row(modifier = Modifier.padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Thin 2.5dp accent bar in the app colour, drawn beside the section title.
                    Box(modifier = Modifier
                        .height(16.dp)
                        .width(2.5.dp)
                        .background(ThemeColor.appColor, RoundedCornerShape(1.5.dp)))
                    Text(text = "钻石会员权益",
                        modifier = Modifier.padding(start = 10.dp),
                        color = Color.White,
                        fontSize = 16.sp)
                }
                Spacer(modifier = Modifier.height(26.dp))
                // Renders the same five fixed rows as FuncPreview, in list order.
                funcList.forEach { fn->
                    VipFuncItem(func = fn)
                }

                // Lets the last benefit rows scroll clear of the overlaid button, which occupies
                // 30 + 52 + 30 = 112dp from the bottom edge.
                Spacer(modifier = Modifier.height(150.dp))
            }
            // Modifier order matters. Padding comes before background, so the 30dp and 20dp
            // margins stay transparent and only the 52dp pill is coloured. Clickable comes last,
            // so only the pill area responds to taps.
            Box(modifier = Modifier
                .padding(vertical = 30.dp, horizontal = 20.dp)
                .background(ThemeColor.appColor,RoundedCornerShape(26.dp))
                .height(52.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .clickable(onClick = {doUpgrade()}),
                contentAlignment = Alignment.Center
            ){
                Text(text = "立即升级",color = ThemeColor.txtWhite)
            }
        }

    }
    @Preview
    @Composable
    private fun FuncPreview(){
        // Preview of the benefit rows alone, without the header, grid or button.
        Column() {
            funcList.forEach { fn->
                VipFuncItem(func = fn)
            }
        }
    }
    /**
     * Each row is 40dp high below a 22dp top padding. The text column fills that height, and
     * SpaceAround spreads the name and description within it beside a 39dp icon.
     */
    @Composable
    private fun VipFuncItem(func:VipFunc){
        Row(modifier = Modifier
            .padding(start = 20.dp, top = 22.dp, end = 20.dp)
            .height(40.dp)
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            Image(painter = painterResource(id = func.res),
                contentDescription = null,
                modifier = Modifier.size(39.dp),
                contentScale = ContentScale.FillBounds)
            Spacer(modifier = Modifier.width(15.dp))
            Column(modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.Start) {
                Text(text = func.name,
                    color = ThemeColor.txtWhite,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start)
                Spacer(modifier = Modifier.height(5.dp))
                Text(text = func.des,
                    color = ThemeColor.txtGray,
                    fontSize = 12.5.sp,
                    textAlign = TextAlign.Start)
            }
        }
    }
    /**
     * Charges the currently checked plan by passing its money to the pay dialog. In the callback,
     * i chooses the channel: 0 starts wxPay and any other value starts aliPay. Nothing here
     * handles the outcome; success reaches paySuccess only through the observers registered in
     * onCreate.
     */
    private fun doUpgrade(){
        SupportUtil.mark(this, "vip_upgrade")
        val item = vipDescViewModel.vipItems[checkedItem.value]
        PopUtil.showPayDialog(this, item.money,
            afterCreate = ShowPayDialog) { i ->
            SupportUtil.mark(this, "page_button_count")
            // The success and fail keys are copied from the launching intent into CommonInfo
            // before either payment call starts. An absent extra is passed as an empty string, so
            // the setters always get a non-null value.
            CommonInfo.setCurrentMarkSuccessKey(intent.getStringExtra("successKey") ?: "")
            CommonInfo.setCurrentMarkFailKey(intent.getStringExtra("failKey") ?: "")
            if (i == 0) {
                // "微信支付"
                vipDescViewModel.wxPay()
            } else {
                // "支付宝支付"
                vipDescViewModel.aliPay(this)
            }
        }
    }


    /**
     * Only a true result acts; false leaves the screen open. On success it posts true on
     * update_user_info, shows a toast, sets the diamond VIP flag in CommonInfo and finishes the
     * activity.
     */
    private fun paySuccess(success: Boolean) {
        if (success) {
            SupportUtil.mark(this, "page_success_count")
            EventBus.getInstance().with<Boolean>("update_user_info").value = true
            Toast.makeText(this, "开通vip成功", Toast.LENGTH_SHORT).show()
            CommonInfo.setOpenDiamondVipSuccess(true)
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Undoes the wx_pay_result observation made in onCreate, using the same key and this
        // activity.
        EventBus.getInstance().clearKey("wx_pay_result", this)
    }
}
