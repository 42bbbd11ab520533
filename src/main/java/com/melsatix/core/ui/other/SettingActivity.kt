/*
 * Shows a settings screen of five rows under a top bar whose back arrow finishes the activity.
 * Four rows open another screen: two native activities and two web pages through AtyWeb with their
 * agreement URLs. The last row asks for confirmation before signing out. SettingRow draws one
 * full-width clickable row and emits a divider after it, so the rows and dividers alternate in the
 * Column.
 */
package com.melsatix.core.ui.other

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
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
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.AtyWeb
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.http.NetPath
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.user.NewMessageSetActivity
import com.melsatix.core.utilities.PopUtil
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportActivity

/**
 * 我的设置: notifications, the blocked users, the agreements and signing out.
 */
class SettingActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TintStatusBar(Color.White, this) {
                // The Scaffold supplies the top bar and the theme background color, and Body fills
                // the content area.
                Scaffold(
                    topBar = { WTopBar(title = "我的设置", leftClick = { finish() }) },
                    backgroundColor = ThemeColor.backgroundColor
                ) { Body() }
            }
        }
    }

    /**
     * Rows appear in the order written here, and each lambda runs only when its row is tapped.
     */
    @Composable
    fun Body() {
        Column(Modifier.fillMaxSize()) {
            SettingRow("新消息通知") { startActivity<NewMessageSetActivity>() }
            SettingRow("黑名单") { startActivity<BlackListActivity>() }
            SettingRow("用户协议") { AtyWeb.start("用户协议", NetPath.userAgreement) }
            SettingRow("隐私政策") { AtyWeb.start("隐私政策", NetPath.privacyAgreement) }
            // Tapping this row only shows the dialog. Sign-out and finish run from the callback
            // passed to createNormalDialog, not on the tap itself.
            SettingRow("退出登录") {
                // Inside the Column lambda, this is the ColumnScope, so the activity has to be
                // named explicitly to serve as the dialog's context.
                PopUtil.createNormalDialog(this@SettingActivity, "确定退出登录吗？") {
                    CommonInfo.logout()
                    finish()
                }.show()
            }
        }
    }

    /**
     * Each call emits two children into the caller's Column: a 56dp row whose whole width is
     * clickable, then a 1dp divider below it.
     */
    @Composable
    private fun SettingRow(title: String, onClick: () -> Unit) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).clickable(onClick = onClick).padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the title all leftover width, which pushes the 16dp arrow to the
            // row's end.
            Text(title, Modifier.weight(1f), color = ThemeColor.txtBlack, fontSize = 16.sp)
            Image(painterResource(R.drawable.sweat_beauty_arrow_right_gray), null, Modifier.size(16.dp))
        }
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(ThemeColor.divider))
    }
}
