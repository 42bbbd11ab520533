/*
 * Shows a full-screen, page-by-page feed of meet videos handed over through the companion's
 * start() and lets the user open a profile, chat, ask for a WeChat contact, block or report the
 * author. Whether videos may play is held in isCanPlay, rebuilt from CommonInfo on resume and
 * after an upload. When it is false, a touch-blocking overlay offers video upload or diamond VIP
 * instead. A snap helper keeps one item per page. When scrolling settles, autoPlay starts the
 * first visible item and updates currentItem. The options menu and the block list read
 * currentItem, and the block list is kept in SharedPreferences.
 */
package com.melsatix.core.ui.see

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.core.R
import com.melsatix.core.bean.MeetVideoListItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.databinding.ActivityMeetVideoDetailBinding
import com.melsatix.core.ui.adapter.MeetVideoDetailAdapter
import com.melsatix.core.ui.other.ReportTypeActivity
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.ui.view.MeetVideoView
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.UploadPhotoAndVideo
import com.melsatix.core.viewmodel.MeetVideoListViewModel
import com.melsatix.core.viewmodel.MeetVideoListViewModelFactory
import com.melsatix.core.viewmodel.OtherUserInfoViewModel
import com.melsatix.core.viewmodel.OtherUserInfoViewModelFactory
import com.melsatix.core.ui.sweetBeauty.roudmap.JoinRoadMapModel
import com.melsatix.core.viewmodel.SeeViewModelFactory
import com.melsatix.core.viewmodel.ShareModeProvider
import com.melsatix.core.viewmodel.WechatViewModel
import com.melsatix.core.viewmodel.WechatViewModelFactory
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.jetbrains.anko.startActivity

class MeetVideoDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Set by start() and read by field initialisers and initData, because start() passes
         * nothing through the Intent; a later start() call overwrites all three values.
         */
        private var isNoNeedShowFrame = false
        /**
         * Holds its own copy of the caller's list, so later changes to that list do not reach the
         * adapter, which is built on this list.
         */
        private val dataList = mutableListOf<MeetVideoListItem>()
        private var currentPos = 0

        fun start(aty: FragmentActivity, isNoNeedShowFrame: Boolean, dataList: List<MeetVideoListItem>, pos: Int) {
            this.isNoNeedShowFrame = isNoNeedShowFrame
            this.dataList.clear()
            this.dataList.addAll(dataList)
            currentPos = pos
            aty.startActivity<MeetVideoDetailActivity>()
        }
    }

    private val otherUserInfoViewModel by viewModels<OtherUserInfoViewModel> { OtherUserInfoViewModelFactory() }
    /**
     * Taken from ShareModeProvider.getInstance() instead of this activity, so list paging here
     * goes through that shared instance.
     */
    private val meetVideoListViewModel = ViewModelProvider(ShareModeProvider.getInstance(), MeetVideoListViewModelFactory()).get(MeetVideoListViewModel::class.java)
    private val seeViewModel by viewModels<JoinRoadMapModel> { SeeViewModelFactory() }
    private val wechatViewModel by viewModels<WechatViewModel> { WechatViewModelFactory() }
    /**
     * Read at construction, after start() has set the companion values. Example: a non-VIP man
     * entering with isNoNeedShowFrame false gets false, so the overlay is shown and nothing plays.
     */
    private var isCanPlay =
        isNoNeedShowFrame || CommonInfo.isDiamondVip() || (CommonInfo.isWoman() && CommonInfo.isAlbumHasVideo())
    private val sp: SharedPreferences by lazy { getSharedPreferences("meet_video_detail", Context.MODE_PRIVATE) }
    private lateinit var adapter: MeetVideoDetailAdapter
    lateinit var binding: ActivityMeetVideoDetailBinding
    private var currentItem: MeetVideoListItem? = null

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        isCanPlay =
            isNoNeedShowFrame || CommonInfo.isDiamondVip() || (CommonInfo.isWoman() && CommonInfo.isAlbumHasVideo())
        isShowDialog()
    }

    /**
     * Applies isCanPlay to playback and to the overlay, and binds the overlay's buttons; each call
     * sets the listeners again.
     */
    private fun isShowDialog() {
        if (isCanPlay) {
            GSYVideoManager.onResume()
        } else {
            GSYVideoManager.releaseAllVideos()
        }
        val flUpload = binding.flUpload
        if (isCanPlay) {
            flUpload.visibility = View.GONE
        } else {
            SupportUtil.mark(this, "upload_video_to_view")
            flUpload.visibility = View.VISIBLE
        }
        // The overlay swallows all touches so the video below can't be used
        binding.flUpload.setOnTouchListener { _, _ -> true }
        binding.flUpload.findViewById<TextView>(R.id.tv_upload).setOnClickListener {
            SupportUtil.mark(it.context, "upload_video_limit")
            UploadPhotoAndVideo.getInstance().toUploadVideo(this)
        }
        binding.flUpload.findViewById<TextView>(R.id.tv_diamond_vip).apply {
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                SupportUtil.mark(it.context, "upload_to_view_video")
                startActivity<DiamondVipActivity>()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_meet_video_detail)
        initData()
        // Runs on each upload result. Only a successful upload of type 2 marks the album as having
        // a video (other results leave the mark as it was), which then lifts the limit for the rest of the process through
        // isNoNeedShowFrame. Each call to addAutoPlay adds one more scroll listener.
        UploadPhotoAndVideo.getInstance().observe(this) {
            Log.e("video", "MeetVideoDetailActivity" + it.url)
            if (it.success && it.type == 2) CommonInfo.setAlbumHasVideo(true)
            Log.e("video", "MeetVideoDetailActivity" + CommonInfo.isAlbumHasVideo())
            isNoNeedShowFrame = CommonInfo.isAlbumHasVideo()
            isCanPlay = CommonInfo.isDiamondVip() || isNoNeedShowFrame
            isShowDialog()
            addAutoPlay()
        }
        // Stores the flag so that later openings start with isNoNeedShowFrame already true.
        if (CommonInfo.isWoman() && CommonInfo.isAlbumHasVideo()) {
            isNoNeedShowFrame = true
        }
    }

    private fun initData() {
        // Emits true when a block was added and false when it was removed, and stores the current
        // item's appkey in the saved set to match. Events that arrive with no current item are
        // dropped.
        otherUserInfoViewModel.blackDeal.observe(this) {
            if (currentItem == null) {
                return@observe
            }
            // Work on a copy: the set returned by SharedPreferences must not be modified
            with(HashSet(sp.getStringSet("black_list", HashSet())!!)) {
                if (it) {
                    try {
                        add(currentItem!!.appkey)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    remove(currentItem!!.appkey)
                }
                sp.edit().putStringSet("black_list", this).apply()
                setBlackTitle()
            }
        }
        JoinRoadMapModel.dealChat(this, this, seeViewModel)
        WechatViewModel.dealWechat(this, this, wechatViewModel)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.visibility = View.INVISIBLE
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.ivMore.setOnClickListener {
            openOptionsMenu()
        }
        // Pull-to-refresh asks for the first page with false, while load-more below passes true to
        // append.
        binding.srlRefresh.setOnRefreshListener {
            meetVideoListViewModel.getListData(false)
        }
        val rvRecycle = binding.rvRecycle
        adapter = MeetVideoDetailAdapter(dataList).apply {
            setOnItemChildClickListener { _, v, i ->
                val item = data[i]
                when (v.id) {
                    R.id.iv_header -> {
                        OtherUserInfoActivity.start(this@MeetVideoDetailActivity, item.uid, gender = item.sex)
                    }
                    R.id.iv_chat -> {
                        seeViewModel.getChatNumber(item.uid, item.appkey, item.nick, item.header)
                    }
                    R.id.iv_wechat -> {
                        wechatViewModel.catWxNumber(item.uid, item.appkey, item.nick, item.header)
                    }
                }
            }
            loadMoreModule.setOnLoadMoreListener {
                meetVideoListViewModel.getListData(true)
            }
        }
        // Throws if the layout gives the RecyclerView any other layout manager type.
        val layoutManager = binding.rvRecycle.layoutManager as LinearLayoutManager
        rvRecycle.adapter = adapter
        // Snapping leaves one item per page, which lets autoPlay treat the first visible position
        // as the page on screen.
        PagerSnapHelper().attachToRecyclerView(rvRecycle)
        addAutoPlay()
        // The spinner stops on every emission, even one with no data, so a failed refresh does not
        // leave it spinning.
        meetVideoListViewModel.dataList.observe(this) {
            binding.srlRefresh.isRefreshing = false
            if (it.data == null) {
                return@observe
            }
            (binding.rvRecycle.adapter as MeetVideoDetailAdapter?)?.apply {
                setLoadData(it)
            }
        }
        // Delayed so the list has been laid out before jumping to the position chosen in start();
        // setCurrentItem copes with a position past the end.
        rvRecycle.postDelayed({
            binding.rvRecycle.scrollToPosition(currentPos)
            setCurrentItem(currentPos)
        }, 500)
        // Runs after the scroll above, when the item view should exist. If findViewByPosition
        // returns null, nothing plays.
        rvRecycle.postDelayed({
            layoutManager.findViewByPosition(currentPos)?.apply {
                findViewById<MeetVideoView>(R.id.video)?.apply {
                    GSYVideoManager.releaseAllVideos()
                    if (isCanPlay) {
                        startPlayLogic()
                    }
                }
            }
        }, 800)
    }

    private fun addAutoPlay() {
        val layoutManager = binding.rvRecycle.layoutManager as LinearLayoutManager
        binding.rvRecycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A negative playPosition means no video is playing.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    val position = GSYVideoManager.instance().playPosition
                    // Example: if item 3 is playing and a drag shows items 3 and 4, then 3 <=
                    // first (3), so playback is released before the next page settles.
                    if (position <= layoutManager.findFirstVisibleItemPosition() || position >= layoutManager.findLastVisibleItemPosition()) {
                        GSYVideoManager.releaseAllVideos()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only users with sex 2, diamond VIP or admitted by isNoNeedShowFrame get
                    // autoplay on idle; autoPlay still checks isCanPlay.
                    if (CommonInfo.getUserInfo()?.sex == 2 || CommonInfo.isDiamondVip() || isNoNeedShowFrame) {
                        autoPlay(layoutManager)
                    }
                }
            }
        })
    }

    /**
     * An index outside the data falls back to the last item; with empty data currentItem becomes
     * null. The menu title is refreshed either way.
     */
    private fun setCurrentItem(pos: Int) {
        try {
            currentItem = adapter.data[pos]
        } catch (e: Exception) {
            e.printStackTrace()
            currentItem = adapter.data.lastOrNull()
            setBlackTitle()
            return
        }
        setBlackTitle()
    }

    /**
     * Skipped during a refresh, because the list under the layout manager may be about to change.
     * Releasing first keeps only one video playing.
     */
    internal fun autoPlay(layoutManager: LinearLayoutManager) {
        if (binding.srlRefresh.isRefreshing) {
            return
        }
        if (!isCanPlay) {
            return
        }
        try {
            val position = layoutManager.findFirstVisibleItemPosition()
            setCurrentItem(position)
            layoutManager.findViewByPosition(position)?.apply {
                findViewById<MeetVideoView>(R.id.video)?.apply {
                    GSYVideoManager.releaseAllVideos()
                    if (isCanPlay) {
                        startPlayLogic()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setBlackTitle() {
        // Looks up the view model's userAppKey in the saved set; a missing set counts as not
        // blocked.
        otherUserInfoViewModel.isBlack = sp.getStringSet("black_list", null)?.contains(otherUserInfoViewModel.userAppKey)
            ?: false
        menu?.apply {
            findItem(R.id.menu_black_list)?.apply {
                title = if (otherUserInfoViewModel.isBlack) {
                    getText(R.string.remove_black_list)
                } else {
                    getText(R.string.add_black_list)
                }
            }
        }
    }

    /**
     * Null until onCreateOptionsMenu inflates it, so setBlackTitle cannot rename the item before
     * then.
     */
    private var menu: Menu? = null
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // areSelf changes only in onOptionsItemSelected, so this check uses the value left by the
        // last menu action.
        if (!otherUserInfoViewModel.areSelf) {
            menuInflater.inflate(R.menu.other_user_info, menu)
            this.menu = menu
            setBlackTitle()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The selection is consumed but does nothing while no item is current.
        if (currentItem == null) {
            return true
        }
        // Compares the item's uid with the signed-in user's userId, and a null user info counts as
        // not self. The title is then refreshed before the action runs.
        otherUserInfoViewModel.areSelf = currentItem!!.uid == CommonInfo.getUserInfo()?.userId
        setBlackTitle()
        return when (item.itemId) {
            R.id.menu_black_list -> {
                otherUserInfoViewModel.blackDeal(currentItem?.uid, currentItem?.appkey)
                true
            }
            R.id.menu_report -> {
                startActivity<ReportTypeActivity>("uid" to currentItem!!.uid)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
