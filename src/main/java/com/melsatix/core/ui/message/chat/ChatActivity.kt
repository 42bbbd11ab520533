/*
 * Runs a one-to-one chat with the peer whose key arrives in the "chat_key" extra. It loads saved
 * history through ChattingViewModel, shows it in a ChatAdapter list, and sends typed text, picked
 * images and any message passed in the intent over the OkhttpWebSocketClient instance, saving each
 * outgoing message through the view model. Socket results come back as EventBus events, keyed
 * either by the peer key or by fixed names; they append messages, mark failed sends, update the
 * remaining-chat counter or close the screen. Blacklist membership and the per-key chat count are
 * kept in the "meet_you_sp" preferences. initData wires every observer and ends by querying
 * history; the first chats delivery creates the adapter and registers a one-shot layout listener
 * that settles stackFromEnd and sends any pending intent message.
 */
package com.melsatix.core.ui.message.chat

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melsatix.core.R
import com.melsatix.core.bean.MessageData
import com.melsatix.core.bean.MsgType
import com.melsatix.core.bean.ReceiveSocketMessage
import com.melsatix.core.bean.SendSocketMessage
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.Chat
import com.melsatix.core.data.net.socket.OkhttpWebSocketClient
import com.melsatix.core.databinding.ActivityChatBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.event.LiveDataBus
import com.melsatix.core.ui.adapter.ChatAdapter
import com.melsatix.core.ui.base.BaseBindingActivity
import com.melsatix.core.ui.user.ImagePickerActivity
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.RequestRandom
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.TimeUtil
import com.melsatix.core.utilities.toJson
import com.melsatix.core.viewmodel.ChattingViewModel
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import solbevel.solution.utils.SoftKeyboardUtil

/**
 * PermissionsDispatcher generates showImagePickerWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used below from the annotated methods of this class.
 */
@RuntimePermissions
class ChatActivity : BaseBindingActivity<ActivityChatBinding>() {

    private val layoutId = R.layout.activity_chat
    /**
     * Resolved lazily, so the client is first fetched on the first send.
     */
    private val okhttpWebSocketClient by lazy { OkhttpWebSocketClient.getInstance() }
    /**
     * NewInstanceFactory builds ChattingViewModel through its no-argument constructor.
     */
    internal val chattingViewModel by viewModels<ChattingViewModel> { ViewModelProvider.NewInstanceFactory() }
    /**
     * The peer key. It is empty when the extra is missing and is replaced by CommonInfo.serKey
     * after a successful customer-service handover. It serves as the EventBus key, the socket toid
     * and the preference key for the chat count.
     */
    private var appKey = ""
    /**
     * Stays null until the first chats delivery, so events that arrive earlier do not touch the
     * list, because every use goes through a safe call.
     */
    internal var adapter: ChatAdapter? = null
    private lateinit var sp: SharedPreferences

    override fun getLayoutId() = layoutId

    /**
     * Kept as a field so that onRecycleViewLayout can remove this exact instance; a new lambda
     * would not match the registered one.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {

        onRecycleViewLayout()

    }

    /**
     * Falls back to the placeholder c when the extra is absent, and also stores the name in
     * chatName, which the adapter and the user-info menu read later.
     */
    override fun title(): String {
        val c = "聊天对象"
        val name = intent?.getStringExtra("chat_name") ?: c
        chattingViewModel.chatName = name
        return name
    }

    override fun initData() {

        sp = getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE)

        binding.chattingViewModel = chattingViewModel
        binding.commInfo = CommonInfo
        binding.vip = CommonInfo.isVipInTime()


        // Example: if "black_list" holds "k1" and the extra is "k1", isBlack becomes true.
        // setBlackTitle does nothing here unless the menu already exists.
        appKey = intent.getStringExtra("chat_key")?.also { key ->
            val sets = sp.getStringSet("black_list", null)
            chattingViewModel.isBlack = sets?.contains(key) == true
            setBlackTitle()
        } ?: ""

        // For user_type 1 only the type changes; the blacklist and blank-key dialogs and the
        // stored count are skipped.
        if (intent.getIntExtra("user_type", 0) == 1) {
            chattingViewModel.type = 4
        } else {
            if (chattingViewModel.isBlack) {
                // Both dialogs finish the activity when they are dismissed, whichever way they
                // close.
                PopUtil.createTextDialog(
                    this, "好的",
                    "该用户在您黑名单内，请移除后再试",
                    onDismissListener = { finish() },
                    clickListener = { _, dialog -> dialog.dismiss() }
                ).show()
            }

            if (appKey.isBlank()) {
                PopUtil.createTextDialog(
                    this, "好的",
                    "该用户已注销或被封禁，建议删除与其聊天记录",
                    onDismissListener = { finish() },
                    clickListener = { _, dialog -> dialog.dismiss() }
                ).show()
            }

            // The count is stored under the peer key and defaults to 10 when nothing has been
            // saved yet.
            val r = sp.getInt(appKey, 10)
            chattingViewModel.chatCount.value = r
        }



        if (CommonInfo.isVipInTime()) {
            // postValue is applied later on the main thread, so for a VIP this 0 overrides the
            // setValue above.
            chattingViewModel.chatCount.postValue(0)
        }

        /**
         *    打开蒙版
         */
        this.chattingViewModel.showVipPop.observe(this, Observer {
            // Only an emitted true opens the pop-up; false and null are ignored.
            if (it != true) {
                return@Observer
            }
            // Men get the pay page with vipPopMsg. Others get the diamond dialog, whose action
            // records a mark and then opens DiamondVipActivity.
            if (CommonInfo.isMan()) {
                SupportUtil.showNormalVipPayPage(
                    this,
                    chattingViewModel.vipPopMsg ?: ""
                )
            } else {
                SupportUtil.createDialogWithDiamondIcon(
                    this, "任意揭面",
                    "随时揭开任意用户面具，无需互聊十句"
                ) {
                    SupportUtil.mark(this, "vip_mask_popup")
                    startActivity<DiamondVipActivity>()
                }.show()
            }
        })

        // These locals are captured by the touch listener and carry state from ACTION_DOWN through
        // MOVE to UP within one gesture.
        var firstEventTime = 0L
        var touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        var startX = 0f
        var startY = 0f
        var isMove = false
        binding.tvOpenMask.setOnTouchListener { view, motionEvent ->
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isMove = false
                    firstEventTime = System.currentTimeMillis()
                    startX = motionEvent.rawX
                    startY = motionEvent.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val dX = Math.abs(motionEvent.rawX - startX)
                    val dY = Math.abs(motionEvent.rawY - startY)

                    // The button is dragged only once the finger has passed the touch slop on
                    // either axis, and its centre then follows the raw finger position. Example:
                    // with a slop of 8 px, a 5 px wobble leaves it in place.
                    if (dX > touchSlop || dY > touchSlop) {
                        binding.tvOpenMask.x = motionEvent.rawX - view.getWidth() / 2
                        binding.tvOpenMask.y = motionEvent.rawY - view.getHeight() / 2
                        isMove = true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // a long press is consumed so that it does not count as a click
                    if (!isMove) {
                        // Example: a still 150 ms tap leaves isMove false so the click fires,
                        // while a still 300 ms press sets it true.
                        isMove = System.currentTimeMillis() - firstEventTime > 200
                    }
                }
            }
            // Returning true consumes the event, so a dragged or long-held button never reaches
            // its click listener.
            return@setOnTouchListener isMove
        }

        binding.tvOpenMask.setOnClickListener {
            // Without a mask value yet, the view model is asked to fetch one. Otherwise the click
            // toggles isOpenMask and swaps the adapter between the mask image and the peer header
            // in chatImage. isOpenMask must already hold a value for the !! to pass.
            if (chattingViewModel.openMaskValue.value.isNullOrEmpty()) {
                chattingViewModel.openMask(appKey)
            } else {
                val r = !chattingViewModel.isOpenMask.value!!
                chattingViewModel.isOpenMask.value = r
                adapter?.openMask(
                    if (r) {
                        chattingViewModel.openMaskValue.value!!
                    } else {
                        chattingViewModel.chatImage
                    }
                )
            }

        }



        // Chats that arrive for the current peer key update the counter, are appended and scroll
        // the list to the end.
        EventBus.getInstance().withCleanPre<Chat>(appKey)
            .observe(this, Observer {

                chattingViewModel.updateChatNum(it.msgCount)

                adapter?.apply {
                    insertMessageAtLast(it)
                    binding.rvChatList.scrollToPosition(itemCount - 1)
                }

            })

        EventBus.getInstance().withCleanPre<MessageData>("customer_service_message")
            .observe(this, Observer {
                // Status -1 only shows the message. Status 1 moves the conversation to the
                // customer-service key.
                if (it.status != null && it.status == -1) {
                    PopUtil.createTextDialog(this, "确定", it.msg).show()
                } else if (it.status != null && it.status == 1) {

                    // Observers on the old key are removed before appKey changes, so messages for
                    // the old key stop being appended here.
                    EventBus.getInstance().with<Chat>(appKey).removeObservers(this)

                    appKey = CommonInfo.serKey

                    // The adapter's last message is re-sent to the new key with its original flag,
                    // with its type converted to the socket type.
                    adapter?.getLastData()?.apply {
                        okhttpWebSocketClient.send(
                            SendSocketMessage(
                                type = chattingViewModel.type,
                                msgType = SupportUtil.msgTypeToSocketType(this.msgType),
                                toid = appKey,
                                data = this.data,
                                flag = this.flag
                            )
                        )
                    }

                    // The observer is registered again under the new key, with the same handling
                    // as the original one.
                    EventBus.getInstance().withCleanPre<Chat>(appKey)
                        .observe(this, Observer {

                            chattingViewModel.updateChatNum(it.msgCount)

                            adapter?.apply {
                                insertMessageAtLast(it)
                                binding.rvChatList.scrollToPosition(itemCount - 1)
                            }

                        })

                }
            })

        LiveDataBus
            .with<Int>("ChatRvScrollPos")
            .observe(this) { position ->
                binding.rvChatList.scrollToPosition(position)
            }

        EventBus.getInstance().withCleanPre<ReceiveSocketMessage>("msg_send_need_alert")
            .observe(this) {
                // The alert text is stored as an ILLEGAL_TIP chat under the current key and
                // appended with false as the second argument.
                val chat = Chat(
                    appKey, MsgType.ILLEGAL_TIP.value, it.data.msg,
                    it.sendTime, it.flag, true
                )
                chattingViewModel.saveMessage(chat)
                adapter?.insertMessageAtLast(chat, false)
            }

        EventBus.getInstance().withCleanPre<ReceiveSocketMessage>("msg_send_error")
            .observe(this) {
                // The failed row is found by the flag that was generated when the message was
                // sent.
                adapter?.markMessageErrorByFlag(it.flag)
                Log.e("消息发送失败", it.toJson())
                val msg = it.data.msg
                // Only error texts containing one of these three substrings close the screen; any
                // other failure is only marked and logged.
                if (msg.contains("注销") || msg.contains("封禁") || msg.contains("聊天")) {
                    PopUtil.createTextDialog(
                        this, "好的", msg,
                        onDismissListener = {
                            finish()
                        },
                        clickListener = { _, dialog -> dialog.dismiss() }
                    ).show()
                }
            }

        EventBus.getInstance().withCleanPre<String>("msg_send_success")
            .observe(this) {
                // The text after the first colon is parsed as the new count; for example "x:7"
                // gives 7.
                val num = it.split(":")
                chattingViewModel.updateChatNum(num[1].toInt())
            }

        // Each count change is written under the current appKey, which after a handover is serKey.
        chattingViewModel.chatCount.observe(this, Observer {
            val edit = sp.edit()
            edit.putInt(appKey, it).apply()
        })

        chattingViewModel.dealBlack.observe(this, Observer {
            // the set returned by SharedPreferences must not be modified in place
            val sets = HashSet(sp.getStringSet("black_list", mutableSetOf())!!)

            // The title reads chattingViewModel.isBlack, not the emitted value.
            setBlackTitle()
            if (it) {
                sets.add(appKey)
            } else {
                sets.remove(appKey)
            }
            sp.edit().putStringSet("black_list", sets).apply()
        })

        chattingViewModel.openMaskValue.observe(this, Observer {
            adapter?.openMask(it)
        })
        val lm = LinearLayoutManager(this)
        binding.rvChatList.layoutManager = lm


        // The first delivery creates the adapter with the history, the user's own icon, the peer
        // header and the name and type. Later deliveries only append and scroll.
        chattingViewModel.chats.observe(this, Observer {


            if (adapter == null) {
                binding.rvChatList.adapter = ChatAdapter(
                    it.data as MutableList<Chat>,
                    CommonInfo.userInfo?.notEmptyIcon ?: "",
                    (intent.getStringExtra("chat_header") ?: "").also { header ->
                        chattingViewModel.chatImage = header
                    },
                    chattingViewModel.chatName, chattingViewModel.type
                ).apply {
                    adapter = this
                    // The layout listener is registered only here, when the adapter is created.
                    binding.rvChatList.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                }
            } else {
                adapter!!.insertMessageAtLast(it.data as MutableList<Chat>)
                binding.rvChatList.scrollToPosition(adapter!!.itemCount - 1)
            }
            binding.pbLoading.visibility = View.GONE
        })

        chattingViewModel.uid = intent.getStringExtra("uid") ?: ""
        // Empty text returns false. Only IME_ACTION_SEND sends, and it still returns true when
        // there is no adapter yet and nothing is sent.
        binding.etSend.setOnEditorActionListener { v, actionId, _ ->

            if (binding.etSend.text.isNullOrEmpty()) {
                return@setOnEditorActionListener false
            }

            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    adapter?.apply {

                        //必须先获取值
                        val msg = binding.etSend.text.toString()
                        //再保存消息
                        val chat = Chat(
                            appKey,
                            MsgType.SELF_TEXT.value,
                            msg,
                            TimeUtil.currentString(),
                            RequestRandom.generatorSocketFlag()
                        )
                        // The list row and the socket message share one flag, so a later
                        // msg_send_error can mark this row.
                        chattingViewModel.saveMessage(chat)
                        insertMessageAtLast(chat)
                        okhttpWebSocketClient.send(
                            SendSocketMessage(
                                type = chattingViewModel.type,
                                toid = appKey,
                                data = chat.data,
                                flag = chat.flag
                            )
                        )
                        // The field is cleared only after its text has been read into the chat.
                        binding.etSend.setText("")
                        binding.rvChatList.scrollToPosition(itemCount - 1)
                    }
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
            return@setOnEditorActionListener true
        }

        // The picker posts a list of paths and only the first is used. Nothing is sent here;
        // sending waits for fileChat to emit.
        EventBus.getInstance()
            .with<List<String>>("chat_image_picker_check_send")
            .observe(this, Observer {
                adapter?.apply {
                    val chat = Chat(
                        appKey,
                        MsgType.SELF_IMAGE.value,
                        it[0],
                        TimeUtil.currentString(),
                        RequestRandom.generatorSocketFlag()
                    )
                    // A copy of the chat is handed to updatePicture.
                    chattingViewModel.updatePicture(chat.copy())
                }
            })

        // The socket message carries msgType 2 and the view model's filePath as data, not the
        // emitted chat's data. It is sent even when there is no adapter, while the insert and save
        // happen only when there is one.
        chattingViewModel.fileChat.observe(this) {
            okhttpWebSocketClient.send(
                SendSocketMessage(
                    type = chattingViewModel.type,
                    msgType = 2,
                    toid = appKey,
                    data = chattingViewModel.filePath,
                    flag = it.flag
                )
            )
            adapter?.apply {
                insertMessageAtLast(it)
                chattingViewModel.saveMessage(it)
                lm.scrollToPosition(itemCount - 1)
            }
        }


        binding.ivSendImage.setOnClickListener {
            // Goes through the generated permission check before showImagePicker runs.
            showImagePickerWithPermissionCheck()
        }

        //查询消息
        chattingViewModel.queryChatHistory(appKey)

    }

    /**
     * With no adapter it scrolls to position 0. Any exception from the scroll is ignored.
     */
    private fun scroll2Bottom() {
        try {
            binding.rvChatList.scrollToPosition((adapter?.itemCount ?: 1) - 1)
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bottom bar is moved with the keyboard. The list's bottom padding is set to the
        // keyboard height so the last rows stay visible, and is reset to 0 when the keyboard
        // closes.
        SoftKeyboardUtil.attach(this).move(binding.llBottom).listener(object : SoftKeyboardUtil.OnSoftInputListener {


            override fun onClose() {
                binding.rvChatList.setPadding(
                    binding.rvChatList.paddingLeft,
                    binding.rvChatList.paddingTop,
                    binding.rvChatList.paddingRight,
                    0
                )
                scroll2Bottom()
            }

            override fun onOpen(keyboardHeight: Int) {

                binding.rvChatList.setPadding(
                    binding.rvChatList.paddingLeft,
                    binding.rvChatList.paddingTop,
                    binding.rvChatList.paddingRight,
                    keyboardHeight
                )
                scroll2Bottom()
            }
        })
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. The item exists only when the
     * chat menu was inflated.
     */
    private fun setBlackTitle() {
        menu?.apply {
            findItem(R.id.menu_black_list)?.setTitle(
                if (chattingViewModel.isBlack)
                    R.string.remove_black_list
                else R.string.add_black_list
            )
        }
    }

    /**
     * Stored so setBlackTitle can update the item title after a blacklist change.
     */
    private var menu: Menu? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        // Only type 2 conversations get the blacklist, user-info and report menu.
        if (chattingViewModel.type == 2) {
            menuInflater.inflate(R.menu.chat, menu)
            setBlackTitle()
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_black_list -> {
                chattingViewModel.blackDeal(appKey)
                true
            }
            R.id.menu_cat_user_info -> {
                OtherUserInfoActivity.start(
                    this, userAppKey = appKey,
                    atyTitle = chattingViewModel.chatName
                )
                true
            }
            R.id.menu_report -> {
                chattingViewModel.startReport(this, appKey)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


    /**
     * Runs after the first layout following adapter creation. It removes itself first, so later
     * layouts neither re-stack nor send the intent message again.
     */
    private fun onRecycleViewLayout() {
        binding.rvChatList.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        // A scroll range larger than the visible extent means the content is taller than the list.
        // Example: a range of 2400 over an extent of 1600 stacks from the end, so the newest rows
        // sit at the bottom; shorter content stays top-aligned.
        val needStartStack = binding.rvChatList.computeVerticalScrollRange() >
                binding.rvChatList.computeVerticalScrollExtent()
        val recycleViewLayoutManager = binding.rvChatList.layoutManager as LinearLayoutManager
        if (needStartStack && !recycleViewLayoutManager.stackFromEnd) {//可以滚动
            recycleViewLayoutManager.stackFromEnd = true
        } else {
            if (!needStartStack && recycleViewLayoutManager.stackFromEnd) {
                recycleViewLayoutManager.stackFromEnd = false
            }
        }
        // Any message passed in through the intent is then sent, however tall the history.
        val chatMessage = intent.getStringExtra("chatMessage")
        // Null or empty extras send nothing, and nothing is sent without an adapter.
        if (chatMessage?.isNotEmpty() == true) {
            adapter?.apply {
                // The same "msgType" extra is used for both the saved chat and the socket
                // message (as its socket type), defaulting to SELF_TEXT.
                val msg_type = SupportUtil.msgTypeToSocketType(intent.getIntExtra("msgType", MsgType.SELF_TEXT.value))
                //再保存消息
                val chat = Chat(
                    appKey,
                    intent.getIntExtra("msgType", MsgType.SELF_TEXT.value),
                    chatMessage,
                    TimeUtil.currentString(),
                    RequestRandom.generatorSocketFlag()
                )
                // The message is saved, shown and sent under one flag, the same order as the
                // keyboard send.
                chattingViewModel.saveMessage(chat)
                insertMessageAtLast(chat)
                okhttpWebSocketClient.send(
                    SendSocketMessage(
                        type = chattingViewModel.type,
                        msgType = msg_type,
                        toid = appKey,
                        data = chat.data,
                        flag = chat.flag
                    )
                )
                binding.rvChatList.scrollToPosition(itemCount - 1)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().clearKey("chat_image_picker_check_send", this)
        // appKey is read at destroy time, so after a handover this clears serKey rather than the
        // original peer key.
        EventBus.getInstance().clearKey(appKey, this)
        EventBus.getInstance().clearKey("msg_send_error", this)
        EventBus.getInstance().clearKey("msg_send_success", this)
        EventBus.getInstance().clearKey("customer_service_message", this)
    }

    /**
     * Reached only through showImagePickerWithPermissionCheck once storage access is granted. The
     * "sendKey" extra names the EventBus key that the observer on "chat_image_picker_check_send"
     * listens on.
     */
    @NeedsPermission(WRITE_EXTERNAL_STORAGE)
    fun showImagePicker() {
        startActivity<ImagePickerActivity>("title" to "选择图片", "sendKey" to "chat_image_picker_check_send")
    }

    @OnShowRationale(WRITE_EXTERNAL_STORAGE)
    fun showRationale(request: PermissionRequest) {
        alert {
            title = "获取存储权限"
            message = "请允许使用存储以便发送图片哦！"
            isCancelable = false
            positiveButton(android.R.string.ok, onClicked = { request.proceed() })
            negativeButton(android.R.string.cancel, onClicked = { request.cancel() })
        }.show()
    }

    /**
     * The denied case and the never-ask-again case show the same toast.
     */
    @OnPermissionDenied(WRITE_EXTERNAL_STORAGE)
    fun onStorageDenied() {
        Toast.makeText(this, "请允许使用存储以便发送图片哦！", Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(WRITE_EXTERNAL_STORAGE)
    fun onStorageNeverAskAgain() {
        Toast.makeText(this, "请允许使用存储以便发送图片哦！", Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated dispatcher, which calls showImagePicker or one of the
        // annotated denial handlers.
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
