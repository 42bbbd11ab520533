/*
 * Reports a user (extra "uid"): the user chooses what is wrong, may add a few words, and sends it to the
 * server.
 */
package com.melsatix.core.ui.other

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.utilities.catch
import com.melsatix.core.viewmodel.InjectorFactory
import kotlinx.coroutines.launch
import solbevel.solution.fragmentation_kt.SupportActivity

class ReportTypeActivity : SupportActivity() {
    /**
     * The label text itself is sent as the report type. The first label is selected when the
     * screen opens.
     */
    private val types = listOf("色情低俗", "广告骚扰", "欺诈骗钱", "虚假资料", "其他")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "uid" extra becomes an empty string, and the report is still sent with it.
        val uid = intent.getStringExtra("uid").orEmpty()
        setContent {
            TintStatusBar(Color.White, this) {
                // remember keeps the choice and the note across recompositions, but not across
                // recreation of the activity.
                var type by remember { mutableStateOf(types[0]) }
                var content by remember { mutableStateOf("") }
                Column(Modifier.fillMaxSize().background(Color.White)) {
                    WTopBar(title = "举报", leftClick = { finish() })
                    types.forEach { t ->
                        Row(Modifier.fillMaxWidth().clickable { type = t }.padding(horizontal = 16.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = type == t, onClick = { type = t })
                            Text(t)
                        }
                    }
                    TextField(content, { content = it }, Modifier.fillMaxWidth().padding(16.dp), label = { Text("补充说明") })
                    // The current type and note are read at tap time, and each tap starts its own
                    // request.
                    Button(onClick = { report(uid, type, content) }, Modifier.fillMaxWidth().padding(16.dp)) { Text("提交") }
                }
            }
        }
    }

    private fun report(uid: String, type: String, content: String) {
        // lifecycleScope cancels the request if the activity is destroyed before it completes.
        lifecycleScope.launch {
            val result = catch { InjectorFactory.provideUserRepository().report(uid, type, content) }
            // A toast appears in every case, using the server message or, when that is empty, the
            // default text. The screen closes only on success, so after a failure the user can
            // send again.
            Toast.makeText(this@ReportTypeActivity, result.msg.ifEmpty { "举报已提交" }, Toast.LENGTH_SHORT).show()
            if (result.getSuccess()) finish()
        }
    }
}
