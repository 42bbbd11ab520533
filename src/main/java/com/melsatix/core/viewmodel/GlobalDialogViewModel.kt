/*
 * Runs a chain of start-up popups and the view model that loads the data for each one. regDataLis
 * attaches observers to the view model's LiveData, and it must run before dealDialogs starts the
 * chain. Most of those observers either show their dialog or, when the data is empty or too short,
 * start the next request. The order is travel destinations, then a batch reply to users who said
 * hi, then pending invitations, then a route popup or a nearby-place mark prompt. Dialog
 * references, adapters and the run-once flag live in the companion object and are shared by every
 * instance, while page counters and LiveData belong to each view model.
 */
package com.melsatix.core.viewmodel

import android.app.Dialog
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.bean.FindSearch
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.MarkSearch
import com.melsatix.core.bean.NotDealOneInvItem
import com.melsatix.core.bean.NotReplayItem
import com.melsatix.core.bean.TJScenicItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.FindRepository
import com.melsatix.core.data.SeeRepository
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.ChatRepository
import com.melsatix.core.data.db.User
import com.melsatix.core.ui.base.BaseAndroidViewModel
import com.melsatix.core.ui.find.TogetherStrollActivity
import com.melsatix.core.ui.find.TravelTargetActivity
import com.melsatix.core.ui.user.OneInvActivity
import com.melsatix.core.utilities.MarkUtil
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.TimeUtil
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import kotlin.random.Random

/**
 * Each loader launches in viewModelScope, wraps its repository call in catch, and publishes a
 * result that the companion's observers turn into dialogs or the next request.
 */
class GlobalDialogViewModel(
    private val userRepository: UserRepository,
    private val seeRepository: SeeRepository,
    private val findRepository: FindRepository, private val chatRepository: ChatRepository
) : BaseAndroidViewModel() {
    companion object {
        /**
         * Holds the mark prompt returned by MarkUtil, so isHasDialogShowing counts it together
         * with the four dialogs declared below.
         */
        private var dialog: Dialog? = null
        /**
         * Read by dealDialogs to skip the travel step; nothing in this class assigns it.
         */
        var recentlyPlanSet = false
        private var isDealDialogOnce = false
        /**
         * Built once and reused by every no-reply dialog, so earlier rows and the load-more
         * listener stay on it between dialogs.
         */
        private val notReplayAdapter by lazy {
            NotReplayAdapter()
        }
        private val notDealOneInvAdapter by lazy {
            NotDealOneInvAdapter()
        }


        /**
         * Wires the chain: each observer reacts to one loader's result and decides whether to show
         * a dialog or call the next loader, so it must be registered before any loader runs.
         */
        fun regDataLis(
            aty: FragmentActivity,
            owner: LifecycleOwner,
            globalDialogViewModel: GlobalDialogViewModel
        ) {
            // A non-empty list opens the destination picker; an empty list skips straight to the
            // no-reply step.
            globalDialogViewModel.wantTravelList.observe(owner) {
                if (it.isNotEmpty()) {
                    wantTravelDialog(aty, globalDialogViewModel, it)
                } else {
                    globalDialogViewModel.getNoReplayUser()
                }
            }
            globalDialogViewModel.noReplayUsers.observe(
                owner
            ) {
                // loadState 0 is the loading state set before the request; its result follows.
                if (it.loadState == 0) return@observe
                // Elvis binds tighter than < and && tighter than ||. So for a man, or for a first
                // page that is empty or has fewer than 6 users, the chain moves on to invitations.
                // Example: a first page of 4 users gives 4 < 6 and skips; 8 users opens the
                // dialog.
                if (CommonInfo.isMan() || !it.loadMore && it.loadState == 1 || !it.loadMore && it.data?.list?.size ?: 0 < 6) {
                    globalDialogViewModel.getNotDealOneInvList()
                    return@observe
                }
                // A first page opens the dialog. Later pages are appended only while that dialog
                // is still showing; otherwise they are dropped.
                if (!it.loadMore) {
                    noReplayUsersDialog(aty, owner, globalDialogViewModel, it)
                } else if (noReplayDialog?.isShowing == true && it.loadMore) {
                    notReplayAdapter.setLoadData(it)
                }

            }
            globalDialogViewModel.notDealOneInvList.observe(owner) {
                if (it.loadState == 0) return@observe
                // loadState 1 means the first page came back with an empty list. Both cases hand
                // off to the route step by passing true, which gets past the run-once check in
                // dealDialogs.
                if (!it.loadMore && it.loadState == 1 || !it.loadMore && it.data?.list?.isEmpty() == true) {
                    dealDialogs(
                        aty,
                        owner, globalDialogViewModel, true
                    )
                    return@observe
                }
                if (!it.loadMore) {
                    notDealOneInvDialog(aty, owner, globalDialogViewModel, it)
                } else if (notDealOneInvDialog?.isShowing == true && it.loadMore) {
                    notDealOneInvAdapter.setLoadData(it)
                }
            }
            // Each recommended place that arrives opens the mark prompt, and confirming it calls
            // mark.
            globalDialogViewModel.findSearch.observe(owner) {
                // offer to mark the nearby place
                dialog = MarkUtil.showMarkDialog(aty, it) {
                    globalDialogViewModel.mark()
                }
            }
        }

        private var routeDialog: Dialog? = null
        private var wantTravelDialog: Dialog? = null
        private var noReplayDialog: Dialog? = null
        private var notDealOneInvDialog: Dialog? = null
        /**
         * Every dialog builder checks this first and returns without creating anything while any
         * tracked dialog is showing.
         */
        private fun isHasDialogShowing(): Boolean {
            return dialog?.isShowing == true
                    || routeDialog?.isShowing == true
                    || notDealOneInvDialog?.isShowing == true
                    || noReplayDialog?.isShowing == true || wantTravelDialog?.isShowing == true
        }


        /**
         * Starts the chain, or with the flag set runs only the last step: the route popup or mark
         * prompt.
         */
        fun dealDialogs(
            aty: FragmentActivity,
            owner: LifecycleOwner,
            globalDialogViewModel: GlobalDialogViewModel,
            shouldShowRouteDialogThisTime: Boolean = false
        ) {
            // The flag lives in the companion and is set before any other check, so only the first
            // call in the process gets past this line, and the chain's own route step. A blank
            // city still uses up that one call.
            if (isDealDialogOnce && !shouldShowRouteDialogThisTime) return
            isDealDialogOnce = true
            // A blank city ends both the full chain and the route step before any request is made.
            if (CommonInfo.city.isBlank()) return
            if (shouldShowRouteDialogThisTime) {
                // LiveData delivers any value it already holds as soon as the observer is active,
                // and then each later change, such as one that getInfo may cause.
                globalDialogViewModel.mainViewModel.userInfo.observe(owner) {
                    dealDialogsDoRoute(aty, owner, globalDialogViewModel, it)
                }
                globalDialogViewModel.mainViewModel.getInfo()
            } else {
                // The travel picker is tried only when its 30-day gap has passed and no plan has
                // just been set; otherwise the chain starts at the no-reply step.
                if (shouldShowTravel() && !recentlyPlanSet) {
                    globalDialogViewModel.loadWantTravelList()
                } else {
                    globalDialogViewModel.getNoReplayUser()
                }
            }
        }

        /**
         * Asks for a nearby place only when MarkUtil reports the prompt is due; the answer reaches
         * the findSearch observer.
         */
        private fun dealDialogsDoRouteDoMark(globalDialogViewModel: GlobalDialogViewModel) {
            if (MarkUtil.isShouldShowMarkDialog()) {
                globalDialogViewModel.fetchLocalMark()
            }
        }

        private fun dealDialogsDoRoute(
            aty: FragmentActivity,
            owner: LifecycleOwner,
            globalDialogViewModel: GlobalDialogViewModel,
            userInfo: User?
        ) {
            // A null user gives an empty invita and a key ending in a bare dash, so that user's
            // route day is stored under that shared key.
            val invita = userInfo?.invita?.toString() ?: ""
            val lastRouteTimeKey = "lastRouteTime-${userInfo?.appKey ?: ""}"
            val lastRouteTime = MeetYouApplication.sp.getLong(lastRouteTimeKey, 0)
            // Parsed as (invita set, non-blank and at least 10 characters) or (route shown today);
            // either one skips the popup and falls through to the mark step.
            if (userInfo?.invita != null && !invita.isBlank() && invita.length >= 10 || DateUtils.isToday(
                    lastRouteTime
                )
            ) {
                dealDialogsDoRouteDoMark(globalDialogViewModel)
                return
            }
            // The day is stamped before showRouteDialog runs, so it counts as used even if that
            // call returns early because another dialog is showing.
            MeetYouApplication.sp.edit()
                .putLong(lastRouteTimeKey, System.currentTimeMillis()).apply()
            showRouteDialog(aty, owner, globalDialogViewModel)

        }

        /**
         * The timestamp is keyed by the current user's appKey, so each account keeps its own
         * 30-day gap.
         */
        private fun shouldShowTravel(): Boolean {
            val lastShowTravelTimeKey =
                "lastShowTravelTime-${CommonInfo.getUserInfo()?.appKey}"
            val lastShowTravelTime = MeetYouApplication.sp.getLong(lastShowTravelTimeKey, 0)
            val timeAfterLast30Day = TimeUtil.getDayTimeFromTime(lastShowTravelTime, 30)
            val thisTime = System.currentTimeMillis()
            Log.e(
                "shouldShowTravel",
                "last:$lastShowTravelTime, timeAfterLast30Day:$timeAfterLast30Day, thisTime:$thisTime"
            )
            // Zero means the picker was never shown for this appKey, so that case always
            // qualifies; otherwise the current time must pass the value TimeUtil derives from the
            // stored time and 30.
            return thisTime > timeAfterLast30Day || lastShowTravelTime == 0L
        }

        /**
         * Also called after a trip city is saved, which delays the next travel prompt exactly as
         * showing it does.
         */
        fun setLastShowTravelTime(
            time: Long
        ) {
            MeetYouApplication.sp.edit()
                .putLong(
                    "lastShowTravelTime-${CommonInfo.getUserInfo()?.appKey}",
                    time
                )
                .apply()
        }


        private fun wantTravelDialog(
            aty: FragmentActivity,
            globalDialogViewModel: GlobalDialogViewModel, list: List<TJScenicItem>
        ) {
            // When another dialog is up, the travel step stops here, and neither the timestamp nor
            // the next step is touched.
            if (isHasDialogShowing()) return
            wantTravelDialog = PopUtil.createDialog(
                aty,
                R.layout.dialog_travel,
                ivCloseId = R.id.ivPopClose,
                isCancelAble = false
            )
            // Three columns; the adapter receives the whole list at once and has no paging.
            wantTravelDialog?.findViewById<RecyclerView>(R.id.rv)?.let {
                val gridLayoutManager = GridLayoutManager(aty, 3)
                it.layoutManager = gridLayoutManager
                // Tapping a destination closes the dialog and saves its name as the trip city; the
                // position argument is ignored.
                val adapter = WantTravelDialogAdapter { item, _ ->
                    wantTravelDialog?.dismiss()
                    globalDialogViewModel.saveTripCity(item.name)
                }
                adapter.addData(list)
                it.adapter = adapter
            }
            wantTravelDialog?.findViewById<TextView>(R.id.tv_more)?.let {
                val text = "没有找到想去的目的地？查看更多目的地"
                val spannableString = SpannableString(text)
                // indexOf finds the link phrase, and 7 is its length in characters, so the span
                // colours exactly that phrase.
                val i = text.indexOf("查看更多目的地")
                spannableString.setSpan(
                    ForegroundColorSpan(it.context.resources.getColor(R.color.colorAppText)),
                    i,
                    i + 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                it.text = spannableString
                it.setOnClickListener {
                    wantTravelDialog?.dismiss()
                    //跳转到目的地搜索
                    TravelTargetActivity.startForSetWantTravelCity(aty)
                }
            }
            wantTravelDialog?.show()
            // Stamped only after show, so returning early above leaves the 30-day timer unchanged.
            setLastShowTravelTime(System.currentTimeMillis())
        }

        private fun noReplayUsersDialog(
            aty: FragmentActivity,
            owner: LifecycleOwner,
            globalDialogViewModel: GlobalDialogViewModel, loadData: LoadData<NotReplayItem>
        ) {
            // When this returns early, the first page is not shown; a later load-more result is
            // also dropped because the dialog is not showing.
            if (isHasDialogShowing()) return
            noReplayDialog = PopUtil.createDialog(
                aty,
                R.layout.dialog_replay_hi,
                ivCloseId = R.id.ivPopClose,
                clickIds = listOf(R.id.tv_replay),
                isCancelAble = false,
            )
            // Uses the server's num rather than the number of loaded rows, so the count can exceed
            // what the list shows.
            noReplayDialog!!.findViewById<TextView>(R.id.tv_des).text =
                "有" + (loadData.data?.num ?: 0) + "个人给你打了招呼，试试一键回复他们"
            val etMsg = noReplayDialog!!.findViewById<EditText>(R.id.et_msg)
            // A blank message gets a toast. Otherwise every row currently in the adapter, from all
            // loaded pages, is replied to with the same text.
            noReplayDialog!!.findViewById<TextView>(R.id.tv_replay).setOnClickListener {
                val data = notReplayAdapter.data
                val msg = etMsg.text.toString()
                if (msg.isBlank()) {

                    Toast.makeText(aty, "请输入回复内容", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (data.isNotEmpty()) {
                    globalDialogViewModel.seeBatchNumber(data, msg)
                }
            }
            val flLoading = noReplayDialog!!.findViewById<View>(R.id.flLoading)
            // The overlay follows dialogLoading, which seeBatchNumber sets while the batch request
            // runs.
            globalDialogViewModel.dialogLoading.observe(owner) {
                flLoading.isVisible = it
            }
            noReplayDialog!!.findViewById<RecyclerView>(R.id.rv).let { rv ->
                val animator = rv.itemAnimator
                if (animator != null) {
                    animator.changeDuration = 0
                }
                // Example: on a 1080 px wide screen at density 3, 50 dp and 195 dp are 150 and 585
                // px, so the left padding is (1080 - 735) / 4 = 86 px.
                val firstPadding = aty.dip(50) + aty.dip(195)
                rv.setPadding(((aty.resources.displayMetrics.widthPixels - firstPadding)/4),0,0,0)
                notReplayAdapter.setEmptyView(R.layout.empty_view)
                notReplayAdapter.loadMoreModule.let {
                    // Load more triggers getNoReplayUser(true), and its result returns through the
                    // noReplayUsers observer, which appends it while this dialog is showing.
                    it.checkDisableLoadMoreIfNotFullPage()
                    it.setOnLoadMoreListener {
                        globalDialogViewModel.getNoReplayUser(true)
                    }
                }
                rv.adapter = notReplayAdapter
                // Fills the shared adapter with the first page only after the adapter is attached
                // to the list.
                notReplayAdapter.setLoadData(loadData)
            }
            noReplayDialog?.show()
        }

        private fun notDealOneInvDialog(
            aty: FragmentActivity,
            owner: LifecycleOwner,
            globalDialogViewModel: GlobalDialogViewModel, loadData: LoadData<NotDealOneInvItem>
        ) {
            // Same guard as the other builders: returning here leaves the invitations unshown and
            // does not run the route step.
            if (isHasDialogShowing()) return
            notDealOneInvDialog = PopUtil.createDialog(
                aty,
                R.layout.dialog_multi_deal_one_inv,
                ivCloseId = R.id.ivPopClose,
                isCancelAble = false,
            )
            // Uses the count the server sends, which the loader replaces with each page rather
            // than adding up.
            notDealOneInvDialog!!.findViewById<TextView>(R.id.tv_title).text =
                "你有" + (loadData.data?.count ?: 0) + "个新的邀约待处理"
            // The dialog closes before the batch starts, then every loaded invitation is accepted
            // one by one in batchAcceptOneInv.
            notDealOneInvDialog!!.findViewById<TextView>(R.id.tv_accept_all).setOnClickListener {
                notDealOneInvDialog?.dismiss()
                val data = notDealOneInvAdapter.data
                if (data.isNotEmpty()) {
                    globalDialogViewModel.batchAcceptOneInv(aty, data)
                }
            }
            notDealOneInvDialog!!.findViewById<TextView>(R.id.tv_view_detail).setOnClickListener {
                notDealOneInvDialog?.dismiss()
                aty.startActivity<OneInvActivity>()
            }
            val flLoading = notDealOneInvDialog!!.findViewById<View>(R.id.flLoading)
            globalDialogViewModel.dialogLoading.observe(owner) {
                flLoading.isVisible = it
            }
            notDealOneInvDialog!!.findViewById<RecyclerView>(R.id.rv).let {
                val animator = it.itemAnimator
                if (animator != null) {
                    animator.changeDuration = 0
                }
                notDealOneInvAdapter.setEmptyView(R.layout.empty_view)
                notDealOneInvAdapter.loadMoreModule.let {
                    it.checkDisableLoadMoreIfNotFullPage()
                    // Later pages arrive through the notDealOneInvList observer, which appends
                    // them only while this dialog is showing.
                    it.setOnLoadMoreListener {
                        globalDialogViewModel.getNotDealOneInvList(true)
                    }
                }
                it.adapter = notDealOneInvAdapter
                notDealOneInvAdapter.setLoadData(loadData)
            }
            notDealOneInvDialog?.show()
        }

        private fun showRouteDialog(
            aty: FragmentActivity,
            owner: LifecycleOwner, globalDialogViewModel: GlobalDialogViewModel
        ) {
            // Reached only through dealDialogsDoRoute, after the day has already been stamped.
            if (isHasDialogShowing()) return
            val iconIds = listOf(
                R.id.ivIconFood,
                R.id.ivIconBar,
                R.id.ivIconView,
                R.id.ivIconSchool
            )
            // Each icon view supplies the data for TogetherStrollActivity: its contentDescription
            // as the name, its tag as the icon (0 if not an Int), and its position in iconIds as
            // the type. Example: the bar icon gives type 1.
            routeDialog = PopUtil.createDialog(
                aty,
                R.layout.dialog_route,
                ivCloseId = R.id.ivPopClose,
                clickIds = iconIds,
                isCancelAble = false,
                callback = { _, view ->
                    routeDialog?.dismiss()
                    showRouteDialogStartTogether(
                        aty,
                        view.contentDescription?.toString() ?: "",
                        iconIds.indexOf(view.id),
                        view.tag as? Int ?: 0
                    )
                }
            )
            routeDialog?.findViewById<ImageView>(R.id.iv_bg)?.let {
                // nextInt(30) returns 0 to 29. The first range wins on 10, so 0 to 10 (11 values)
                // picks bg 1, 11 to 20 (10 values) picks bg 2, and 21 to 29 (9 values) picks bg 3.
                when (Random.nextInt(30)) {
                    in 0..10 -> {
                        it.setImageResource(R.drawable.icon_dialog_route_bg_1)
                    }
                    in 10..20 -> {
                        it.setImageResource(R.drawable.icon_dialog_route_bg_2)
                    }
                    else -> {
                        it.setImageResource(R.drawable.icon_dialog_route_bg_3)
                    }
                }
            }
            routeDialog?.show()
        }


        private fun showRouteDialogStartTogether(
            aty: FragmentActivity,
            name: String,
            type: Int,
            icon: Int
        ) {
            // The target screen gets the current city twice: once as a single value and once as a
            // one-element array.
            val citys = arrayOf(CommonInfo.city)
            val city = citys[0]
            city.let {
                aty.startActivity<TogetherStrollActivity>(
                    "name" to name,
                    "type" to type,
                    "icon" to icon,
                    "city" to city,
                    "citys" to citys
                )
            }
        }
    }

    /**
     * Obtained from the provider returned by ShareModeProvider.getInstance(); the route step reads
     * userInfo and calls getInfo through this reference.
     */
    val mainViewModel = ViewModelProvider(ShareModeProvider.getInstance(), MainViewModelFactory())
        .get(MainViewModel::class.java)
    /**
     * Controls the loading overlay of any dialog that observes it; it is changed from IO
     * coroutines, so it is set with postValue.
     */
    val dialogLoading = MutableLiveData(false)

    val wantTravelList = MutableLiveData<List<TJScenicItem>>()
    fun loadWantTravelList() {
        viewModelScope.launch {
            // On success the list is published even when empty, because the observer uses an empty
            // list to move to the next step.
            val result = catch { findRepository.getWantTravelList() }
            if (result.getSuccess()) {
                wantTravelList.value = result.data
            } else toast(result.msg)
        }
    }

    fun saveTripCity(city: String) {
        viewModelScope.launch {
            val res = catch {
                userRepository.saveTripCity(city)
            }
            if (res.getSuccess()) {
                // Updates the cached user's travel city locally once the server accepts it, then
                // restarts the travel timer so the picker is not offered again right away.
                CommonInfo.updateUserInfo(CommonInfo.getUserInfo()!!.apply { travelCity = city })
                setLastShowTravelTime(System.currentTimeMillis())
                toast("设置成功")
            } else {
                toast(res.msg)
            }
        }
    }

    val noReplayUsers = MutableLiveData<LoadData<NotReplayItem>>()

    private var noReplayUserPage = 0
    fun getNoReplayUser(loadMore: Boolean = false) {
        viewModelScope.launch {
            getNoReplayUserAction(loadMore)
        }
    }

    /**
     * Publishes loadState 0 first, which observers ignore, and then mutates the same LoadData with
     * the merged page and republishes it with state 1 (empty page), 2 (rows) or 3 (failure).
     */
    private suspend fun CoroutineScope.getNoReplayUserAction(isLoadMore: Boolean) {
        if (!isLoadMore) {
            // A fresh load restarts at page 0 and clears earlier rows, so the increment below
            // requests page 1.
            noReplayUserPage = 0
            noReplayUsers.value?.let {
                it.data = null
                it.loadState = 0
                it.loadMore = false
            }
        }
        if (!isLoadMore) {
            noReplayUsers.value = noReplayUsers.value?.also {
                it.loadState = 0
                it.loadMore = isLoadMore
            } ?: LoadData<NotReplayItem>(loadState = 0, loadMore = isLoadMore)
        } else {
            noReplayUsers.value?.let {
                it.loadState = 0
                it.loadMore = isLoadMore
            }
        }
        noReplayUserPage++
        var hasMore = true
        val result = catch {
            seeRepository.getSeeMeList(noReplayUserPage).data
        }
        if (!result.getSuccess()) {
            // Undoing the increment after a failure makes the next load-more ask for the same page
            // again.
            if (noReplayUserPage > 0) noReplayUserPage--
        }
        var isFail = false
        noReplayUsers.value?.also {
            // The first page creates NotReplayItem; later pages append rows and add their num to
            // the running total.
            val loadState = if (result.getSuccess()) {
                if (it.data?.list == null) {
                    it.data = NotReplayItem(result.data.list, result.data.num)
                } else {
                    it.data?.let { notReplayItem ->
                        notReplayItem.list.addAll(result.data.list)
                        notReplayItem.num += result.data.num
                    }
                }
                if (result.data.list.isNullOrEmpty()) {
                    hasMore = false
                    1
                } else {
                    2
                }
            } else {
                isFail = true
                3
            }
            it.loadMore = isLoadMore
            it.loadState = loadState
            // end receives hasMore, which becomes false only on an empty successful page.
            it.end = hasMore
            it.error = isFail
            noReplayUsers.value = it
        }
    }

    /**
     * Filled with the invitations whose accept call succeeded during batchAcceptOneInv; failed
     * items are left out.
     */
    private val acceptOneInvSuccessSet = mutableSetOf<NotDealOneInvItem.NotDealOneInvItemData>()
    val notDealOneInvList = MutableLiveData<LoadData<NotDealOneInvItem>>()
    private var noDealOneInvPage = 0
    fun getNotDealOneInvList(loadMore: Boolean = false) {
        viewModelScope.launch {
            getNotDealOneInvListAction(loadMore)
        }
    }

    /**
     * Same paging scheme as getNoReplayUserAction, against the remind-invitation list.
     */
    private suspend fun CoroutineScope.getNotDealOneInvListAction(isLoadMore: Boolean) {
        if (!isLoadMore) {
            noDealOneInvPage = 0
            // A fresh load wipes earlier rows so the first page replaces them rather than being
            // appended.
            notDealOneInvList.value = notDealOneInvList.value?.also {
                it.data = null
                it.loadState = 0
            } ?: LoadData<NotDealOneInvItem>(loadState = 0, loadMore = isLoadMore)
        } else {
            // Load more resets only the state; the rows stay so the next page is appended to them.
            notDealOneInvList.value?.let { it.loadState = 0 }
        }
        noDealOneInvPage++
        var hasMore = true
        val result = catch {
            seeRepository.getRemindInvitaList(noDealOneInvPage, -1, -1).data
        }
        if (!result.getSuccess()) {
            if (noDealOneInvPage > 0) noDealOneInvPage--
        }
        var isFail = false
        notDealOneInvList.value?.also {
            val loadState = if (result.getSuccess()) {
                if (it.data?.list == null) {
                    it.data = NotDealOneInvItem(
                        result.data.list ?: listOf(),
                        0,
                        result.data.count,
                        result.data.head
                    )
                } else {
                    it.data?.list?.addAll(result.data.list ?: listOf())
                    it.data?.count = result.data.count
                    // A head of 0 on a later page keeps the stored head. Example: stored 5 and new
                    // 0 keeps 5; new 3 replaces it with 3.
                    it.data?.head = if(result.data.head==0) it.data?.head?:0 else result.data.head
                }
                // If the list is null, the safe call gives null and the check is false, so only a
                // non-null empty list yields state 1 and hasMore false.
                if (result.data.list?.isNullOrEmpty() == true) {
                    hasMore = false
                    1
                } else {
                    2
                }
            } else {
                isFail = true
                3
            }
            it.loadMore = isLoadMore
            it.loadState = loadState
            it.end = hasMore
            it.error = isFail
            notDealOneInvList.value = it
        }
    }

    val findSearch = MutableLiveData<FindSearch>()
    fun fetchLocalMark() {
        // No request is made while either coordinate is exactly 0.0, so the mark step does nothing
        // until a location is known.
        if (CommonInfo.lat != 0.0 && CommonInfo.lng != 0.0) {
            viewModelScope.launch {
                val res = catch {
                    findRepository.getRecommend()
                }
                if (res.getSuccess()) {
                    // get(0) throws on an empty list; the catch here swallows it, so no prompt is
                    // shown.
                    try {
                        //找到附近的
                        res.data?.get(0)?.let {
                            findSearch.value = it
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Does nothing if no place has been published yet. The toast shows the server message whether
     * or not the call succeeded, and the prompt is recorded as done only on success.
     */
    fun mark() {
        findSearch.value?.let { findSearch ->
            viewModelScope.launch {
                val result = catch {
                    findRepository.mark(
                        MarkSearch(
                            findSearch.address, findSearch.distance,
                            findSearch.lat, findSearch.lng, findSearch.name, findSearch.type
                        )
                    )
                }
                toast(result.msg)
                if (result.getSuccess()) {
                    MarkUtil.setMarkSuccess()
                }
            }
        }
    }

    fun seeBatchNumber(
        users: List<NotReplayItem.NotReplayItemUser>,
        msg: String
    ) {
        dialogLoading.postValue(true)
        // Runs on IO, so the overlay is driven through postValue, and the dialog is dismissed back
        // on Main, where views must be touched.
        viewModelScope.launch(Dispatchers.IO) {
            val result = catch { seeRepository.seeBatchNumber(users, msg) }
            dialogLoading.postValue(false)
            if (result.getSuccess()) {
                withContext(Dispatchers.Main) {
                    noReplayDialog?.dismiss()
                }
            }
        }
    }

    private fun batchAcceptOneInv(
        aty: FragmentActivity,
        data: List<NotDealOneInvItem.NotDealOneInvItemData>
    ) {
        dialogLoading.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            // Items are accepted one after another, and a failure does not stop the loop.
            data.forEach { item ->
                val result = catch { seeRepository.acceptOneInv(item) }
                if (result.getSuccess()) {
                    acceptOneInvSuccessSet.add(item)
                }
            }
            // The overlay is cleared only after every item has been tried.
            dialogLoading.postValue(false)
        }
    }
}
