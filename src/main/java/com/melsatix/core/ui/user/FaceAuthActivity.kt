/*
 * Runs face verification in three steps. A button opens ImagePickerActivity with FACE_AUTH_PICK as
 * its send key, the picked paths come back on the EventBus under that key, and verify sends the
 * first path to the user repository's faceAuth. Afterwards it always tells the picker to close. On
 * success it marks the cached user as verified, broadcasts "update_user_info" and finishes. On
 * failure it shows the server message and stays open so the user can try again.
 */
package com.melsatix.core.ui.user

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.utilities.catch
import com.melsatix.core.viewmodel.InjectorFactory
import kotlinx.coroutines.launch
import solbevel.solution.fragmentation_kt.SupportActivity

/**
 * 真人认证: the user picks or takes a photo of their face; once a face is found in it, the server
 * verifies them with it.
 */
class FaceAuthActivity : SupportActivity() {

    /**
     * Only the first path is used, and an empty list does nothing.
     */
    private val pick = { paths: List<String> ->
        if (paths.isNotEmpty()) verify(paths[0])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is registered with this activity as its owner. It must be in place before
        // the picker can post on FACE_AUTH_PICK.
        EventBus.getInstance().withCleanPre<List<String>>(FACE_AUTH_PICK).observe(this, pick)
        setContent {
            TintStatusBar(Color.White, this) {
                Scaffold(
                    topBar = { WTopBar(title = "真人认证", leftClick = { finish() }) },
                    backgroundColor = ThemeColor.backgroundColor
                ) {
                    Column(Modifier.fillMaxSize().padding(30.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("请上传一张本人清晰的正脸照片，认证通过后资料将显示认证标识", color = ThemeColor.txtBlack, fontSize = 15.sp)
                        // start sets checkFace, so the picker checks the photo for a face before
                        // it hands the path back.
                        Box(
                            Modifier.padding(top = 40.dp).fillMaxWidth().height(48.dp).clip(RoundedCornerShape(24.dp))
                                .background(ThemeColor.appColor)
                                .clickable { ImagePickerActivity.start(this@FaceAuthActivity, CommonInfo.isMan(), FACE_AUTH_PICK, "真人认证") },
                            contentAlignment = Alignment.Center
                        ) { Text("开始认证", color = Color.White, fontSize = 16.sp) }
                    }
                }
            }
        }
    }

    private fun verify(path: String) {
        lifecycleScope.launch {
            // The call runs in lifecycleScope, and its outcome is read only through getSuccess and
            // msg.
            val result = catch { InjectorFactory.provideUserRepository().faceAuth(path) }
            // The close signal goes out before the result is checked, so the picker is told to
            // close whether verification passed or failed.
            EventBus.getInstance().with<Boolean>("image_picker_close").value = true
            if (result.getSuccess()) {
                // With no cached user, the local isFace update is skipped, but the broadcast, the
                // toast and finish still happen.
                CommonInfo.userInfo?.let { it.isFace = 1; CommonInfo.updateUserInfo(it) }
                EventBus.getInstance().with<Boolean>("update_user_info").value = true
                Toast.makeText(this@FaceAuthActivity, "认证成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(this@FaceAuthActivity, result.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * The same key serves as the picker's sendKey and as this activity's observer key; if they
         * differ, the result never arrives.
         */
        private const val FACE_AUTH_PICK = "face_auth_image_picker_check_send"
    }
}
