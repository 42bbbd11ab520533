/*
 * Shows another user's profile and gates entry to it. The companion `start` does not open this
 * activity; it checks the viewer's gender against the profile's, either from the argument or from
 * a repository lookup, then opens FgtSweatBeautyUserInfo through AtyContainer or shows a fixed
 * dialog. The activity itself reads intent extras into OtherUserInfoViewModel in onLoad and wires
 * the photo pager, buttons, MotionLayout and tab pager in onBindAfter. It then observes the view
 * model's LiveData in subscribeUI to drive the chat, payment, mask and blacklist flows. The
 * blacklist persists as a string set of userAppKeys in the "meet_you_sp" preferences.
 */
package com.melsatix.core.ui.user

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.melsatix.core.AtyContainer
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.bean.SeeItem
import com.melsatix.core.bean.StartChatItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.databinding.ActivityOtherUserInfoV2Binding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.FragmentAdapter
import com.melsatix.core.ui.adapter.SeeImageAdapter
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.base.BaseStatusViewBindingActivity
import com.melsatix.core.ui.glide.DrawableFinishListener
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.ui.other.ReportTypeActivity
import com.melsatix.core.ui.sweetBeauty.roudmap.JoinRoadMapModel
import com.melsatix.core.ui.sweetBeauty.userInfo.FgtSweatBeautyUserInfo
import com.melsatix.core.ui.user.fragment.UserInfoAndDynamicFragment
import com.melsatix.core.ui.view.SeeVideoView
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.clearAnim
import com.melsatix.core.utilities.setStopFastClickListener
import com.melsatix.core.viewmodel.InjectorFactory
import com.melsatix.core.viewmodel.OtherUserInfoViewModel
import com.shuyu.gsyvideoplayer.GSYVideoManager

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * onBindAfter reads otherUserInfo with `!!`, so the view model must already hold profile data when
 * binding finishes.
 */
class OtherUserInfoActivity : BaseStatusViewBindingActivity<ActivityOtherUserInfoV2Binding>() {
    /**
     * Set by openMask when the MotionLayout is not at its start state. onTransitionCompleted
     * consumes it to call the view model's openMask once the layout has returned to start.
     */
    var isOpen = false
    companion object {
        /**
         * Holds the id from the last successful lookup in loadIsSameGender, shared by all callers.
         * doShowInfo falls back to it whenever the uID it receives is blank.
         */
        var netUid: String = ""
        /**
         * A gender of 0 forces a network lookup. Any other value is compared with the current
         * user's sex: gender 2 with own sex 2 shows the dialog, while own sex 1 opens the profile.
         * If the current user or their sex is null, the check is skipped and the profile opens.
         */
        fun start(
            aty: FragmentActivity,
            uID: String? = null,
            userAppKey: String? = null,
            gender: Int = 0,
            atyTitle: String = "",
            areSelf: Boolean = false) {

            if (gender == 0) {
                loadIsSameGender(aty, uID, userAppKey, atyTitle,areSelf)
                return
            }

            CommonInfo.userInfo?.sex?.let {
                if (gender == it) {
                    // showSameGenderDlg is a suspend function that switches to Main itself, so it
                    // only needs a coroutine to run in.
                    GlobalScope.launch {
                        showSameGenderDlg(aty)
                    }

                    // The return in this inline `let` returns from start, so doShowInfo is not
                    // reached after the dialog.
                    return
                }
            }

            doShowInfo(aty, uID, userAppKey, atyTitle,areSelf)
        }

        /**
         * The uid passed on is uID when non-blank, otherwise netUid; for example, a null uID
         * becomes "" and so resolves to netUid. A null userAppKey is passed as "".
         */
        private fun doShowInfo(aty: FragmentActivity, uID: String?, userAppKey: String?, atyTitle: String, areSelf: Boolean) {
            val uidStr = uID ?: ""
            val uid = if (uidStr.isBlank()) netUid else uidStr

            AtyContainer.start(FgtSweatBeautyUserInfo.newInstance(
                uid,
                userAppKey ?: "",
                atyTitle,
                areSelf
            ))
        }

        /**
         * Builds the dialog on Main because it touches views. Both the button and dismiss
         * callbacks are empty, so closing the dialog does nothing further.
         */
        private suspend fun showSameGenderDlg(aty: FragmentActivity) {
            withContext(Dispatchers.Main) {
                val dialog = PopUtil.createTextDialog(
                        aty,
                        "知道了",
                        "暂不支持查看对方主页",
                        onDismissListener = {  }) { _, _ ->
                }

                dialog.show()
            }
        }

        /**
         * The request runs on IO and is awaited right away, so the lookup is sequential. Any
         * exception becomes a BaseResponse carrying errCode 21 and a message, so the Main block
         * below always receives a response object rather than an exception.
         */
        private fun loadIsSameGender(aty: FragmentActivity, uID: String?, userAppKey: String?, atyTitle: String,areSelf: Boolean) {
            val repo = InjectorFactory.provideFindRepository()
            GlobalScope.launch {

                val deferredResult = async {
                    return@async withContext(Dispatchers.IO) {
                        try {
                            repo.getUserInfo(uID, userAppKey, CommonInfo.lat, CommonInfo.lng)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            BaseResponse<OtherUserInfo>().apply {
                                errCode = 21
                                msg = "请求出错"
                                Log.e(msg, "请求取消")
                            }
                        }
                    }
                }

                val response = deferredResult.await()
                withContext(Dispatchers.Main) {
                    if (response.getSuccess()) {
                        // netUid is stored before the gender test so that doShowInfo can use it
                        // when the caller passed only a userAppKey and a blank uID.
                        netUid = response.data?.id!!
                        // Different sexes open the profile; equal sexes show the dialog. A null
                        // own sex compared with a non-null fetched sex counts as different.
                        if (response.data?.sex != CommonInfo.userInfo?.sex) {
                            doShowInfo(aty, uID, userAppKey, atyTitle,areSelf)
                        } else {
                            showSameGenderDlg(aty)
                        }
                    } else {
                        // A failure whose message contains the same text as the dialog shows the
                        // dialog instead of a toast. The toast uses the application context.
                        if (!response.msg.contains("暂不支持查看对方主页")) {
                            Toast.makeText(MeetYouApplication.getInstance(), response.msg, Toast.LENGTH_SHORT).show()
                        } else {
                            showSameGenderDlg(aty)
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned only in onCreateOptionsMenu for other users' profiles. Until then, and on one's own
     * profile, setBlackTitle has no menu to update.
     */
    private var menu: Menu? = null
    /**
     * Assigned in onLoad and read by onBindAfter and the blackDeal observer, so onLoad has to run
     * first.
     */
    private lateinit var sp: SharedPreferences
    private val otherUserInfoViewModel by viewModels<OtherUserInfoViewModel> { InjectorFactory.provideOtherUserInfoViewModelFactory() }

    override val layoutId: Int = R.layout.activity_other_user_info_v2

    /**
     * The dialog here finishes the activity on dismissal, unlike the companion's dialog. The uid
     * extra takes precedence: userAppKey is read only when uid is absent, and with neither the
     * status view is set to state 4.
     */
    override fun onLoad(): BaseLoadingViewModel {
        otherUserInfoViewModel.isSameGender().observe(this) {
            if (it) {
                val dialog = PopUtil.createTextDialog(
                        this,
                        "知道了",
                        "暂不支持查看对方主页",
                        onDismissListener = { finish() }) { _, _ ->

                }

                dialog.show()
            }
        }

        // `?: let` runs on the activity itself when getStringExtra returns null.
        intent.getStringExtra("uid")?.let {
            otherUserInfoViewModel.uid = it
        } ?: let {
            intent.getStringExtra("userAppKey")?.let {
                otherUserInfoViewModel.userAppKey = it
            } ?: let {
                statusView.setState(4)
            }
        }

        sp = getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE)

        otherUserInfoViewModel.areSelf = intent.getBooleanExtra("areSelf", false)
        return otherUserInfoViewModel
    }

    /**
     * Pauses the shared GSY player whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun activityTitle(): String {
        return intent.getStringExtra("atyTitle") ?: ""
    }

    /**
     * Hides the standard toolbar in favour of ivBack, which finishes, and ivMore, which opens the
     * options menu. It then builds the photo pager and tab pager from the already loaded
     * otherUserInfo.
     */
    override fun onBindAfter() {
        binding.otherInfoViewModel = otherUserInfoViewModel
        binding.commInfo = CommonInfo

        // Starting any transition releases all videos. Finishing one calls openMask on the view
        // model only if the isOpen flag was set.
        binding.mlLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(
                    motionLayout: MotionLayout?,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float
            ) {

            }

            override fun onTransitionStarted(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int
            ) {
                GSYVideoManager.releaseAllVideos()
            }

            override fun onTransitionChange(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int,
                    progress: Float
            ) {

            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                if (isOpen) {
                    isOpen = false
                    otherUserInfoViewModel.openMask()
                }
            }

        })

        // The user counts as blacklisted when the stored set contains their userAppKey; a missing
        // set means false.
        otherUserInfoViewModel.isBlack =
                sp.getStringSet("black_list", null)?.let {
                    it.contains(otherUserInfoViewModel.userAppKey)
                } ?: false
        // If the menu is not created yet, this does nothing, and onCreateOptionsMenu applies the
        // title later.
        setBlackTitle()

        val mToolbar = findViewById<Toolbar>(R.id.toolBar)
        mToolbar.visibility = View.GONE
        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.ivMore.setOnClickListener {
            openOptionsMenu()
        }

        // Increases the scroll view's touch slop before pages are set up.
        changeScrollSlop()

        binding.vpUserPhoto.run {
            clearAnim()
        }

        val otherUserInfo = otherUserInfoViewModel.otherUserInfo.value!!
        // Example: isShowWeixin "1", weixin 1 and weixinStatus "1" show the WeChat and small chat
        // buttons and hide the big one. Any other combination shows only ivMeetBig.
        val canUse = otherUserInfo.isShowWeixin() == "1"
        val showMeet = canUse && otherUserInfo.weixin == 1 && otherUserInfo.weixinStatus == "1"
        binding.ivCatWechat.visibility = if (showMeet) View.VISIBLE else View.GONE
        binding.ivMeet.visibility = if (showMeet) View.VISIBLE else View.GONE
        binding.ivMeetBig.visibility = if (!showMeet) View.VISIBLE else View.GONE

        // Allowed only when the two sexes differ; a null own sex counts as different.
        binding.ivCatWechat.setStopFastClickListener {
            if (CommonInfo.userInfo?.sex != otherUserInfo.sex) {
                SupportUtil.mark(this, "detail_v_wx")
                otherUserInfoViewModel.catWxNumber()
            } else {
                toast("暂时不能和TA聊天，找个异性聊天吧～")
            }
        }

        // The album list depends on whether openMaskAuto equals 1. The maskImage observer later
        // rebuilds it with the opposite open state.
        val images = otherUserInfo.albumList(otherUserInfo.openMaskAuto == 1)

        // The adapter receives the profile's sex alongside the images. Its item clicks open
        // MediaViewer over the adapter's current data, starting at the tapped position.
        binding.vpUserPhoto.adapter =
            SeeImageAdapter(images, null,otherUserInfoViewModel.otherUserInfo.value!!.sex).apply {
                setOnItemClickListener(object : SeeImageAdapter.OnItemClickListener {
                    override fun onItemClick(itemData: SeeItem, position: Int) {
                        if (itemData.type == 1) {
                            //视频点击在VP控制  这里不做处理
                            return
                        }
                        // Uses the adapter's `data` rather than `images`, so the viewer reflects
                        // any list swapped in by the maskImage observer.
                        MediaViewer.with(this@OtherUserInfoActivity)
                                .setDataList(data.map {
                                    ViewerItem(
                                            if (it.type == 0) {
                                                //图片类型
                                                1
                                            } else {
                                                //视频类型
                                                2
                                            },
                                            it.url
                                    )
                                }.toMutableList())
                                .setCurrent(position)
                                .setPlaceholder(otherUserInfoViewModel.otherUserInfo.value?.sex?.let {
                            if (it == 1) {
                                    R.drawable.meet_man_header_noramal
                                } else R.drawable.meet_woman_header_normal
                        } ?: R.drawable.meet_woman_header_normal).show()
                    }
                })
            }

        binding.vpUserPhoto.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        // Jumps to the first photo without animation when there is more than one.
        if (images.size > 1) {
            binding.vpUserPhoto.setCurrentItem(0, false)
        }


        if (!otherUserInfo.video.isNullOrEmpty() && CommonInfo.canPlayVideo()) {
            // start the first page's video once the pager has been laid out
            binding.vpUserPhoto.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the autoplay happen on the first layout
                    // pass only.
                    binding.vpUserPhoto.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // findViewById searches that child's whole subtree, and a missing child or
                    // video view is skipped without playing.
                    binding.vpUserPhoto.getChildAt(0)?.also {
                        it.findViewById<SeeVideoView>(R.id.svvVideo)?.startPlayLogic()
                    }
                }
            })
        }


        // Tab changes are written to `index`, which subscribeUI observes to move vpTab, keeping
        // the two in step.
        binding.vpTab.offscreenPageLimit = 2
        binding.vpTab.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                otherUserInfoViewModel.index.value = position
            }
        })

        // Keeps the page indicator in step with the photo pager; onDestroy unregisters this
        // callback.
        binding.vpUserPhoto.registerOnPageChangeCallback(pageChangeListener)

        binding.iIndex.setCount(images.size)


        // Own profile starts at position 1, others at position 0; the value goes through `index`
        // and is also applied directly below.
        val index = if (otherUserInfoViewModel.areSelf) 1 else 0


        binding.ivMeet.setStopFastClickListener {
            if (CommonInfo.userInfo?.sex != otherUserInfo.sex) {
                SupportUtil.mark(this, "detail_s_msg")
                otherUserInfoViewModel.getChatNumber()
            } else {
                toast("暂时不能和TA聊天，找个异性聊天吧～")
            }
        }

        binding.ivMeetBig.setStopFastClickListener {
            if (CommonInfo.userInfo?.sex != otherUserInfo.sex) {
                    SupportUtil.mark(this, "detail_s_msg")
                otherUserInfoViewModel.getChatNumber()
            } else {
                toast("暂时不能和TA聊天，找个异性聊天吧～")
            }
        }

        otherUserInfoViewModel.index.value = index

        val screenHeight = resources.displayMetrics.heightPixels

        // Example: with a 2400 px screen, a toolbar height of 0, dip(78) of 234 at density 3 and a
        // 72 px status bar, the fragment gets 2094 px.
        val height =
            screenHeight - find<View>(R.id.toolBar).height - dip(78) - SupportUtil.statusBarHeight

        // Swiping is off, so vpTab changes page only through setCurrentItem.
        binding.vpTab.isUserInputEnabled = false
        binding.vpTab.adapter = FragmentAdapter(this,
            mutableListOf(
                UserInfoAndDynamicFragment.newInstance(
                    otherUserInfoViewModel.uid ?: "",
                    otherUserInfoViewModel.areSelf,
                    if (otherUserInfo.imageMask.isNullOrEmpty()) otherUserInfo.image
                    else otherUserInfo.imageMask,
                    otherUserInfo.nick,
                    otherUserInfo.id,
                    otherUserInfo.appKey,
                    height,
                    {
                        // The fragment's callback routes through the activity's openMask so that
                        // the MotionLayout is returned to its start state first.
                        openMask()
                    }
                )
            )
        )

        binding.vpTab.setCurrentItem(index, false)
    }

    /**
     * If the layout is already at its start state, the mask opens at once. Otherwise the flag is
     * set and the layout animates back, and onTransitionCompleted opens the mask after the
     * animation.
     */
    private fun openMask() {
        if (binding.mlLayout.currentState == binding.mlLayout.startState) {
            otherUserInfoViewModel.openMask()
        } else {
            isOpen = true
            binding.mlLayout.transitionToStart()
        }
    }

    /**
     * Reads the scroll view's private mTouchSlop through reflection and doubles it, for example
     * from 24 to 48 px, so a drag must travel twice as far before it scrolls. If the field lookup
     * or access fails, the exception is printed and the slop is left unchanged.
     */
    private fun changeScrollSlop() {
        try {
            val field = binding.nsvScroll.javaClass.getDeclaredField("mTouchSlop")
            field.isAccessible = true
            val slop = field.get(binding.nsvScroll) as Int
            field.setInt(binding.nsvScroll, slop*2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A property initialised during construction, so it already exists when onBindAfter registers
     * it and when onDestroy unregisters it.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.iIndex.current = position
        }
    }

    private fun setBlackTitle() {
        // The title follows the view model's isBlack, not the stored set.
        menu?.findItem(R.id.menu_black_list)?.setTitle(if (otherUserInfoViewModel.isBlack) {
            R.string.remove_black_list
        } else {
            R.string.add_black_list
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Own profiles get no menu items, and `menu` stays null.
        if (!otherUserInfoViewModel.areSelf) {
            menuInflater.inflate(R.menu.other_user_info, menu)
            this.menu = menu
            setBlackTitle()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_black_list -> {
                otherUserInfoViewModel.blackDeal()
                true
            }
            R.id.menu_report -> {
                val otherUserInfo = otherUserInfoViewModel.otherUserInfo.value
                // With no loaded profile, nothing starts, but the item is still reported as
                // handled.
                otherUserInfo?.apply {
                    startActivity<ReportTypeActivity>("uid" to id)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun subscribeUI() {
        otherUserInfoViewModel.index.observe(this) {
            binding.vpTab.setCurrentItem(it, true)
        }

        // Men get the VIP pay page with vipPopMsg. Everyone else gets a diamond dialog whose
        // positive button marks the event and opens DiamondVipActivity with success and failure
        // keys.
        otherUserInfoViewModel.showVipPop.observe(this) {
            if (CommonInfo.isMan()) {
                SupportUtil.showNormalVipPayPage(this, otherUserInfoViewModel.vipPopMsg, false, false, false, true)
            }else {
                SupportUtil.createDialogWithDiamondIcon(this,"任意揭面","随时揭开任意用户面具，无需互聊十句", onPositiveClick = {
                    SupportUtil.mark(this, "vip_mask_popup")
                    startActivity<DiamondVipActivity> (
                            "successKey" to "vip_mask_paid",
                            "failKey" to "vip_mask_failed"
                    )
                }).show()
            }
            
        }

        otherUserInfoViewModel.blackDeal.observe(this) { isBlack ->
            val set = HashSet(sp.getStringSet("black_list", HashSet())!!)
            setBlackTitle()
            if (isBlack) {
                try {
                    set.add(otherUserInfoViewModel.userAppKey)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                set.remove(otherUserInfoViewModel.userAppKey)
            }

            sp.edit().putStringSet("black_list", set).commit()
        }

        // A successful paid view and a successful WeChat Pay event both request the chat again
        // with getChat(true).
        otherUserInfoViewModel.paySeeResult.observe(this) {
            if (it) {
                otherUserInfoViewModel.getChat(true)
            }
        }

        EventBus.getInstance().withPay("wx_pay_result").observe(this, Observer {
            if (it) {
                otherUserInfoViewModel.getChat(true)
            }
        })

        otherUserInfoViewModel.seeResult.observe(this) {
            otherUserInfoViewModel.otherUserInfo.value?.apply {
                startActivity<ChatActivity>(
                    "chat_name" to nick,
                    "chat_header" to imageMask,
                    "chat_key" to appKey,
                    "uid" to id,
                    "chatMessage" to otherUserInfoViewModel.seeMessage
                )
                // Cleared after use so that a later chat opening does not resend the same message.
                otherUserInfoViewModel.seeMessage = null
            }
        }
        otherUserInfoViewModel.seeNumber.observe(this, Observer<BaseResponse<StartChatItem>> { response ->
            CommonInfo.setCurrentMarkSuccessKey("onetime_meet_paid")
            CommonInfo.setCurrentMarkFailKey("onetime_meet_failed")
            JoinRoadMapModel.dealSeeMoney(this, response, "",
                { otherUserInfoViewModel.getChat() },
                { otherUserInfoViewModel.seeWechatHi.postValue("") }
            ) {
                if (it == 0) {
                    otherUserInfoViewModel.wxPaySee()
                } else {
                    otherUserInfoViewModel.aliPaySee(this)
                }
            }
        })

        otherUserInfoViewModel.seeWechatHi.observe(this) {
            otherUserInfoViewModel.otherUserInfo.value?.apply {
                // A blank value opens the chat without a chatMessage extra; any other value is
                // passed as that message.
                if (it.isNullOrBlank()) {
                    startActivity<ChatActivity>(
                            "chat_name" to nick,
                            "chat_header" to imageMask,
                            "chat_key" to appKey,
                            "uid" to id
                    )
                } else {
                    startActivity<ChatActivity>(
                            "chat_name" to nick,
                            "chat_header" to imageMask,
                            "chat_key" to appKey,
                            "uid" to id,
                            "chatMessage" to it
                    )
                }
            }
        }

        otherUserInfoViewModel.wxNumber.observe(this, Observer<BaseResponse<StartChatItem>> { response ->
            CommonInfo.setCurrentMarkSuccessKey("onetime_wechat_paid")
            CommonInfo.setCurrentMarkFailKey("onetime_wechat_failed")
            SupportUtil.dealWxMoney(this, response,otherUserInfoViewModel.maskImage.value ?: "",
                    {
                        otherUserInfoViewModel.getWechat()
                    }) {
                if (it == 0) {
                    otherUserInfoViewModel.wxPayWx()
                } else {
                    otherUserInfoViewModel.aliPayWx(this)
                }
            }
        })

        otherUserInfoViewModel.maskImage.observe(this, Observer<String> {
            // Before onBindAfter has set the adapter, only the status view is updated.
            if (binding.vpUserPhoto.adapter == null) {
                statusView.setState(9)
                return@Observer
            }
            val otherUserInfo = otherUserInfoViewModel.otherUserInfo.value!!
            val adapter = binding.vpUserPhoto.adapter as SeeImageAdapter
            // Shadows the activity's isOpen field. Example: a current open value of false builds
            // the list with true, and once the load finishes the value flips to true to match the
            // list just applied.
            val isOpen = !otherUserInfoViewModel.isOpen().value!!

            val currentItem = binding.vpUserPhoto.currentItem
            val list = otherUserInfo.albumList(isOpen)
            // Requires the rebuilt list to have an entry at the pager's current position.
            val url = list[currentItem].url
            Glide.with(this).load(url).addListener(object : DrawableFinishListener() {
                // Runs on success and on failure alike: the status view is set, any loaded
                // drawable goes to the adapter as a weak reference, the open state flips and the
                // adapter's data is replaced.
                override fun onFinish(success: Boolean, drawable: Drawable?) {
                    statusView.setState(9)
                    drawable?.also {
                        adapter.setWeakDrawable(WeakReference(it))
                    }
                    otherUserInfoViewModel.isOpen().value =
                        !otherUserInfoViewModel.isOpen().value!!
                    adapter.data = list
                    adapter.notifyDataSetChanged()
                }
            }).preload()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // isBind guards the binding access, since the pager callback is only registered once
        // binding exists.
        GSYVideoManager.releaseAllVideos()
        if (isBind())
            binding.vpUserPhoto.unregisterOnPageChangeCallback(pageChangeListener)
    }



}
