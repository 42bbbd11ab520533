/*
 * Hosts the app's four-tab home screen and ties together push-notification routing, logout,
 * app-update prompts and location checks. A notification tap arrives as an intent whose "android"
 * extra holds JSON. onNewIntent rebroadcasts it locally to jpushRec, which reads pushType and
 * posts a flag on an EventBus key. The observers set up in regJPushRec turn that flag into a tab
 * switch or a new screen. Tab changes flow through mainViewModel.tabIndex, which initView observes
 * to show one root fragment and record lastTabPos. mainViewModel lives in a process-wide store
 * shared with other screens, and both logout and onDestroy clear that store and the EventBus.
 */
package com.melsatix.core.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.JPushInterface
import com.example.jpushdemo.LocalBroadcastManager
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.net.socket.ISocketClient
import com.melsatix.core.data.net.socket.OkhttpWebSocketClient
import com.melsatix.core.databinding.ActivityMainBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.event.LiveDataBus
import com.melsatix.core.ui.base.BaseActivity
import com.melsatix.core.ui.find.FindSearchActivity
import com.melsatix.core.ui.find.OutWorkSelectActivity
import com.melsatix.core.ui.find.TogetherStrollActivity
import com.melsatix.core.ui.find.TravelTargetActivity
import com.melsatix.core.ui.find.task.SendFindTaskActivity
import com.melsatix.core.ui.message.MessageFragment
import com.melsatix.core.ui.other.WaitVerifyActivity
import com.melsatix.core.ui.sweetBeauty.mark.MarkFragment
import com.melsatix.core.ui.sweetBeauty.mine.FgtSweetBeautyMine
import com.melsatix.core.ui.sweetBeauty.roudmap.RoadmapFragment
import com.melsatix.core.ui.user.FaceAuthActivity
import com.melsatix.core.ui.user.MyAlbumActivity
import com.melsatix.core.ui.user.OneInvCreateActivity
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.ui.welcome.SplashActivityWithLogic
import com.melsatix.core.utilities.GpsUtil
import com.melsatix.core.utilities.LocationLiveData
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SimpleOnActivityResult
import com.melsatix.core.utilities.UploadHeader
import com.melsatix.core.utilities.UploadPhotoAndVideo
import com.melsatix.core.viewmodel.MainViewModel
import com.melsatix.core.viewmodel.MainViewModelFactory
import com.melsatix.core.viewmodel.MatchSettingViewModel
import com.melsatix.core.viewmodel.NewNotificationLiveData
import com.melsatix.core.viewmodel.NotificationViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import solbevel.solution.ext.transparentStatusBar
import solbevel.solution.fragmentation_kt.ISupportFragment

/**
 * PermissionsDispatcher generates showApkWithPermissionCheck and the two-argument
 * onRequestPermissionsResult extension from the annotated storage-permission methods below.
 */
@RuntimePermissions
class MainActivity : BaseActivity() {

    /**
     * Starts at 0, so the first back press is measured against the epoch and always takes the
     * toast branch in onKeyDown.
     */
    private var preBackTime = 0L
    private lateinit var binding: ActivityMainBinding
    /**
     * Built by the interface's factory on first use, which is the connect call in initData; logout
     * later calls logout on this same instance.
     */
    private val socketClient: ISocketClient by lazy { ISocketClient.createSocketClient() }
    /**
     * Fetched from the process-wide ShareModeProvider store, not this activity's own store, so
     * other screens share this instance; logout, onDestroy and main_type 1 or 2 all clear that
     * store. Taken on first use, after onCreate has cleared the store for main_type 1 or 2.
     */
    val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(ShareModeProvider.getInstance(), MainViewModelFactory())[MainViewModel::class.java]
    }
    /**
     * These two are scoped to this activity's own ViewModelStore, unlike mainViewModel, so other
     * screens do not see them and they go away with this activity.
     */
    private val matchSettingViewModel: MatchSettingViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private val notificationViewModel: NotificationViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun activityTitle(): String {
        return ""
    }

    /**
     * The base class is told not to set content from getLayoutId; onCreate inflates the layout
     * itself through data binding.
     */
    override val autoSetContentByLayoutId = false

    override val setStatusBarColor = false

    /**
     * Order matters: it drops the push alias, clears the bus and the shared view models, and logs
     * out the socket before starting the splash screen and finishing. A MainActivity started
     * afterwards therefore begins with an empty shared store.
     */
    private val logout = { state: Boolean ->
        JPushInterface.deleteAlias(MeetYouApplication.getInstance(), 1)
        EventBus.getInstance().clearAll()
        ShareModeProvider.getInstance().viewModelStore.clear()
        socketClient.logout()
        val intent = Intent(this, SplashActivityWithLogic::class.java)
        intent.addFlags(0)
        startActivity(intent)
        finish()
    }

    // One instance so that the observer registered in onCreate can be removed in onDestroy
    private val logoutObserver = Observer<Boolean> { logout(it) }

    /**
     * Lazy, so regJPushRec registers and unRegJPushRec unregisters the very same object. Example:
     * an "android" extra of {"pushType":11} starts MainActivity and posts true on
     * jpush_jump_to_find_task, which the regJPushRec observer turns into tabIndex 1. A missing
     * pushType yields -1 and falls to the else branch.
     */
    private val jpushRec: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Log.d("jpush", "jpushRec")
                if (context == null) return
                if (intent != null && intent.action == "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION") {
                    val bundle = intent.extras ?: Bundle()
                    // Via onNewIntent only non-blank "android" strings reach this parse.
                    val exJson = JSONObject(bundle.getString("android", ""))
                    val pushType = exJson.optInt("pushType", -1);
                    val uid = exJson.optString("user","")
                    Log.d("jpush", " pushType ${pushType}")
                    when (pushType) {
                        0 -> {
                            // Each branch except 6 and 7 brings MainActivity up and then posts a
                            // flag. The mapping from flag to action lives in regJPushRec, not
                            // here.
                            startActivity<MainActivity>()
                            EventBus.getInstance().with<Boolean>("jpush_jump_to_user_list")
                                .postValue(true)
                        }
                        1 -> {
                            startActivity<MainActivity>()
                            EventBus.getInstance()
                                .with<Boolean>("jpush_jump_to_notification").postValue(true)
                        }
                        9 -> {
                            startActivity<MainActivity>()
                            EventBus.getInstance().with<Boolean>("jpush_jump_to_album")
                                .postValue(true)
                        }
                        10 -> {
                            startActivity<MainActivity>()
                            EventBus.getInstance().with<Boolean>("jpush_jump_to_face")
                                .postValue(true)
                        }
                        // Opens the sender's profile directly with the "user" field, which is an
                        // empty string when the JSON lacks it.
                        6,7->OtherUserInfoActivity.start(this@MainActivity,uid)
                        11, 12, 13, 14 -> {
                            startActivity<MainActivity>()
                            EventBus.getInstance()
                                .with<Boolean>("jpush_jump_to_find_task").postValue(true)
                        }
                        else -> {
                            startActivity<MainActivity>()
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run on the same LocalBroadcastManager and lazy receiver that regJPushRec used, or the
     * receiver stays registered.
     */
    private fun unRegJPushRec() {
        LocalBroadcastManager.getInstance(this@MainActivity)
            .unregisterReceiver(jpushRec);
    }

    /**
     * The flag observers are tied to this activity's lifecycle, so only the broadcast receiver
     * needs explicit removal. User-list and notification flags select tab 2, find-task selects tab
     * 1, and album and face open their screens.
     */
    private fun regJPushRec() {
        EventBus.getInstance().with<Boolean>("jpush_jump_to_user_list").observe(this@MainActivity) {
            if (it) {
                mainViewModel.tabIndex.postValue(2)
            }
        }
        EventBus.getInstance().with<Boolean>("jpush_jump_to_notification")
            .observe(this@MainActivity) {
                if (it) {
                    mainViewModel.tabIndex.postValue(2)
                }
            }
        EventBus.getInstance().with<Boolean>("jpush_jump_to_album").observe(this@MainActivity) {
            if (it) {
                startActivity<MyAlbumActivity>()
            }
        }
        EventBus.getInstance().with<Boolean>("jpush_jump_to_face").observe(this@MainActivity) {
            if (it) {
                startActivity<FaceAuthActivity>()
            }
        }
        EventBus.getInstance().with<Boolean>("jpush_jump_to_find_task").observe(this@MainActivity) {
            if (it) {
                mainViewModel.tabIndex.postValue(1)
            }
        }
        LocalBroadcastManager.getInstance(this@MainActivity)
            .registerReceiver(
                jpushRec,
                IntentFilter("cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION")
            );
    }

    /**
     * Tears down process-wide singletons before calling super. The logout observer was added with
     * observeForever and is not lifecycle-bound, so it is removed explicitly by the same instance
     * before the bus is cleared.
     */
    override fun onDestroy() {
        Log.e("Main","onDestroy")
        unRegJPushRec()
        EventBus.getInstance().with<Boolean>("logout").removeObserver(logoutObserver)
        EventBus.getInstance().clearAll()
        ShareModeProvider.getInstance().viewModelStore.clear()
        OkhttpWebSocketClient.getInstance().logout()
        UploadPhotoAndVideo.getInstance().doDestroy()
        UploadHeader.getInstance().doDestroy()
        LocationLiveData.doDestroy()
        LiveDataBus.destroy()
        super.onDestroy()
    }

    /**
     * Funnels a launch or re-launch intent into the same local broadcast that jpushRec handles, so
     * cold starts and taps while running behave alike.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent == null) return
        val bundle = intent.extras
        if (bundle != null) {
            val msg = bundle.getString("android", "")
            // Intents without a non-blank "android" extra are ignored, which keeps ordinary
            // launches from being treated as notification taps.
            if (msg.isNullOrBlank()) return
            val action = android.content.Intent().apply {
                putExtras(bundle)
                setAction("cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION")
            }
            LocalBroadcastManager.getInstance(this@MainActivity)
                .sendBroadcast(action);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar()

        // main_type 1 or 2 wipes shared state before the lazy mainViewModel is first read, so this
        // activity gets a fresh MainViewModel; the default 0 keeps what other screens left in the
        // store.
        val type = intent.getIntExtra("main_type", 0)
        if (type == 1 || type == 2) {
            ShareModeProvider.getInstance().viewModelStore.clear()
            EventBus.getInstance().clearAll()
        }
        // Must run before onNewIntent(this.intent) at the end of onCreate, or a launch from a
        // notification click would be broadcast before the receiver and the jump observers exist;
        // and after the clear above, which would drop the jump observers.
        regJPushRec()
        if (type == 1) {
            // For type 1 this is the first read of mainViewModel, so the register flag lands on
            // the newly created instance.
            mainViewModel.register = true
        }
        setContentView(R.layout.activity_main)

        // Lets other screens toggle this activity's loading indicator by posting a Boolean on
        // main_loading.
        EventBus.getInstance().withCleanPre<Boolean>("main_loading")
            .observe(this) { mainViewModel.loading.value = it }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // With a lifecycle owner set, LiveData used in the layout's binding expressions refreshes
        // the views while the activity is active.
        binding.lifecycleOwner = this

        // observeForever keeps this alive regardless of lifecycle state, which is why onDestroy
        // removes logoutObserver itself.
        EventBus.getInstance().withCleanPre<Boolean>("logout").observeForever(logoutObserver)

        binding.mainViewModel = mainViewModel
        binding.newNotificationLiveData = NewNotificationLiveData

        findViewById<View>(R.id.vOutWork).setOnClickListener {
            mainViewModel.showDialog.value = false
            startActivity<OutWorkSelectActivity>("showLocation" to false)
        }
        findViewById<View>(R.id.vTravel).setOnClickListener {
            mainViewModel.showDialog.value = false
            startActivity<TravelTargetActivity>()
        }
        // The task label and entry are shown only when CommonInfo.isMan() is true; otherwise both
        // are GONE and the click listener below can never fire.
        findViewById<View>(R.id.tv_task_label).visibility =
            if (CommonInfo.isMan()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.v_task).visibility = if (CommonInfo.isMan()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.v_task).setOnClickListener {
            startActivity<SendFindTaskActivity>()
            mainViewModel.showDialog.value = false
        }
        findViewById<View>(R.id.vMark).setOnClickListener {
            // Search needs a known city; with a blank city the toast shows and the dialog stays
            // open.
            if (CommonInfo.city.isBlank()) {
                Toast.makeText(this, R.string.no_location_info, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startActivity<FindSearchActivity>("city" to CommonInfo.city)
            mainViewModel.showDialog.value = false
        }
        findViewById<View>(R.id.vBg).setOnClickListener { mainViewModel.showDialog.value = false }

        // Each icon passes a label, a type code and a drawable straight through to startTogether.
        findViewById<View>(R.id.ivIconFood).setOnClickListener {
            startTogether("美食", 5, R.drawable.find_pop_food)
        }
        findViewById<View>(R.id.ivIconBar).setOnClickListener {
            startTogether("泡吧", 2, R.drawable.find_pop_bar)
        }
        findViewById<View>(R.id.ivIconView).setOnClickListener {
            startTogether("逛景点", 3, R.drawable.find_pop_view)
        }
        findViewById<View>(R.id.ivIconHotel).setOnClickListener {
            startTogether("拼房", 1, R.drawable.find_pop_house)
        }
        findViewById<View>(R.id.ivIconSchool).setOnClickListener {
            startTogether("逛学校", 4, R.drawable.find_pop_school)
        }

        initView()
        initData()


        EventBus.getInstance().with<OtherUserInfo>("event_jump_one_inv_create").observeForever {
            // The invite screen gets the current city twice, once as a string and once as a
            // one-element array.
            arrayOf(CommonInfo.city).let { citys ->
                startActivity<OneInvCreateActivity>(
                    "uID" to it.id,
                    "sex" to it.sex,
                    "city" to citys[0],
                    "citys" to citys
                )
            }

        }

        // Prompts only when GPS is off, and the dialog closes once the settings screen returns,
        // whatever its result.
        renderIsGpsOpen()

        UploadPhotoAndVideo.initInApp()

        // Replays the launch intent through the notification path; the receiver and flag observers
        // registered above are already in place.
        onNewIntent(this.intent)
    }

    private fun renderIsGpsOpen() {
        if (!GpsUtil.isOPen(this)) {
            PopUtil.createTextDialog(
                this,
                "打开",
                "定位功能被关闭，将影响匹配的用户，是否打开定位?"
            ) { _, dialog ->
                SimpleOnActivityResult.simpleForResult(this).startForResult(
                    GpsUtil.getOpenGPSIntent(),
                    { _, _, _ ->
                        dialog.dismiss()
                    }
                )

            }.show()
        }
    }

    private fun startTogether(name: String, type: Int, icon: Int) {
        // The chooser dialog is closed before leaving. The city array holds just CommonInfo.city,
        // which may be blank here, unlike the vMark path.
        mainViewModel.showDialog.value = false
        arrayOf(CommonInfo.city).let { citys ->
            startActivity<TogetherStrollActivity>(
                "name" to name,
                "type" to type,
                "icon" to icon,
                "city" to citys[0],
                "citys" to citys
            )
        }
    }

    override fun onBackPressedSupport() {
        // A full-screen video consumes the first back press to leave full screen; only otherwise
        // does normal back handling run.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressedSupport()
    }

    /**跳转到应用市场App详情界面*/

    internal fun goToMarket(packageName: String) {
        // The market scheme resolves only if an app store is installed. Otherwise startActivity
        // throws ActivityNotFoundException and a toast is shown instead.
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Reached through showApkWithPermissionCheck once storage access is granted. It does nothing
     * while downloadUrl is empty, which initData avoids by setting the URL before the check.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showApk() {
        if (mainViewModel.downloadUrl.isNotEmpty()) {
            Toast.makeText(this@MainActivity, "开始下载", Toast.LENGTH_SHORT).show()
            mainViewModel.downloadApk(mainViewModel.downloadUrl)
        }

    }

    /**
     * The rationale cannot be dismissed by tapping outside, so the user must choose. Cancel leads
     * the library to showApkDenied, while OK re-requests the permission.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showApkRationale(request: PermissionRequest) {
        alert {
            title = "获取存储权限"
            message = "请允许获取定位以便进行app升级"
            isCancelable = false
            negativeButton(android.R.string.cancel) { request.cancel() }
            positiveButton(android.R.string.ok) { request.proceed() }
        }.show()
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showApkDenied() {
        Toast.makeText(this@MainActivity, "没有存储权限将无法进行更新", Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showApkNeverAskAgain() {
        Toast.makeText(this@MainActivity, "没有存储权限将无法进行更新", Toast.LENGTH_SHORT).show()
    }

    /**
     * Location is re-requested only when the city is unknown or no successful fix exists yet.
     * Notifications are refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (CommonInfo.city.isBlank() || !LocationLiveData.hasSuccessValue()) {
            LocationLiveData.reqLocation()
        }
        notificationViewModel.getNewNotification()
        // Conversations read on another screen lower the badge when this one shows again.
        mainViewModel.countNewMessages()
    }

    /**
     * Tries a vendor permission screen and falls back to the app-details settings page on any
     * exception. Both paths use request code 887, so onActivityResult re-requests location on
     * return.
     */
    private fun goHuaWeiManager() {
        try {
            val intent = Intent(this.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val comp = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )//华为权限管理
            intent.component = comp
            startActivityForResult(intent, 887)
        } catch (e: Exception) {
            e.printStackTrace()
            goIntentSetting()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This two-argument call resolves to the generated PermissionsDispatcher extension, not to
        // this override, so it is not recursive.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * A second back press within 600 ms finishes the activity. Presses at 1000 and 1400 ms give
     * 400, so it finishes; presses at 1000 and 1700 ms show the toast again and move preBackTime
     * to 1700. Back always returns false here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - preBackTime < 600) {
                this.finish()
            } else {
                Toast.makeText(this@MainActivity, "快速点击退出应用", Toast.LENGTH_SHORT).show()
                preBackTime = System.currentTimeMillis()
            }
            return false
        } else {
            return super.onKeyDown(keyCode, event)
        }

    }

    private fun initView() {

        // Array positions are the tabIndex values: 0 mark, 1 roadmap, 2 messages, 3 mine. The push
        // observers rely on 1 and 2.
        val tabs = arrayOf<ISupportFragment>(
            MarkFragment.newInstance(),
            RoadmapFragment.newInstance(),
            MessageFragment.newInstance(),
            FgtSweetBeautyMine.newInstance()
        )
        // The initially shown fragment is lastTabPos, which survives in the shared view model
        // unless main_type cleared it.
        loadMultipleRootFragment(R.id.fgt_container_home, mainViewModel.lastTabPos, *tabs)

        mainViewModel.tabIndex.observe(this) {
            val lastPos = mainViewModel.lastTabPos
            // Re-selecting the current tab is ignored. Example: with lastTabPos 0, posting 2
            // closes any open dialog, shows tabs[2], sets lastTabPos to 2 and releases playing
            // videos; posting 2 again returns here.
            if (it != null && lastPos == it) {
                return@observe
            }
            if (mainViewModel.showDialog.value == true) {
                mainViewModel.showDialog.value = false
            }
            showHideFragment(tabs[it])

            mainViewModel.lastTabPos = it
            GSYVideoManager.releaseAllVideos()
        }
    }


    private fun initData() {
        // The observer removes itself on the first value, so the update dialog appears at most
        // once per activity.
        mainViewModel.updateInfo.observe(this) { update ->
            mainViewModel.updateInfo.removeObservers(this)
            val dialog = PopUtil.createTextDialog(
                this, "立即更新", "甜尤又有新版啦，快点更新吧", autoDismissByClick = false
            ) { _, dialog ->
                val path = update.path
                // A missing download path sends the user to the app store; otherwise the URL is
                // stored before the permission check so showApk finds it.
                if (path == null) {
                    goToMarket(this.packageName)
                } else {
                    mainViewModel.downloadUrl = path
                    showApkWithPermissionCheck()
                }
                // For updateType 1 the click never dismisses, the close icon is hidden and back
                // cannot cancel, so the dialog stays until the update is started. Other types
                // close on click.
                if (update.updateType != 1) {
                    dialog.dismiss()
                }
            }
            if (update.updateType == 1) {
                dialog.findViewById<View>(R.id.ivPopClose).visibility = View.GONE
                dialog.setCancelable(false)
            }
            dialog.show()
        }
        // The observer above must already be registered for appUpdate's result to reach it.
        mainViewModel.appUpdate()

        socketClient.connect()

        // Any value emitted on requestMoney ends this screen and opens the verification-wait
        // screen with register_finish set.
        mainViewModel.requestMoney.observe(this) {

            finish()
            startActivity<WaitVerifyActivity>("register_finish" to true)
        }

        mainViewModel.getInfo()
        matchSettingViewModel.match.observe(this) {
            // Copies the server's auto-mask setting into the global CommonInfo each time match
            // settings load.
            CommonInfo.openMaskAuto = it.openMaskAuto
        }
        matchSettingViewModel.netLoad()
    }

    /**
     * Opens this app's system details page. If no activity handles it, the exception is caught and
     * a long toast is shown instead.
     */
    private fun goIntentSetting() {
        val intent = Intent()

        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        try {
            startActivityForResult(intent, 887)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "跳转失败", Toast.LENGTH_LONG).show()
        }

    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 887 is the request code that goHuaWeiManager and goIntentSetting share, so returning
        // from either settings screen triggers a fresh location request.
        if (requestCode == 887) {
            LocationLiveData.reqLocation()
        }
    }
}
