/*
 * A Compose sign-in screen that keeps the typed phone number in the shared RegisterViewModel's
 * phone LiveData and moves on to VerificationCodeActivity only when that number has 11 digits. The
 * view model comes from ShareModeProvider's store, not from this activity.
 * VerificationCodeActivity fetches it the same way, so it sees the same phone value. The links
 * under the button open the user agreement and the privacy policy through AtyWeb.
 */
package com.melsatix.core.ui.welcome

import android.os.Bundle
import androidx.activity.compose.setContent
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.AtyWeb
import com.melsatix.core.data.http.NetPath
import com.melsatix.core.ui.compose.common.InputEditText
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import solbevel.solution.fragmentation_kt.SupportActivity

/** 登录: the phone number to send a sign-in code to, and the agreements. */
class LoginActivity : SupportActivity() {

    /**
     * This is built in the field initializer from ShareModeProvider's store. It is therefore the
     * same instance that the other screens fetching RegisterViewModel from that provider get, and
     * it does not belong to this activity.
     */
    private val registerViewModel =
        ViewModelProvider(ShareModeProvider.getInstance())[RegisterViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TintStatusBar(Color.White, this) {
                // observeAsState recomposes the screen on each change to phone. Until the LiveData
                // holds a value it reads "", so the length check below sees 0 and shows the toast.
                val phone by registerViewModel.phone.observeAsState("")
                Column(Modifier.fillMaxSize().background(Color.White).padding(30.dp)) {
                    Spacer(Modifier.height(60.dp))
                    Text("手机号登录", color = ThemeColor.txtBlack, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(40.dp))
                    // The field writes straight into the LiveData and keeps no local state.
                    // Non-digits are dropped and the rest is cut to 11, so pasting "138-0013-8000
                    // ext" stores "13800138000".
                    InputEditText(
                        phone, Modifier.fillMaxWidth().padding(vertical = 10.dp),
                        onValueChange = { registerViewModel.phone.value = it.filter(Char::isDigit).take(11) },
                        textStyle = TextStyle(fontSize = 20.sp), hintStyle = TextStyle(fontSize = 20.sp, color = ThemeColor.txtGray),
                        hint = "请输入手机号"
                    )
                    Spacer(Modifier.fillMaxWidth().height(1.dp).background(ThemeColor.divider))
                    Spacer(Modifier.height(40.dp))
                    Box(
                        Modifier.fillMaxWidth().height(48.dp).clip(RoundedCornerShape(24.dp)).background(ThemeColor.appColor)
                            .clickable {
                                // Because input is digits only, any 11 digits pass this check. No
                                // extras are passed, so the next screen gets what it needs through
                                // the shared view model. This screen is not finished and stays
                                // under the next one.
                                if (phone.length == 11) startActivity<VerificationCodeActivity>() else toast("请输入正确的手机号")
                            },
                        contentAlignment = Alignment.Center
                    ) { Text("获取验证码", color = Color.White, fontSize = 17.sp) }
                    Spacer(Modifier.height(20.dp))
                    Row {
                        Text("登录即同意", color = ThemeColor.txtGray, fontSize = 13.sp)
                        // AtyWeb.start is given a page title and one of NetPath's addresses.
                        Text("《用户协议》", Modifier.clickable { AtyWeb.start("用户协议", NetPath.userAgreement) },
                            color = ThemeColor.appColor, fontSize = 13.sp)
                        Text("《隐私政策》", Modifier.clickable { AtyWeb.start("隐私政策", NetPath.privacyAgreement) },
                            color = ThemeColor.appColor, fontSize = 13.sp)
                    }
                }
            }
        }
    }
}
