/*
 * Shows a check-in page for one scenic spot: a header with the spot's photo, name, full address, a
 * map image and distance, then a pull-to-refresh, load-more list of users who have been there. The
 * spot travels as Gson JSON under the argument key "spot"; newInstance writes it and spotItem
 * reads it back. When the content composes, the spot's fields are copied into an activity-scoped
 * FindDetailViewModel and getDetail(false) is called. Body then renders from that view model's
 * LiveData (refreshState, loadingState, mapUrl, data, fullDataList), and tapping a user row opens
 * that user's profile.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.google.gson.Gson
import com.melsatix.core.R
import com.melsatix.core.bean.FindSearch
import com.melsatix.core.bean.FindUserInfo
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.LoadingPage
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.common.SwipeToRefreshAndLoadLayout
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.color90
import com.melsatix.core.ui.compose.composeTheme.colorEB
import com.melsatix.core.ui.compose.composeTheme.colorF5
import com.melsatix.core.ui.sweetBeauty.mark.bean.SweetBeautyMarkItem
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.utilities.getNick
import com.melsatix.core.viewmodel.FindDetailViewModel
import com.melsatix.core.viewmodel.FindDetailViewModelFactory
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * Build it through newInstance, because spotItem needs the "spot" argument that only newInstance
 * sets.
 */
class FgtSpotMark : SupportFragment() {

    /**
     * Scoped to the hosting activity, so other fragments in that activity share this same instance
     * and its fields.
     */
    private val findDetailViewModel: FindDetailViewModel by activityViewModels {
        FindDetailViewModelFactory()
    }

    /** The spot this page was made for, kept in its arguments so that a restored page has it too. */
    private val spotItem: FindSearch by lazy {
        // Parsed once, on first access; requireArguments throws IllegalStateException if the
        // fragment was created without arguments.
        Gson().fromJson(requireArguments().getString("spot"), FindSearch::class.java)
    }

    /**
     * The visibility hooks are left empty because this page starts its request when its content
     * composes.
     */
    override fun lazyInit() {
    }

    override fun onInvisible() {
    }

    override fun onVisible() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole page is Compose, hosted in a ComposeView that serves as the fragment's root
        // view.
        val view = ComposeView(requireContext())
        view.setContent {

            // The spot's fields are copied into the view model before getDetail(false) is called,
            // and this runs whenever this content lambda composes.
            findDetailViewModel.name = spotItem.name
            findDetailViewModel.address = spotItem.address
            findDetailViewModel.distance = spotItem.km
            findDetailViewModel.bg = spotItem.photo
            findDetailViewModel.gdCode = spotItem.gdCode
            findDetailViewModel.pName = spotItem.pName
            findDetailViewModel.cityName = spotItem.cityName
            findDetailViewModel.adName = spotItem.adName
            findDetailViewModel.lat = spotItem.lat
            findDetailViewModel.lng = spotItem.lng
            findDetailViewModel.type = spotItem.type
            // false is also what onRefresh passes, while onLoad passes true.
            findDetailViewModel.getDetail(false)

            // The back arrow finishes the whole activity instead of popping this fragment.
            TintStatusBar(Color.White, requireActivity()) {
                Scaffold(
                    topBar = {
                        WTopBar(
                            title = "景点打卡",
                            leftClick = {
                                requireActivity().finish()
                            }
                        )
                    },
                    backgroundColor = Color.White
                ) {
                    Body()
                }
            }
        }

        return view
    }

    @Composable
    fun Body() {
        // The !! at the refresh layout below means both LiveData must already hold a value when
        // Body first composes.
        val refreshState = findDetailViewModel.refreshState.observeAsState()
        val loadingState = findDetailViewModel.loadingState.observeAsState()
        Column(modifier = Modifier.background(Color.White)) {
            // A Box stacks the text column on top of the 238 dp photo, which is why the name,
            // distance and location icon are drawn in white.
            Box(modifier = Modifier.wrapContentHeight().fillMaxWidth()) {
                NetworkImage(
                    data = spotItem.photo,
                    modifier = Modifier
                        .height(238.dp)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Crop,
                    placeHolder = R.drawable.sweat_beauty_icon_spot_mark_bg_temp
                )
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)

                ) {
                    Spacer(modifier = Modifier.height(12.5.dp))
                    Text(
                        text = spotItem.name,
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    // The four parts are joined with no separator, so pName "A", cityName "B",
                    // adName "C" and address "D" show as "ABCD", cut to one line.
                    Text(
                        text = spotItem.pName + spotItem.cityName + spotItem.adName + spotItem.address,
                        color = colorEB,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    // Observed here so the map image recomposes once the view model posts a URL;
                    // until then it is null and the placeholder shows.
                    val mapUrl = findDetailViewModel.mapUrl.observeAsState()
                    NetworkImage(
                        data = mapUrl.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(129.dp)
                            .clip(RoundedCornerShape(13.dp)),
                        placeHolder = R.drawable.icon_see_img_holder,
                        contentScale = ContentScale.Crop
                    )

                    Spacer(modifier = Modifier.height(10.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painter = painterResource(id = R.drawable.sweat_beauty_icon_spot_mark_location),
                            contentDescription = "location",
                            modifier = Modifier
                                .width(12.dp)
                                .height(16.dp),
                            contentScale = ContentScale.FillBounds
                        )
                        Spacer(modifier = Modifier.width(3.dp))
                        Text(
                            text = spotItem.km,
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            maxLines = 1
                        )
                    }
                }
            }

            // onRefresh calls getDetail(false) and onLoad calls getDetail(true), so the two
            // gestures differ only in that flag.
            SwipeToRefreshAndLoadLayout(
                refreshingState = refreshState.value!!,
                loadState = loadingState.value!!,
                onRefresh = {
                    findDetailViewModel.getDetail(false)
                },
                onLoad = {
                    findDetailViewModel.getDetail(true)
                }) {
                val detailState = findDetailViewModel.data.observeAsState()


                // The list content has three states: null fullDataList shows LoadingPage, an empty
                // list shows EmptyPage, and anything else shows the rows; each early return ends
                // only this content lambda.
                val userListState = findDetailViewModel.fullDataList.observeAsState()
                if (userListState.value == null) {
                    LoadingPage()
                    return@SwipeToRefreshAndLoadLayout
                }
                val userList = userListState.value!!
                if (userList.isEmpty()) {
                    EmptyPage()
                    return@SwipeToRefreshAndLoadLayout

                }
                LazyColumn {
                    // userListState.value is already known to be non-null and non-empty here, so
                    // the emptyList fallback is never taken.
                    items(userListState.value ?: emptyList()) {
                        PeopleItem(item = it)
                    }

                    // The no-more footer shows only when a detail is present with loadMore true
                    // and its userList is null or empty; if detailState is null the loadMore check
                    // is false, so no footer.
                    if (detailState.value?.data?.userList.isNullOrEmpty() && detailState.value?.loadMore == true) {
                        item(content = FgtSpotMarkListItems.noMoreFooter)
                    }
                    // A 10 dp grey strip always closes the list, after any footer.
                    item {
                        Spacer(modifier = Modifier.height(10.dp).fillMaxWidth().background(colorF5))
                    }

                }

            }
        }

    }

    @Composable
    fun PeopleItem(item: FindUserInfo) {
        Column(

        ) {
            Row(
                modifier = Modifier
                    .padding(vertical = 14.dp)
                    .clickable {
                        // The profile activity gets the user's id, appKey, sex and nick straight
                        // from the tapped FindUserInfo.
                        OtherUserInfoActivity.start(
                            requireActivity(),
                            item.id,
                            item.appKey,
                            item.sex,
                            item.nick
                        )
                    }
            ) {

                Spacer(modifier = Modifier.width(20.dp))
                NetworkImage(
                    data = item.image,
                    modifier = Modifier
                        .size(65.dp)
                        .clip(CircleShape),
                    contentDescription = "header",
                    contentScale = ContentScale.Crop
                )
                // weight(1f) gives the text column all width left between the 65 dp avatar and the
                // 20 dp trailing spacer.
                Column(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .height(65.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center
                ) {
                    Row(
                        modifier = Modifier.wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = item.nick.getNick(),
                            color = Color.Black,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = item.ageAddressJob,
                            color = color90,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            maxLines = 1
                        )

                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // Only sex == 1 picks the first pronoun; 0, 2 or any other value gets the
                    // second.
                    val sex = if (item.sex == 1) "他" else "她"
                    Text(
                        text = "${sex}最近也到过这里噢～",
                        color = color90,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.width(20.dp))
            }
            // Each row ends with its own 10 dp grey divider, so consecutive users are separated by
            // that strip.
            Spacer(modifier = Modifier.height(10.dp).fillMaxWidth().background(colorF5))
        }
    }


    companion object {

        /**
         * The key "spot" must match the one spotItem reads; the FindSearch is stored as a JSON
         * string rather than as a Parcelable.
         */
        fun newInstance(findSearch: FindSearch): FgtSpotMark {
            return FgtSpotMark().apply { arguments = bundleOf("spot" to Gson().toJson(findSearch)) }
        }

        /**
         * Copies the mark item's fields into a FindSearch by name and delegates to the other
         * newInstance, so both entry points store the same JSON shape.
         */
        fun newInstance(item: SweetBeautyMarkItem): FgtSpotMark {
            return newInstance(FindSearch(
                type = item.type,
                typeCode = item.typeCode,
                gdCode = item.gdCode,
                name = item.name,
                photo = item.photo,
                lat = item.lat,
                lng = item.lng,
                distance = item.distance,
                pName = item.pName,
                cityName = item.cityName,
                adName = item.adName,
                address = item.address
            ))
        }
    }
}
