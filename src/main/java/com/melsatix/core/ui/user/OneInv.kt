/*
 * One-to-one invitations: inviting the user of a profile to an outing, and the invitations received.
 */
package com.melsatix.core.ui.user

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.find.InvitationForm
import com.melsatix.core.ui.find.InvitationFormActivity
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.viewmodel.InvitationViewModel
import com.melsatix.core.viewmodel.InvitationViewModelFactory
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportActivity

/** The kinds of outing, by their type 1 to 5. */
private val OUTINGS = listOf("拼房", "泡吧", "逛景点", "逛学校", "美食")

/** Invites the user of a profile (extras uID, sex, city, citys) to an outing of a kind. */
class OneInvCreateActivity : InvitationFormActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blank city entries are dropped. The value stays null when the extra is absent.
        val cities = intent.getStringArrayExtra("citys")?.filter { it.isNotBlank() }
        // A missing sex extra defaults to 2 and gives "她"; any value other than 2 gives "他".
        val her = if (intent.getIntExtra("sex", 2) == 2) "她" else "他"
        setContent {
            // Kept across recompositions so the user's choice survives; it starts from the "city"
            // extra, or empty.
            val place = remember { mutableStateOf(intent.getStringExtra("city").orEmpty()) }
            // The kind is 1-based into OUTINGS, so the default 5 selects index 4, "美食".
            val kind = remember { mutableStateOf(5) }
            // On submit, the form's city, day and budget go to oneInv together with the kind
            // selected at that moment and the uID extra, which is empty if missing.
            // invitationViewModel is inherited from InvitationFormActivity.
            InvitationForm("约$her", cities, true, place = place, kinds = OUTINGS, kind = kind) { city, day, budget ->
                invitationViewModel.oneInv(intent.getStringExtra("uID").orEmpty(), kind.value, city, day, budget)
            }
        }
    }
}

/** The one-to-one invitations received: accepting one opens the chat with who sent it. */
class OneInvActivity : SupportActivity() {
    /**
     * Scoped to this activity and built by the factory on first access.
     */
    private val invitationViewModel: InvitationViewModel by viewModels { InvitationViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first request starts before setContent, so its response can arrive while the screen
        // is composing.
        invitationViewModel.getOneInvList(false)
        setContent {
            TintStatusBar(Color.White, this) {
                Scaffold(topBar = { WTopBar(title = "一对一邀约", leftClick = { finish() }) }, backgroundColor = Color.White) {
                    // page is null until the first response, and the screen shows no empty page
                    // before then.
                    val page by invitationViewModel.oneInvList.observeAsState()
                    val list = remember { mutableStateOf(listOf<com.melsatix.core.bean.OneInvItem>()) }
                    // A page with loadMore set is appended, otherwise it replaces the list. For
                    // example, 10 items plus a loadMore page of 10 gives 20, while a page without
                    // loadMore resets the list to its own items.
                    page?.data?.let { list.value = if (page!!.loadMore) list.value + it else it }
                    // EmptyPage is drawn in addition to the LazyColumn, which stays composed with
                    // no items.
                    if (page != null && list.value.isEmpty()) EmptyPage()
                    LazyColumn(Modifier.fillMaxSize()) {
                        items(list.value) { item ->
                            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(item.nick, color = ThemeColor.txtBlack, fontSize = 16.sp)
                                    // type maps 1 to 5 onto OUTINGS through index type - 1. For
                                    // example, type 2 gives "泡吧", while 0 or 6 falls back to "邀约".
                                    Text("${OUTINGS.getOrElse(item.type - 1) { "邀约" }} · ${item.name} · ${item.toTime}",
                                        color = ThemeColor.txtGray, fontSize = 13.sp)
                                }
                                // Only status 1 shows "已接受" in gray. The button is clickable only
                                // at status 0, so any other status shows "接受" but cannot be
                                // tapped.
                                Text(if (item.status == 1) "已接受" else "接受",
                                    Modifier.background(if (item.status == 1) ThemeColor.txtGray else ThemeColor.appColor)
                                        .clickable(enabled = item.status == 0) {
                                            // The chat opens only from the callback acceptOneInv
                                            // runs after accepting, and it is prefilled with an
                                            // acceptance message to the sender.
                                            invitationViewModel.acceptOneInv(item) {
                                                list.value = list.value.toList()
                                                startActivity<ChatActivity>("chat_name" to item.nick, "chat_header" to item.header,
                                                    "chat_key" to item.appKey, "uid" to item.uid, "chatMessage" to "我接受了你的邀约，一起去吧！")
                                            }
                                        }.padding(horizontal = 16.dp, vertical = 6.dp),
                                    color = Color.White)
                            }
                        }
                    }
                }
            }
        }
    }
}
