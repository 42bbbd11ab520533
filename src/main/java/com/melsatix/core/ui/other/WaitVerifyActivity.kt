/*
 * Shows a paid membership offer screen and moves the user on once payment is confirmed. On
 * creation the activity subscribes to a payment-result bus event and to the view model's
 * paySuccess LiveData, marks the page as visited in shared preferences, and starts netLoad, which
 * fills waitMessage. The Compose Body renders the offer, and its button calls doPay, which needs
 * that loaded waitMessage. When paySuccess reports true, the activity opens MainActivity or
 * RegisterMessageActivity, chosen by the "register_finish" intent extra, and then finishes. The
 * close icon in the header leads to the same two destinations without any payment.
 */
package com.melsatix.core.ui.other

import android.animation.ValueAnimator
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.accompanist.insets.statusBarsHeight
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.compose.common.TransStatusBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.welcome.RegisterMessageActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import com.melsatix.core.viewmodel.WaitVerifyViewModel
import org.jetbrains.anko.startActivity
import solbevel.solution.ext.transparentStatusBar
import solbevel.solution.fragmentation_kt.SupportActivity

class WaitVerifyActivity : SupportActivity() {

    private var valueAnimator: ValueAnimator? = null
    /**
     * NewInstanceFactory builds the view model through its no-argument constructor. The viewModels
     * delegate scopes it to this activity, so it survives configuration changes while this
     * Activity object is recreated.
     */
    private val waitVerifyViewModel: WaitVerifyViewModel by viewModels(factoryProducer = { ViewModelProvider.NewInstanceFactory() })
    private var registerViewModel: RegisterViewModel

    /**
     * Unlike waitVerifyViewModel, this instance is fetched from the store that
     * ShareModeProvider.getInstance() supplies, not from this activity's own store.
     */
    init {
        registerViewModel = ViewModelProvider(ShareModeProvider.getInstance())
            .get(RegisterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        transparentStatusBar()

        // The event's payload is ignored. Each emission for "wx_pay_result" only calls isPay().
        // The subscription is tied to this activity as lifecycle owner and is cleared by key in
        // onDestroy.
        EventBus.getInstance().withPay("wx_pay_result")
            .observe(
                this,
                Observer {
                    waitVerifyViewModel.isPay()
                })

        // Only a true value navigates away. A false value records "reg_male_10" and leaves the
        // user on this page, so they can retry from the button.
        waitVerifyViewModel.paySuccess.observe(this, Observer {
            if (it) {
                SupportUtil.mark(
                    this,
                    "reg_male_09"
                )
                // When the extra is missing, the default of false applies and the user goes to
                // RegisterMessageActivity. Keep this branch in step with the identical one in the
                // close icon's click handler.
                if (intent.getBooleanExtra("register_finish", false)) {
                    startActivity<MainActivity>()
                } else {
                    startActivity<RegisterMessageActivity>()
                }
                // The activity finishes after starting the next screen, so back navigation from
                // there does not return to this payment page.
                finish()
            } else {
                SupportUtil.mark(
                    this,
                    "reg_male_10"
                )
            }
        })

        SupportUtil.mark(
            this,
            "reg07"
        )
        // The edit extension applies the change asynchronously. This flag is set to true on every
        // creation, including recreation after a configuration change.
        getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).edit {
            putBoolean("is_in_wait_page", true)
        }
        // netLoad is called on every onCreate, so a recreated activity loads again instead of
        // relying on earlier results.
        waitVerifyViewModel.netLoad()

        setContent {
            TransStatusBar(this, false) {
                Body()
            }
        }
    }

    private fun doPay() {
        SupportUtil.mark(
            this,
            "reg_male_06"
        )
        // doPay needs waitMessage to be filled by netLoad first. A tap before that load finishes,
        // or after it failed, does nothing.
        val value = waitVerifyViewModel.waitMessage.value ?: return
        // The amount shown in the dialog comes from the loaded waitMessage. The afterCreate block
        // calls show() on the created dialog, and the trailing lambda receives the chosen payment
        // method as an Int.
        PopUtil.showPayDialog(this, value.money.money, afterCreate = {
            show()
        }) { t: Int ->

            SupportUtil.mark(
                this,
                "reg_male_08"
            )

            // Only 0 selects WeChat. Any other value, for example 1, falls through to the Alipay
            // branch.
            if (t == 0) {
                SupportUtil.mark(
                    this,
                    "reg_male_08_wechat"
                )
                // The WeChat API instance comes from the application object and is shared
                // app-wide, not created per payment.
                waitVerifyViewModel.wxPay(MeetYouApplication.getInstance().iWxApi)
            } else {
                SupportUtil.mark(
                    this,
                    "reg_male_08_alipay"
                )
                // The activity itself is passed, so Alipay has a host to launch from.
                waitVerifyViewModel.aliPay(this)
            }
        }
    }

    @Composable
    fun Body() {
        val state = rememberScrollState()
        // Children of a Box draw in order, so the full-screen cropped background lies beneath the
        // scrolling Column declared after it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            Image(
                painter = painterResource(id = R.drawable.sweat_beauty_bg_reg_fee),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            Column(
                modifier = Modifier.verticalScroll(state),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The two status-bar spacers push the content down by twice the status bar height,
                // because the status bar is transparent and would otherwise overlap the header.
                Spacer(modifier = Modifier.statusBarsHeight())
                Spacer(modifier = Modifier.statusBarsHeight())

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "认证会员",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // The condition is read each time this part recomposes. Back presses are
                    // swallowed, so apart from a successful payment this icon is the only way off
                    // the page.
                    if (SupportUtil.canCloseNormVipPayWhenReg()) {
                        // align(Alignment.CenterEnd) pins the icon to the right edge of the padded
                        // Box, while the title text stays centred through contentAlignment.
                        Image(
                            painterResource(R.drawable.sweat_beauty_icon_reg_fee_close),
                            null,
                            modifier = Modifier
                                .size(22.dp)
                                .align(Alignment.CenterEnd)
                                .clickable {
                                    if (intent.getBooleanExtra("register_finish", false)) {
                                        startActivity<MainActivity>()
                                    } else {
                                        startActivity<RegisterMessageActivity>()
                                    }
                                    finish()
                                },
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                Spacer(modifier = Modifier.height(35.dp))

                Image(
                    painter = painterResource(id = R.drawable.sweat_beauty_icon_vip),
                    contentDescription = null,
                    modifier = Modifier.size(77.5.dp),
                    contentScale = ContentScale.Crop
                )


                Spacer(modifier = Modifier.height(7.5.dp))

                Text(
                    "永久有效会员",
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(20.dp))

                Text(
                    "认证会员可享受部分钻石会员功能，" +
                            "不想现在购买钻石会员，试试认证会员吧",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 65.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )

                Spacer(modifier = Modifier.height(39.dp))

                Text(
                    "增加请教攻略次数",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(7.dp))

                Text(
                    "增加报名次数",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(7.dp))

                Text(
                    "增加照片展示",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(7.dp))

                Text(
                    "城市筛选",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(30.dp))

                // The card is a fixed 73dp tall. Its label image uses FillBounds, so it stretches
                // to the padded card size regardless of its own aspect ratio.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(73.dp)
                        .padding(horizontal = 35.5.dp)
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.sweat_beauty_icon_reg_fee_lable),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )

                    Row(
                        Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(20.dp))
                        Text(
                            "永久认证会员",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // The title and both spacers have fixed widths. Because of weight(1f), the
                        // price column gets whatever width is left on the line.
                        Spacer(modifier = Modifier.width(58.5.dp))

                        Column(
                            Modifier.weight(1f),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                verticalAlignment = Alignment.Bottom
                            ) {
                                // Equal weighted spacers on both sides centre the price text
                                // inside the remaining column width.
                                Spacer(modifier = Modifier.weight(1f))

                                Text(
                                    buildAnnotatedString {
                                        append("¥")
                                        // Only the text between pushStyle and pop gets the 32sp
                                        // bold style. Without pop(), the "/永久" suffix would also
                                        // render at 32sp instead of the base 18.5sp.
                                        pushStyle(
                                            SpanStyle(
                                                fontSize = 32.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        )
                                        append(
                                            "28"
                                        )
                                        pop()

                                        append("/永久")
                                    },
                                    color = Color.White,
                                    fontSize = 18.5.sp,
                                    fontWeight = FontWeight.Normal
                                )

                                Spacer(modifier = Modifier.weight(1f))
                            }

                            // The line-through decoration shows this as a crossed-out reference
                            // price under the offer.
                            Text(
                                "原价¥299",
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                textDecoration = TextDecoration.LineThrough
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(45.dp))

                // Padding is applied before fillMaxWidth and background, so the rounded button is
                // inset 35.5dp on each side. A 22.5dp radius on a 45dp height gives fully round
                // ends.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 35.5.dp)
                        .fillMaxWidth()
                        .height(45.dp)
                        .background(ThemeColor.appColor, RoundedCornerShape(22.5.dp))
                        .clickable { doPay() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "立即认证",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(modifier = Modifier.height(70.dp))

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        valueAnimator?.cancel()
        // This clears the "wx_pay_result" subscription made in onCreate, using the same key and
        // this activity as owner.
        EventBus.getInstance().clearKey("wx_pay_result", this)
    }

    override fun onBackPressedSupport() {
        // Back navigation is disabled on this page.
    }
}
