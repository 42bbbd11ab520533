/*
 * The plain steps of registration around the questionnaire: what matching asks for, the match found for a
 * woman, and the user's own details before their WeChat id.
 */
package com.melsatix.core.ui.welcome

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.InputEditText
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.user.SetWechatActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.TimeUtil
import com.melsatix.core.utilities.catch
import com.melsatix.core.viewmodel.InjectorFactory
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import solbevel.solution.fragmentation_kt.SupportActivity
import java.util.Calendar

/** One step of registration: a title, its text, what the step shows, and the button that goes on. */
@Composable
private fun RegisterStep(title: String, text: String, button: String, content: @Composable ColumnScope.() -> Unit = {}, onNext: () -> Unit) {
    // The content slot sits between the text and the button and defaults to empty. That is why
    // MatchDescActivity and WomanMatchActivity pass only onNext, as the trailing lambda.
    Column(Modifier.fillMaxSize().background(Color.White).padding(30.dp)) {
        Spacer(Modifier.height(60.dp))
        Text(title, color = ThemeColor.txtBlack, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        Text(text, color = ThemeColor.txtGray, fontSize = 15.sp)
        Spacer(Modifier.height(30.dp))
        content()
        Spacer(Modifier.height(40.dp))
        Box(
            Modifier.fillMaxWidth().height(48.dp).clip(RoundedCornerShape(24.dp)).background(ThemeColor.appColor)
                .clickable(onClick = onNext),
            contentAlignment = Alignment.Center
        ) { Text(button, color = Color.White, fontSize = 17.sp) }
    }
}

/** Registration's screens close together when it ends. */
abstract class RegisterStepActivity : SupportActivity() {
    /**
     * This is the same shared instance LoginActivity uses, so the phone, the sex and the finish
     * signal are seen across all the registration screens.
     */
    protected val registerViewModel: RegisterViewModel =
        ViewModelProvider(ShareModeProvider.getInstance())[RegisterViewModel::class.java]
    /**
     * The observer is kept in a field so the very same instance can be removed in onDestroy. Only
     * true finishes the activity; false is ignored.
     */
    private val finishAll = androidx.lifecycle.Observer<Boolean> { if (it) finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // observeForever ignores the lifecycle, so a screen stopped under others in the back stack
        // still gets the value, and one true closes every registration screen at once. LiveData
        // also hands its current value to a new observer, so a screen created after true was set
        // finishes right away.
        registerViewModel.finishAllRegisterActivity.observeForever(finishAll)
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever keeps the observer, and through it this activity, until it is removed.
        // Removing it here ends that link when the screen goes.
        registerViewModel.finishAllRegisterActivity.removeObserver(finishAll)
    }
}

/** 匹配说明: what the questionnaire that follows is for. */
class MatchDescActivity : RegisterStepActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TintStatusBar(Color.White, this) {
                RegisterStep("为你精准匹配", "回答几个简单的问题，我们会为你推荐志趣相投的人", "开始") {
                    // Finishing after the start removes this step, so Back from the guide does not
                    // return here.
                    startActivity<GuideActivity>()
                    finish()
                }
            }
        }
    }
}

/** The men matched for a woman who registers. */
class WomanMatchActivity : RegisterStepActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TintStatusBar(Color.White, this) {
                // A blank city, whether empty or only spaces, is replaced by "附近".
                RegisterStep("匹配成功", "${CommonInfo.city.ifBlank { "附近" }}有多位男士在等你，完善资料后即可开始聊天", "继续") {
                    startActivity<RegisterMessageActivity>()
                    finish()
                }
            }
        }
    }
}

/** 完善资料: the nick and the birthday, then the WeChat id. */
class RegisterMessageActivity : RegisterStepActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TintStatusBar(Color.White, this) {
                // remember seeds both fields from CommonInfo.userInfo only when first composed, so
                // later changes to the user do not refresh them. A null user or null field starts
                // them empty.
                val nick = remember { mutableStateOf(CommonInfo.userInfo?.nick.orEmpty()) }
                val birthday = remember { mutableStateOf(CommonInfo.userInfo?.birthday.orEmpty()) }
                // The nick is cut to 12 characters as it is typed. The birthday cannot be typed
                // and is only set from the picker; while it is blank the row shows the gray "生日"
                // placeholder.
                RegisterStep("完善资料", "让大家更好地认识你", "下一步", content = {
                    InputEditText(nick.value, Modifier.fillMaxWidth().padding(vertical = 10.dp),
                        onValueChange = { nick.value = it.take(12) }, textStyle = TextStyle(fontSize = 18.sp),
                        hintStyle = TextStyle(fontSize = 18.sp, color = ThemeColor.txtGray), hint = "昵称")
                    Spacer(Modifier.fillMaxWidth().height(1.dp).background(ThemeColor.divider))
                    Text(birthday.value.ifBlank { "生日" }, Modifier.fillMaxWidth().clickable {
                        // The three calendars are today moved back 70, 25 and 18 years. The picked
                        // date is turned into text by TimeUtil.dateToString, and that string is
                        // what save stores.
                        PopUtil.createTimerPicker(this@RegisterMessageActivity, OnTimeSelectListener { date, _ ->
                            birthday.value = TimeUtil.dateToString(date)
                        }, "生日", Calendar.getInstance().apply { add(Calendar.YEAR, -70) },
                            Calendar.getInstance().apply { add(Calendar.YEAR, -25) },
                            Calendar.getInstance().apply { add(Calendar.YEAR, -18) }).show()
                    }.padding(vertical = 16.dp), color = if (birthday.value.isBlank()) ThemeColor.txtGray else ThemeColor.txtBlack,
                        fontSize = 18.sp)
                }) { save(nick.value, birthday.value) }
            }
        }
    }

    /**
     * Without user info the method returns silently. A blank nick or birthday only shows a toast
     * and sends nothing.
     */
    private fun save(nick: String, birthday: String) {
        val user = CommonInfo.userInfo ?: return
        if (nick.isBlank() || birthday.isBlank()) {
            toast("请填写昵称和生日")
            return
        }
        // user is the same object as CommonInfo.userInfo, so these fields change in memory before
        // the request and stay changed even when the save fails.
        user.nick = nick
        user.birthday = birthday
        lifecycleScope.launch {
            // catch runs the save on Dispatchers.IO and turns any exception into a response with
            // errCode 21. A thrown error therefore arrives here as a failed result whose msg is
            // toasted.
            val result = catch { InjectorFactory.provideUserRepository().saveUser(user) }
            if (!result.getSuccess()) {
                toast(result.msg)
                return@launch
            }
            // The stored user info is updated only after the server accepted the save. The next
            // screen is started with is_register_progress set to true, and this one is left open.
            CommonInfo.updateUserInfo(user)
            startActivity<SetWechatActivity>("is_register_progress" to true)
        }
    }
}
