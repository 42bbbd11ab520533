/*
 * A fragment that shows a user's profile page in Compose, driven by four fragment-scoped view
 * models. It takes its inputs as fragment arguments set in newInstance. lazyInit starts the route
 * list, the dynamic feed and the user info loading, and it observes blacklist results.
 * onCreateView hosts Compose content through FgtSweatBeautyUserInfoOnCreateViewContent, and Body
 * draws the list with a back/more bar laid over it. The blacklist is a string set of app keys
 * under "black_list" in the "meet_you_sp" preferences: the observer in lazyInit writes it, and
 * Body reads it. The fragment-level expandState links the more button, showMenu and the dropdown.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.core.view.WindowCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.statusBarsHeight
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.ui.sweetBeauty.roudmap.RoadMapViewModel
import com.melsatix.core.viewmodel.DynamicViewModel
import com.melsatix.core.viewmodel.OtherUserInfoViewModel
import com.melsatix.core.ui.sweetBeauty.roudmap.JoinRoadMapModel
import solbevel.solution.delegate.fragmentArgument
import solbevel.solution.fragmentation_kt.SupportFragment

class FgtSweatBeautyUserInfo : SupportFragment() {

    /**
     * Set by newInstance before the fragment is attached; lazyInit passes it as the uid to all
     * three loading view models.
     */
    internal var uID: String by fragmentArgument()
    /**
     * Starts as the argument (blank by default) and is overwritten in Body with the loaded info's
     * appKey, so the blacklist observer adds or removes the latest key.
     */
    private var userAppKey: String by fragmentArgument()

    private var atyTitle: String by fragmentArgument()

    private var areSelf: Boolean by fragmentArgument()

    /**
     * The view model is scoped to this fragment and built by the named factory; the same instance
     * is shared by Body, DropdownMenu and lazyInit.
     */
    internal val otherUserInfoViewModel by viewModels<OtherUserInfoViewModel>(factoryProducer = FgtSweatBeautyUserInfoOtherUserInfoViewModelFactory)
    /**
     * Held on the fragment rather than in composition, so its entries outlive recompositions of
     * Body; the fragment itself is passed to scrollToSavedPage and BodyLazyColumnContent.
     */
    internal val pageItemIndexOffset = mutableMapOf<Int, Point>()

    internal val roadMapViewModel by viewModels<RoadMapViewModel>()

    internal val dynamicViewModel by viewModels<DynamicViewModel>(factoryProducer = FgtSweatBeautyUserInfoDynamicViewModelFactory)

    internal val seeViewModel by viewModels<JoinRoadMapModel>(factoryProducer = FgtSweatBeautyUserInfoSeeViewModelFactory)

    /**
     * Plain state owned by the fragment, not remembered in composition: showMenu flips it,
     * dismissing the menu or clicking an item clears it, and DropdownMenu reads it.
     */
    private val expandState = mutableStateOf(false)

    @ExperimentalFoundationApi
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        return ComposeView(requireContext()).apply {
            setContent {
                // Lets content draw under the status bar; the statusBarsHeight spacer in Body
                // makes up for it, and this call runs again whenever the root content recomposes.
                WindowCompat.setDecorFitsSystemWindows(
                    requireActivity().window,
                    false
                )
                // Supplies the insets that statusBarsHeight reads further down the tree.
                ProvideWindowInsets {
                    FgtSweatBeautyUserInfoOnCreateViewContent(this@FgtSweatBeautyUserInfo).invoke()
                }
            }
        }
    }

    @ExperimentalFoundationApi
    @Composable
    internal fun Body(info: OtherUserInfo) {
        // These assignments run during composition, so every recomposition with new info pushes
        // its appKey into both the fragment and the view model.
        userAppKey = info.appKey
        otherUserInfoViewModel.userAppKey = info.appKey
        // No stored set yields false; because this is re-read on each composition, a change
        // written by the blackDeal observer shows up on the next recomposition.
        otherUserInfoViewModel.isBlack =
            requireContext().getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).getStringSet("black_list", null)
                ?.contains(otherUserInfoViewModel.userAppKey) ?: false

        // Selected tab index, starting at 0 (the first of the three titles below); it is
        // remembered, so it survives recomposition but not recreation of the view.
        val pagerIndex = remember { mutableStateOf(0) }

        val tabList = listOf("行程攻略", "打卡足迹", "个人相册")
        val lazyListState = rememberLazyListState()

        val scope = rememberCoroutineScope()

        // Keyed on the tab index, so each tab switch cancels the previous effect and runs
        // scrollToSavedPage again with the new index.
        LaunchedEffect(
            key1 = pagerIndex.value,
            block = { scrollToSavedPage(scope, this@FgtSweatBeautyUserInfo, pagerIndex, lazyListState) }
        )


        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {

            // The list content shares pagerIndex and lazyListState with the effect above, so a tab
            // chosen inside the list triggers the scroll restore.
            LazyColumn(state = lazyListState, content = BodyLazyColumnContent(
                pagerIndex, this@FgtSweatBeautyUserInfo, info, tabList, lazyListState
            ))


            // The top bar is overlaid only while the list is scrolled to its first item
            if (lazyListState.firstVisibleItemIndex == 0) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,

                    ) {
                    // Pushes the bar below the status bar, since the window no longer fits system
                    // windows.
                    Spacer(modifier = Modifier.statusBarsHeight())
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.sweat_beauty_icon_userinfo_return),
                            contentDescription = "return",
                            modifier = Modifier
                                .padding(start = 20.dp, top = 10.dp)
                                .size(30.dp)
                                .composed {
                                    // Wrapped in composed so that remember is legal inside the
                                    // modifier; indication = null removes the press ripple.
                                    clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = FinishActivityAction(this@FgtSweatBeautyUserInfo)
                                    )
                                },
                            contentScale = ContentScale.Fit
                        )

                        // An empty weighted box takes the leftover width and pushes the more
                        // button to the end of the row.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(top = 10.dp)
                                .height(30.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                        }


                        Column(
                            modifier = Modifier.padding(top = 10.dp, end = 20.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            Image(
                                painter = painterResource(id = R.drawable.sweat_beauty_icon_userinfo_more),
                                contentDescription = "more",
                                modifier = Modifier
                                    .size(30.dp)
                                    .composed {
                                        clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                            onClick = ShowMenuAction(this@FgtSweatBeautyUserInfo)
                                        )
                                    },
                                contentScale = ContentScale.Fit
                            )

                            // Placed in the same Column as the more icon, so the popup is anchored
                            // to it and shifted by the offset given below.
                            this@FgtSweatBeautyUserInfo.DropdownMenu()

                        }


                    }

                }
            }


        }
    }

    /**
     * Toggling means a second tap on the more icon closes an open menu.
     */
    internal fun showMenu() {
        expandState.value = !expandState.value
    }

    @Composable
    private fun DropdownMenu() {
        androidx.compose.material.DropdownMenu(
            expanded = expandState.value,
            onDismissRequest = { expandState.value = false },
            offset = DpOffset(10.dp, 10.dp),
            properties = PopupProperties()
        ) {
            DropdownMenuItem(state = expandState, title = "举报") { DropdownReportAction(this@FgtSweatBeautyUserInfo)() }
            // The label follows isBlack: with the current app key already in the stored set it
            // reads remove, otherwise add.
            DropdownMenuItem(
                state = expandState,
                title = getString(
                    if (otherUserInfoViewModel.isBlack) {
                        com.melsatix.core.R.string.remove_black_list
                    } else {
                        com.melsatix.core.R.string.add_black_list
                    }
                )
            ) {
                FgtSweatBeautyUserInfoDropdownMenuBlackDeal(
                    this@FgtSweatBeautyUserInfo
                )()
            }
        }
    }

    @Composable
    private fun DropdownMenuItem(
        state: MutableState<Boolean>, title: String, onClick: () -> Unit
    ) {
        // Shared between the item and its text so the text can react to pressed and focused
        // states.
        val interactionSource = remember { MutableInteractionSource() }
        DropdownMenuItem(
            onClick = remember(state, onClick) {
                FgtSweatBeautyUserInfoDropdownMenuItemClick(
                    state, onClick
                )
            },
            interactionSource = interactionSource,
            content = { FgtSweatBeautyUserInfoDropdownMenuItemText(
                title,
                interactionSource.collectIsPressedAsState(),
                interactionSource.collectIsFocusedAsState()
            ).invoke(this) }
        )
    }

    /**
     * Runs the one-time setup: the chat handling (told not to send the greeting message), the
     * blacklist persistence, then the loads.
     */
    override fun lazyInit() {

        JoinRoadMapModel.dealChat(
            aty = requireActivity(),
            owner = viewLifecycleOwner,
            joinRoadMapViewModel = seeViewModel,
            isSendHiMsg = false
        )

        MeetYouApplication.instance.getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).let {
            // Observed with the fragment's own lifecycle, while dealChat gets the view lifecycle
            // owner.
            otherUserInfoViewModel.blackDeal.observe(this, Observer { result ->
                if (result) {
                    // The stored set is copied before it is changed, because Android requires that
                    // the set returned by getStringSet not be modified; a missing set starts
                    // empty.
                    it.edit().putStringSet(
                        "black_list",
                        (it.getStringSet("black_list", null)?.toMutableSet() ?: mutableSetOf())
                            .apply { add(userAppKey) }).apply()
                } else {
                    // With nothing stored, null is written, and SharedPreferences treats putting
                    // null as removing the key.
                    it.edit().putStringSet(
                        "black_list",
                        it.getStringSet("black_list", null)?.toMutableSet()?.apply { remove(userAppKey) }).apply()
                }
            })
        }


        roadMapViewModel.getListByUid(uID)

        // The id must be set before getData, which presumably reads it.
        dynamicViewModel.id = uID
        dynamicViewModel.getData()




        otherUserInfoViewModel.run {
            uid = uID

            // The argument defaults to "", so a blank key leaves whatever the view model already
            // holds instead of clearing it.
            if (this@FgtSweatBeautyUserInfo.userAppKey.isNotBlank()) {
                userAppKey = this@FgtSweatBeautyUserInfo.userAppKey
            }

            // Called last so the load sees both uid and userAppKey already set.
            load()
        }
    }

    /**
     * The visibility hooks are deliberately empty; all loading happens once in lazyInit.
     */
    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    companion object {
        /**
         * Every argument is optional and defaults to an empty or false value; the delegated
         * properties are set on the new instance before it is attached.
         */
        fun newInstance(
            uID: String = "",
            userAppKey: String = "",
            atyTitle: String = "",
            areSelf: Boolean = false,
        ) = FgtSweatBeautyUserInfo().apply {
            this.uID = uID
            this.userAppKey = userAppKey
            this.atyTitle = atyTitle
            this.areSelf = areSelf
        }
    }
}
