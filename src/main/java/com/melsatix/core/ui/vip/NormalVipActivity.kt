/*
 * Shows a full-screen Compose page that offers a one-off membership purchase, and runs the payment
 * from it. Callers go through start, which shows a plain dialog if CommonInfo already reports the
 * membership, and otherwise records an entry type in the companion and launches the activity.
 * onCreate sets up two observers. WeChat results from the EventBus are reposted into the view
 * model's aliPaySuccess, so both payment paths end in the one handler that sets the success flag
 * and closes the page. netLoad starts before the content is drawn, and doPay reads its result when
 * the pay button is tapped.
 */
package com.melsatix.core.ui.vip

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.google.accompanist.insets.statusBarsHeight
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.compose.common.TransStatusBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.WaitVerifyViewModel
import org.jetbrains.anko.internals.AnkoInternals
import solbevel.solution.ext.transparentStatusBar
import solbevel.solution.fragmentation_kt.SupportActivity

class NormalVipActivity : SupportActivity(){

    companion object{
        /**
         * Kept in the companion, so one value is shared by every instance and survives between
         * launches until start overwrites it.
         */
        private var showType = 0

        fun start(ctx: Context,
                  msg:String,
                  isFromMatch:Boolean=false,
                  isFromJoinInv:Boolean=false,
                  isFromRoute:Boolean=false,
                  isFromOpenMask:Boolean = false,
                  isFromSee:Boolean = false
        ) {
            // An existing member never reaches the activity. They get a dialog showing msg, and
            // showType keeps its previous value.
            if (CommonInfo.isNormalVip()){
                PopUtil.createTextDialog(ctx, "知道了", msg).show()
                return
            }

            // isFromSee wins over every other flag and forces 0. Otherwise the first true flag in
            // the order below decides. For example, isFromMatch and isFromRoute both true gives 3,
            // and all flags false gives 0.
            showType = if (!isFromSee){
                when {
                    isFromJoinInv -> 1//邀请
                    isFromOpenMask -> 2// 开放照片
                    isFromMatch -> 3// 匹配
                    isFromRoute -> 4// 籍贯过滤
                    else -> 0
                }
            }else {
                0
            }

            // No extras are put on the intent, so the companion field is the only place the entry
            // type is kept.
            AnkoInternals.internalStartActivity(ctx, NormalVipActivity::class.java, emptyArray())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar()
        // A WeChat result arrives through the EventBus rather than the view model, so it is
        // forwarded into aliPaySuccess. The observer below then handles both payment methods.
        // postValue delivers the value on the main thread.
        EventBus.getInstance().withPay("wx_pay_result").observe(this, {
            waitVerifyViewModel.aliPaySuccess.postValue(it)
        })
        // Only a true value acts: the success flag is stored before finish. A false result leaves
        // the page open so the user can retry.
        waitVerifyViewModel.aliPaySuccess.observe(this, {
            if (it){
                CommonInfo.setOpenNormalVipSuccess(true)
                //付费成功，关闭自身
                finish()
            }
        })

        // Starts the load that fills waitMessage. doPay silently ignores taps until it has
        // delivered a value.
        waitVerifyViewModel.netLoad()

        setContent {
            TransStatusBar(this, false){
                Body()
            }
        }
    }

    /**
     * Created lazily on first use in onCreate. NewInstanceFactory builds the view model through
     * its no-argument constructor.
     */
    private val waitVerifyViewModel: WaitVerifyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    @Composable
    fun Body(){
        val state = rememberScrollState()
        val parentModifier = Modifier
            .fillMaxSize()
            .background(Color.White)
        // The background image fills the Box and is cropped to the screen. The scrolling Column is
        // drawn on top of it.
        Box(modifier = parentModifier){
            Image(painter = painterResource(id = R.drawable.sweat_beauty_bg_reg_fee),contentDescription = null,modifier = Modifier.fillMaxSize(),contentScale = ContentScale.Crop)
            Column(modifier = Modifier.verticalScroll(state), horizontalAlignment = Alignment.CenterHorizontally){
                // Two status-bar-height spacers: one clears the transparent status bar, and the
                // second adds the same height again as top margin.
                Spacer(modifier = Modifier.statusBarsHeight())
                Spacer(modifier = Modifier.statusBarsHeight())
                // The title and the close icon share one Box. The title stays centred while the
                // icon is pinned to the right edge.
                Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp), contentAlignment = Alignment.Center) {
                    Text("认证会员", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Image(painter = painterResource(id = R.drawable.sweat_beauty_icon_reg_fee_close), contentDescription = null, modifier = Modifier
                        .size(22.dp)
                        .align(Alignment.CenterEnd).clickable {
                            finish()
                        }, contentScale = ContentScale.Crop)
                }
                Spacer(modifier = Modifier.height(35.dp))
                Image(painter = painterResource(id = R.drawable.sweat_beauty_icon_vip),contentDescription = null,modifier = Modifier.size(77.5.dp),contentScale = ContentScale.Crop)
                Spacer(modifier = Modifier.height(7.5.dp))
                Text("永久有效会员", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(20.dp))
                Text("认证会员可享受部分钻石会员功能，不想现在购买钻石会员，试试认证会员吧", modifier = Modifier.fillMaxWidth().padding(horizontal = 65.dp), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Normal)
                Spacer(modifier = Modifier.height(39.dp))

                Text("增加请教攻略次数", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(7.dp))
                Text("增加报名次数", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(7.dp))
                Text("增加照片展示", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(7.dp))
                Text("城市筛选", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(30.dp))

                // The 73dp banner stretches its label image with FillBounds to the box's size,
                // then lays the text row over it.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .height(73.dp)
                    .padding(horizontal = 35.5.dp), contentAlignment = Alignment.TopStart) {
                    Image(painter = painterResource(id = R.drawable.sweat_beauty_icon_reg_fee_lable), contentDescription = null,modifier = Modifier.fillMaxSize(),contentScale = ContentScale.FillBounds)
                    Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = Modifier.width(20.dp))
                        Text("永久认证会员", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.width(58.5.dp))
                        // The weighted column takes whatever width remains after the fixed 20dp
                        // and 58.5dp spacers and the title.
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally){
                            Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), verticalAlignment = Alignment.Bottom){
                                // Equal weighted spacers on both sides centre the price
                                // horizontally. Bottom alignment lines up the larger 32sp figure
                                // and the 18.5sp text along their lower edge.
                                Spacer(modifier = Modifier.weight(1f))
                                Text(text = buildAnnotatedString{
                                    append("¥")
                                    withStyle(SpanStyle(fontSize = 32.sp, fontWeight = FontWeight.Bold)){
                                        append("28")
                                    }
                                    append("/永久")
                                }, color = Color.White, fontSize = 18.5.sp, fontWeight = FontWeight.Normal)
                                Spacer(modifier = Modifier.weight(1f))
                            }
                            Text("原价¥299", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Normal, textDecoration = TextDecoration.LineThrough)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(45.dp))
                // A corner radius of 22.5dp is half of the 45dp height, which gives the button
                // fully round ends.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 35.5.dp)
                        .fillMaxWidth()
                        .height(45.dp)
                        .background(color = ThemeColor.appColor, shape = RoundedCornerShape(22.5.dp))
                        .clickable {
                            doPay()
                        }, contentAlignment = Alignment.Center){
                    Text("立即认证", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }

                Spacer(modifier = Modifier.height(70.dp))
            }
        }
    }

    /**
     * Logs the tap, then opens the payment chooser. The amount it passes comes from waitMessage,
     * not from the price text drawn on the page.
     */
    private fun doPay(){
        SupportUtil.mark(
            this,
            "reg_male_06"
        )

        // A tap before netLoad has delivered waitMessage, or after it failed, does nothing.
        PopUtil.showPayDialog(
            this,
            waitVerifyViewModel.waitMessage.value?.money?.money ?: return,
            null,
            { show() }
        ) { type -> // type 0微信1支付宝
            SupportUtil.mark(
                this,
                "reg_male_08"
            )

            // Only 0 selects WeChat; any other value goes to Alipay.
            if (type == 0) {
                SupportUtil.mark(
                    this,
                    "reg_male_08_wechat"
                )
                // Uses the app-wide WeChat API instance. Its outcome comes back through the
                // wx_pay_result event observed in onCreate.
                waitVerifyViewModel.wxPay(MeetYouApplication.getInstance().iWxApi)
            } else {
                SupportUtil.mark(
                    this,
                    "reg_male_08_alipay"
                )
                // Alipay needs this activity. Its outcome is expected on aliPaySuccess, which the
                // observer in onCreate handles.
                waitVerifyViewModel.aliPay(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the withPay subscription in onCreate, passing the same key and this activity.
        EventBus.getInstance().clearKey("wx_pay_result", this)
    }
}
