/*
 * Shows a refreshable, pageable list of posted itineraries in a Compose UI hosted by a fragment,
 * with an add button floating over the list. RoadMapViewModel supplies the list, the refresh and
 * load states and the praise and join handling, while JoinRoadMapModel handles the chat lookup
 * that lazyInit wires up. lazyInit registers chat handling and then requests the first page; Body
 * draws the page from the view model's state and RoadmapItem draws one entry. doJoin and chat are
 * the two ways from an item toward a conversation: one opens ChatActivity after the view model's
 * join step, the other asks JoinRoadMapModel for a chat number with a preset message.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.fragment.app.viewModels
import com.melsatix.core.R
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.common.SwipeToRefreshAndLoadLayout
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.color32
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.getOneDaySpotStr
import com.melsatix.core.utilities.getNick
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * Hosts the itinerary list; each visible piece of UI reads its data from the two view models
 * below.
 */
class RoadmapFragment : SupportFragment() {
    /**
     * Internal rather than private, so code in this module outside the class can reach it as well
     * as Body, RoadmapItem, doJoin and lazyInit.
     */
    internal val roadMapViewModel by viewModels<RoadMapViewModel>()
    /**
     * Scoped to this fragment. lazyInit and chat() both rely on it being this same instance.
     */
    private val seeViewModel by viewModels<JoinRoadMapModel>(factoryProducer = SeeViewModelFactoryProvider)

    /**
     * Returns a ComposeView in place of an inflated layout, so the whole screen is Compose content
     * created against the fragment's context.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = ComposeView(requireContext()).apply {
        setContent {
            TintStatusBar(Color.White, requireActivity()) {
                // RoadmapScaffoldContent is built around this fragment and invoked with the
                // receiver of TintStatusBar's content lambda, under a white status bar tint.
                RoadmapScaffoldContent(this@RoadmapFragment).invoke(this)
            }
        }
    }
    /**
     * Lays out a fixed title bar above a box that stacks the list and the add button; the button
     * is declared after the list and given a higher zIndex so it stays on top.
     */
    @Composable
    internal fun Body(){
        // Padding comes before background, so the white fill stops 50dp above the bottom edge
        // instead of covering that strip.
        Column(
            modifier = Modifier
                .padding(bottom = 50.dp)
                .background(Color.White)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.height(40.dp),
                contentAlignment = Alignment.Center
            ){
                Text(text = "行程", color = Color.Black, fontSize = 18.sp)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {

                // The current refresh and load states are passed in on each composition. Refresh
                // calls getList() with its default argument, while load-more passes true; that
                // flag is the only difference between the two calls here.
                SwipeToRefreshAndLoadLayout(
                    roadMapViewModel.refreshState.value,
                    roadMapViewModel.loadState.value,
                    onRefresh = {
                        roadMapViewModel.getList()
                    },
                    onLoad = {
                        roadMapViewModel.getList(true)
                    }
                ) {
                    // An empty fullList shows EmptyPage instead of the list, which includes the
                    // empty state before the first getList result arrives.
                    if (roadMapViewModel.fullList.value.isEmpty()){
                        EmptyPage()
                    }else{
                        LazyColumn(content = RoadmapListContent(this@RoadmapFragment))
                    }
                }


                // Only the start corners are rounded, so the button reads as a tab flush with the
                // right edge at the bottom end of the box.
                Box(modifier = Modifier
                    .padding(bottom = 15.dp)
                    .height(40.dp)
                    .width(90.5.dp)
                    .clip(RoundedCornerShape(topStart = 20.dp, bottomStart = 20.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color(0xFF41E199),
                                Color(0xFF51C8FA)
                            )
                        )
                    )
                    .align(Alignment.BottomEnd)
                    .zIndex(5f)
                    .clickable(
                        onClick = OpenRouteTimeAction
                    ),
                    contentAlignment = Alignment.Center
                ){
                    Text(text = "添加行程", color = Color.White, fontSize = 16.sp)
                }

            }
        }
    }


    /**
     * Draws one itinerary as three stacked parts: a tinted card with the poster and the daily
     * spots, a dashed divider, and a tinted action bar with the praise and join/chat buttons.
     */
    @Composable
    internal fun RoadmapItem( data: RoadMapListBean.RoadMapListData){
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
        ) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp)
                .clip(
                    RoundedCornerShape(15.dp)
                )
                .background(
                    color = Color(0x1F007FFF)
                )
            ){
                Column(modifier = Modifier.padding(start = 15.dp, end = 15.dp)){
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // composed is needed because remember must run inside a composition.
                        // indication = null drops the ripple, so tapping the avatar gives no press
                        // feedback before OpenUserInfoAction runs for this item.
                        NetworkImage(
                            data = data.user.image,
                            modifier = Modifier
                                .size(51.dp)
                                .clip(CircleShape)
                                .composed {
                                    clickable(
                                        indication = null,
                                        interactionSource = remember {
                                            MutableInteractionSource()
                                        },
                                        onClick = {
                                            OpenUserInfoAction(this@RoadmapFragment, data).invoke()
                                        }
                                    )
                                }
                        )
                        Text(
                            text = data.user.nick.getNick(),
                            modifier = Modifier.padding(start = 12.5.dp),
                            color = Color.Black,
                            fontSize = 16.sp
                        )
                        Text(
                            text = data.user.genderAgeAddress,
                            modifier = Modifier.padding(start = 5.dp),
                            color = color32,
                            fontSize = 12.sp
                        )
                    }
                    // Each entry yields a row with a 2dp black dot and the entry key, then a line
                    // with the value formatted by getOneDaySpotStr. Rows follow the iteration
                    // order of oneDaySpotsList.
                    data.oneDaySpotsList.iterator().forEach {
                        Row(
                            modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(modifier = Modifier
                                .padding(end = 5.dp)
                                .size(2.dp)
                                .background(Color.Black)
                            )
                            Text(text = it.key,color = color32, fontSize = 14.sp)
                        }

                        Text(text = it.value.getOneDaySpotStr(), color = Color.Black, fontSize = 14.sp)
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                }
            }
            // Twenty tinted-and-white pairs of 10dp boxes give 40 dashes, 400dp in all, as a
            // dashed line under the card; the 35dp side padding keeps it inside the card's 20dp
            // inset.
            Row(
                modifier = Modifier.padding(start = 35.dp, end = 35.dp),
                verticalAlignment = Alignment.Top
            ){
                repeat(20){
                    Box(modifier = Modifier
                        .background(Color(0x1F007FFF))
                        .width(10.dp)
                        .height(3.dp))
                    Box(modifier = Modifier
                        .background(Color.White)
                        .width(10.dp)
                        .height(3.dp))
                }
            }
            // Fixed 64.5dp height; the two weighted columns below split its width evenly.
            Box(modifier = Modifier
                .height(64.5.dp)
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .clip(
                    RoundedCornerShape(15.dp)
                )
                .background(
                    color = Color(0x1F007FFF)
                ),
                contentAlignment = Alignment.Center
            ){
                Row(
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tapping anywhere in the left half hands this item to doPraise; the icon and
                    // count below show the item's current fields.
                    Column(modifier = Modifier.weight(1f).fillMaxHeight().clickable(onClick= {
                        roadMapViewModel.doPraise(data)
                    }), verticalArrangement = Arrangement.SpaceAround,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        // read so that a praise change recomposes this item
                        roadMapViewModel.praiseChange.value
                        // A positive isPraiseYet picks the filled icon, and zero or below the
                        // outline one.
                        Image(
                            painter = painterResource(id = if (data.user.isPraiseYet > 0) R.drawable.sweet_beaty_roadmap_zan_se else R.drawable.sweet_beaty_roadmap_zan),
                            contentDescription = "zan",
                            modifier = Modifier.size(26.dp)
                        )
                        // The praise count goes in parentheses before the label, so a praise of 12
                        // shows as (12) followed by the label.
                        Text(
                            text = "(${data.user.praise})路线不错",
                            color = color32,
                            fontSize = 12.sp
                        )
                    }
                    // The click handler comes from JoinOrChatAction built from this item and this
                    // fragment.
                    Column(modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable(onClick = JoinOrChatAction(data, this@RoadmapFragment)),
                        verticalArrangement = Arrangement.SpaceAround,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Image(
                            painter = painterResource(id = R.drawable.sweet_beaty_roadmap_comment),
                            contentDescription = "comment",
                            modifier = Modifier.size(26.dp)
                        )
                        // The label is chosen by data.canJoin(): the sign-up text when it is true,
                        // the ask-for-tips text otherwise.
                        Text(
                            text = if (data.canJoin()) "我想报名" else "请教攻略",
                            color = color32,
                            fontSize = 12.sp
                        )
                    }

                }
            }
        }

    }

    /**
     * chatMessage is set first, so it is already in place when getChatNumber runs for this
     * poster's uid, appkey, nickname and avatar.
     */
    internal fun chat(data: RoadMapListBean.RoadMapListData){
        seeViewModel.chatMessage = "我正打算到这里旅游，可以推荐一下好玩的地方吗"
        seeViewModel.getChatNumber(data.user.uid.toString(),data.user.appkey, data.user.nick.getNick(),data.user.image)
    }
    internal fun doJoin(data: RoadMapListBean.RoadMapListData){
        // ChatActivity is started only from the callback handed to roadMapViewModel.doJoin, so
        // whether and when the chat opens depends on that call.
        roadMapViewModel.doJoin(requireActivity(),data){
            // The extras carry the poster's nickname, avatar, appkey and uid as a string, plus a
            // preset opening message for the chat.
            requireActivity().startActivity<ChatActivity>(
                "chat_name" to data.user.nick.getNick(),
                "chat_header" to data.user.image,
                "chat_key" to data.user.appkey,
                "uid" to data.user.uid.toString(),
                "chatMessage" to "你好，我对你发布的行程感兴趣，考虑加队友一起出行吗？"
            )
        }
    }

    /**
     * dealChat is registered against viewLifecycleOwner before the first getList, so chat handling
     * is in place before any item can be shown.
     */
    override fun lazyInit() {
        JoinRoadMapModel.dealChat(requireActivity(),viewLifecycleOwner,seeViewModel,false)
        roadMapViewModel.getList()
    }

    override fun onInvisible() {
    }

    override fun onVisible() {
    }

    companion object{
        /**
         * Creates the fragment with no arguments bundle; all of its data comes from the view
         * models.
         */
        fun newInstance():RoadmapFragment{
            return RoadmapFragment()
        }
    }
}
