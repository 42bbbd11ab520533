/*
 * Shows a settings screen with three switches for notification kinds: chat messages, visitor
 * notices and trip likes. The activity draws each switch from a LiveData on NewMessageSetViewModel
 * and, on a tap, passes the flipped value to the view model's save. When saveSuccess emits true,
 * netLoad is called again, so the switches are redrawn from whatever the view model then posts.
 */
package com.melsatix.core.ui.user

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.R
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.viewmodel.NewMessageSetViewModel
import com.melsatix.core.viewmodel.NewMessageSetViewModelFactory
import solbevel.solution.ext.transparentStatusBar
import solbevel.solution.fragmentation_kt.SupportActivity

/**
 * Gets its view model from the viewModels delegate and builds its whole UI in Compose inside
 * onCreate.
 */
class NewMessageSetActivity : SupportActivity() {

    /**
     * Created lazily through NewMessageSetViewModelFactory on first access and kept by the
     * activity's ViewModelStore, so Body and the onCreate observer share one instance.
     */
    private val newMessageSetViewModel: NewMessageSetViewModel by viewModels { NewMessageSetViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        transparentStatusBar()

        //观察
        newMessageSetViewModel.saveSuccess.observe(this) {
            // The observer is bound to this activity's lifecycle, so it fires only while the
            // activity is at least started; a false emission does nothing.
            if (it) newMessageSetViewModel.netLoad()
        }

        //数据
        newMessageSetViewModel.netLoad()

        // By this point netLoad has already been called once, so the first composition may still
        // see null values and show every switch as closed.
        setContent {
            TintStatusBar(Color.White, this, false) {
                Scaffold(
                    topBar = { WTopBar(title = "新消息通知", leftClick = { finish() }) },
                    content = { Body() },
                    backgroundColor = ThemeColor.backgroundColor
                )
            }
        }
    }

    /**
     * Each row repeats the same pattern: a bold label, a weighted spacer, then a 50 by 30 dp
     * switch image whose click calls save with only its own slot set.
     */
    @Composable
    fun Body() {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ThemeColor.backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // observeAsState starts at null until the LiveData holds a value, and any later change
            // to it recomposes this Column.
            val newChat by newMessageSetViewModel.newChat.observeAsState()
            val newVisit by newMessageSetViewModel.newVisit.observeAsState()
            val newRoutePraise by newMessageSetViewModel.newRoutePraise.observeAsState()

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    "聊天消息",
                    color = ThemeColor.txtBlack,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                // The weight-1 spacer takes all the free width, which pushes the switch image
                // against the row's right padding.
                Spacer(modifier = Modifier.weight(1f))

                Image(
                    painter = painterResource(id = getSwitchRes(newChat)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp, 30.dp)
                        .clickable {
                            // A null state counts as off. For example, if newChat is null, the
                            // close icon is shown and a tap calls save(true, null, null).
                            val open = newChat ?: false
                            newMessageSetViewModel.save(open.not(), null, null)
                        })

            }

            // One-dp divider line between rows, drawn with the theme's divider colour.
            Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(ThemeColor.divider))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    "访客通知",
                    color = ThemeColor.txtBlack,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.weight(1f))

                Image(
                    painter = painterResource(id = getSwitchRes(newVisit)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp, 30.dp)
                        .clickable {
                            val open = newVisit ?: false
                            // Only the middle argument holds a value here, so the visitor switch
                            // uses the second slot of save's three.
                            newMessageSetViewModel.save(null, open.not(), null)
                        })

            }

            Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(ThemeColor.divider))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    "行程点赞",
                    color = ThemeColor.txtBlack,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.weight(1f))


                Image(
                    painter = painterResource(id = getSwitchRes(newRoutePraise)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp, 30.dp)
                        .clickable {
                            val open = newRoutePraise ?: false
                            // The trip-like switch uses the third slot of save, with null in the
                            // other two.
                            newMessageSetViewModel.save(null, null, open.not())
                        })

            }

        }
    }

    /**
     * Returns the open drawable only for true; both false and null get the close drawable, which
     * matches the null-as-off rule in the click handlers.
     */
    private fun getSwitchRes(isOpen: Boolean?) =
        if (isOpen == true) R.drawable.sweat_beauty_icon_push_open else R.drawable.sweat_beauty_icon_push_close
}
