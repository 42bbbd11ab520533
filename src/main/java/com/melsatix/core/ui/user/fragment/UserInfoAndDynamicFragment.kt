/*
 * Shows a user's profile page: a photo album strip, a pager of route and invitation cards, and an
 * embedded DynamicFragment feed. Each profile emitted by the activity-scoped
 * OtherUserInfoViewModel redraws the album and the pager, and each joined id from
 * InvitationViewModel marks a card as joined and opens a chat. Changing the header runs as a chain
 * of events: EVENT_UP_HEADER, then a storage permission request, then ImagePickerActivity, then
 * nextActivity, then MaskMakeActivity, and finally createMask, which saves the new image. The
 * observers registered with observeForever in onViewCreated have to be removed in onDestroyView,
 * because nothing else detaches them from the process-wide EventBus.
 */
package com.melsatix.core.ui.user.fragment

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.melsatix.core.R
import com.melsatix.core.bean.AlbumItem
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.databinding.FragmentUserBaseInfoAndDynamicBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.AlbumAdapter
import com.melsatix.core.ui.adapter.decoration.FirstMarginItemDecoration
import com.melsatix.core.ui.base.BaseFragment
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.ui.user.ImagePickerActivity
import com.melsatix.core.ui.user.MaskMakeActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.TimeUtil
import com.melsatix.core.utilities.setStopFastClickListener
import com.melsatix.core.viewmodel.InvitationViewModel
import com.melsatix.core.viewmodel.InvitationViewModelFactory
import com.melsatix.core.viewmodel.OtherUserInfoViewModel
import com.melsatix.core.viewmodel.UserEditViewModel
import com.melsatix.core.viewmodel.UserEditViewModelFactory
import com.permissionx.guolindev.PermissionX

import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class UserInfoAndDynamicFragment :
    BaseFragment<FragmentUserBaseInfoAndDynamicBinding>() {

    companion object {

        /**
         * ImagePickerActivity receives this key as "sendKey" and posts the chosen image paths on
         * it, which nextActivity handles.
         */
        const val EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND =
                "event_change_header_edit_image_picker_check_send_userinfofragment"
        /**
         * MaskMakeActivity posts the pair [image, mask] on this key, and createMask handles it.
         */
        const val EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY =
                "event_change_header_user_edit_mask_key_userinfofragment"


        /**
         * Posting true on this key starts the header upload: a permission request and then the
         * image picker.
         */
        const val EVENT_UP_HEADER = "evetn_user_info_inv_up_header_userinfofragment"

        // Shared by all instances; replaced on every newInstance call
        private var openMaskClickListener: (() -> (Unit)) = {}
        /**
         * Unlike the other values, the listener is not put in the Bundle, so it is not saved with
         * the fragment's arguments.
         */
        fun newInstance(
                id: String,
                areSelf: Boolean,
                imageIcon: String? = null,
                nick: String? = null,
                uid: String? = null,
                chatKey: String? = null,
                rvHeight: Int? = null,
                openMaskClickListener: (() -> (Unit))
        ): UserInfoAndDynamicFragment {
            val fragment = UserInfoAndDynamicFragment()
            this.openMaskClickListener = openMaskClickListener
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putBoolean("areSelf", areSelf)
            // nick, uid, chatKey and rvHeight are stored only when imageIcon is given; otherwise
            // the Bundle holds just id and areSelf.
            if (imageIcon != null) {
                bundle.putString("imageIcon", imageIcon)
                bundle.putString("nick", nick)
                bundle.putString("uid", uid)
                bundle.putString("chatKey", chatKey)
                // A null rvHeight is stored as 0, the same default onViewCreated uses when the key
                // is absent.
                bundle.putInt("rvHeight", rvHeight ?: 0)
            }
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayoutId() = R.layout.fragment_user_base_info_and_dynamic

    /**
     * Both of these are scoped to the activity, so the host activity and sibling fragments share
     * them; userEditViewModel belongs to this fragment only.
     */
    private val otherUserInfoViewModel: OtherUserInfoViewModel by activityViewModels()
    private val invitationViewModel: InvitationViewModel by activityViewModels { InvitationViewModelFactory() }
    private val userEditViewModel: UserEditViewModel by viewModels { UserEditViewModelFactory() }

    /**
     * Set only by renderViewPager. If it is still null when onViewCreated builds DynamicFragment,
     * that fragment receives a null image and empty nick, id and key.
     */
    var otherUserInfo: OtherUserInfo? = null

    /**
     * The observers in this method were added with observeForever, so they would keep firing after
     * the view is gone unless the same instances are removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The album's adapter belongs to this view's list; the next view gets a new one.
        adapter = null
        EventBus.getInstance().run {
            with<List<String>>(EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND)
                .removeObserver(nextActivity)
            with<Array<String>>(EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY)
                .removeObserver(createMask)

            clearKey(EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND, this@UserInfoAndDynamicFragment.viewLifecycleOwner)
            clearKey(EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY, this@UserInfoAndDynamicFragment.viewLifecycleOwner)
            with<String>("event_one_inv_success")
                .removeObserver(oneInvSuccess)
        }
    }

    private fun showImagePicker() {
        // Throws if CommonInfo.userInfo has not been loaded; a sex value of 1 is passed to the
        // picker as isMan.
        val isMan = CommonInfo.userInfo!!.sex == 1
        requireActivity().startActivity<ImagePickerActivity>(
            "isMan" to isMan,
            "showExp" to true,
            "title" to "选择头像",
            "sendKey" to EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND,
            "nextIsClose" to true,
            "checkFace" to true
        )
    }

    private fun dealHeaderUpload() {
        EventBus.getInstance().run {
            with<Boolean>(EVENT_UP_HEADER).run {
                observe(this@UserInfoAndDynamicFragment.viewLifecycleOwner, Observer {
                    if (it) {
                        // Only READ_EXTERNAL_STORAGE is requested. If it is denied, a
                        // non-cancelable alert with just an OK button is shown, and the picker is
                        // not opened.
                        PermissionX.init(requireActivity())
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .request { allGranted, _, _ ->
                                if (!allGranted) {
                                    requireActivity().alert {
                                        title = "获取存储权限"
                                        message = "请允许使用存储以便上传头像哦！"
                                        isCancelable = false
                                        positiveButton(android.R.string.ok) { }
                                    }.show()
                                } else showImagePicker()
                            }
                    }
                })
            }
            // These two are observed forever, so they still run while the view is stopped, as
            // happens while the picker and mask screens are on top.
            withCleanPre<List<String>>(EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND).observeForever(nextActivity)
            withCleanPre<Array<String>>(EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY).observeForever(createMask)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.flDynamic.visibility = View.VISIBLE
        // The feed is added as a new child fragment each time the view is created, and it uses the
        // image mask unless the mask is an empty string.
        childFragmentManager.beginTransaction().add(
                R.id.fl_dynamic,
                DynamicFragment.newInstance(
                        otherUserInfoViewModel.uid ?: "",
                        otherUserInfoViewModel.areSelf,
                        if (otherUserInfo?.imageMask?.isEmpty() == true) otherUserInfo?.image else otherUserInfo?.imageMask,
                    (if(otherUserInfo?.nick == null) "" else otherUserInfo!!.nick)!!,
                    otherUserInfo?.id ?: "",
                    otherUserInfo?.appKey ?: "",
                    arguments?.getInt("rvHeight", 0) ?: 0
                )
        ).commit()
        EventBus.getInstance().run {
            // The event carries a uid. The dynamic section is swapped for its placeholder only
            // when that uid matches the profile being shown.
            withCleanPre<String>("event_user_dynamic_empty").observe(this@UserInfoAndDynamicFragment.viewLifecycleOwner, Observer {
                if (otherUserInfoViewModel.uid == it) {
                    binding.vDynamicPlace.visibility = View.VISIBLE
                    binding.tvDynamicTitle.visibility = View.GONE
                    binding.vDynamic.visibility = View.GONE
                    binding.flDynamic.visibility = View.GONE
                }
            })
        }
        binding.run {
            this.commInfo = CommonInfo
            this.otherInfoViewModel = otherUserInfoViewModel
        }
        // The album is redrawn only when the profile has one, but the route pager is redrawn on
        // every emission.
        otherUserInfoViewModel.otherUserInfo.run {
            observe(this@UserInfoAndDynamicFragment.viewLifecycleOwner, Observer {
                it.album?.run {
                    renderAlbum(this)
                }
                renderViewPager(it)
            })
        }
        EventBus.getInstance().with<String>("event_one_inv_success").observeForever(oneInvSuccess)
        InvitationViewModel.dealInv(requireActivity(), this@UserInfoAndDynamicFragment.viewLifecycleOwner, invitationViewModel)
        // Emits the id of a route the user just joined. That id is stored in joinedSet, and a chat
        // with the profile owner opens with a preset message: dataType "1" gives the business-trip
        // text, "2" the travel text, and any other value is built by TimeUtil, which requires type
        // to parse as an Int.
        invitationViewModel.enterSuccessId.run {
            observe(this@UserInfoAndDynamicFragment.viewLifecycleOwner, Observer {
                otherUserInfo?.run {
                    val item = routeData.firstOrNull { route ->
                        route.id == it
                    }
                    item?.run {
                        joinedSet.add(it)
                        val message: String = when {
                            dataType == "1" -> "我近期也要去" + name + "出差，可否与你同行？"
                            dataType == "2" -> "我近期也想去" + name + "旅行，有机会可以一起哦！"
                            else -> TimeUtil.enterInvMessage(to_time, type.toInt(), budget, name)
                        }
                        otherUserInfo?.let { otherUserInfo ->
                            requireActivity().startActivity<ChatActivity>(
                                "chat_name" to otherUserInfo.nick,
                                "chat_header" to otherUserInfo.imageMask,
                                "chat_key" to otherUserInfo.appKey,
                                "uid" to otherUserInfo.id,
                                "chatMessage" to message
                            )
                        }
                    }
                    // This runs even when no route matched, and passing the id lets the matching
                    // card draw its joined state.
                    renderViewPager(this, it)

                }
            })
        }
        dealHeaderUpload()

        // Returns at once when auto-open is already on. If the mask can be opened, a dialog asks
        // whether it should open automatically from now on: confirming opens it, stores 1 and
        // posts the change event, while declining stores 0 and closes the dialog without opening
        // it. When the mask cannot be opened, the listener is called directly.
        binding.ivOpenMask.setStopFastClickListener {
            if (CommonInfo.openMaskAutoValue) return@setStopFastClickListener
            SupportUtil.mark(requireActivity(), "detail_mask")
            if (
                CommonInfo.canOpenMask() &&
                CommonInfo.openMaskAutoValue.not()
            )
                PopUtil.createTextDialog(
                    requireActivity(),
                    "好的",
                    "以后是否自动揭面？",
                    R.layout.dialog_normal,
                    clickListener = { viewId, popWindow ->
                        if (viewId == R.id.btnPopSubmit) {
                            openMaskClickListener()
                            CommonInfo.openMaskAuto = 1
                            otherUserInfoViewModel.auto = 1
                            EventBus.getInstance()
                                .with<Boolean>("event_open_mask_auto_option_changed")
                                .postValue(true)
                        }
                    }
                ).run {
                    findViewById<TextView>(R.id.btnCancel).apply {
                        text = "不用了"
                        setOnClickListener {
                            // Declining closes the dialog without calling openMaskClickListener.
                            CommonInfo.openMaskAuto = 0
                            dismiss()
                        }
                    }
                    show()
                }
            else openMaskClickListener()
        }

    }

    /**
     * Built once per view, together with its item decoration; later emissions only swap its data.
     * onDestroyView clears it so that the next view's list gets a new adapter and a new
     * decoration.
     */
    private var adapter: AlbumAdapter? = null
    private fun renderAlbum(album: List<AlbumItem>) {

        // At most the first 10 photos are shown. isOpen is read only once, when the adapter is
        // built.
        val data = album.take(10).toMutableList()
        if (adapter != null) adapter!!.setNewInstance(data)
        else {
            binding.rvAlbum.addItemDecoration(FirstMarginItemDecoration(20, 5))
            adapter = AlbumAdapter(data, otherUserInfoViewModel.isOpen().value ?: false, false).apply {
                binding.rvAlbum.adapter = this
            }
        }
    }

    /**
     * Lazy, so the instance registered in onViewCreated is the same one removed in onDestroyView.
     * Events for other profile ids are ignored.
     */
    private val oneInvSuccess by lazy {
        Observer<String> {
            if (it != otherUserInfo?.id) return@Observer
            isOneInvYet = true
            otherUserInfo?.let(this@UserInfoAndDynamicFragment::renderViewPager)
        }
    }
    /**
     * When true, renderViewPager drops the one-on-one invitation card; it stays true for the rest
     * of the fragment's life.
     */
    var isOneInvYet = false
    /**
     * Ids of routes joined while this fragment lives. They are not cleared in onDestroyView, so a
     * recreated view still shows them as joined.
     */
    private val joinedSet = mutableSetOf<String>()

    /**
     * Pages are built in order: the one-on-one card first, when invitationOne is 1 and no invite
     * has been sent yet, then one card per route. For example, invitationOne 1 with two routes
     * gives 3 pages, and the 20/25 dp side padding lets the next card show at the edge; a single
     * page gets no padding. A new RouteAdapter replaces the old one on every call.
     */
    private fun renderViewPager(data: OtherUserInfo, joinID: String? = null) {
        otherUserInfo = data
        val newData: MutableList<OtherUserInfo.RouteData> = ArrayList()
        if (otherUserInfo?.invitationOne == 1 && !isOneInvYet) newData.add(OtherUserInfo.RouteData(oneInv = true))
        newData.addAll(data.routeData)
        if (newData.isEmpty()) {
            binding.llRoute.visibility = View.GONE
        } else {
            binding.llRoute.visibility = View.VISIBLE
            newData.map {
                when {
                    it.oneInv -> makeOneInv(it, joinID)
                    it.dataType == "1" -> makeWorkAndTravel(it, joinID)
                    it.dataType == "2" -> makeWorkAndTravel(it, joinID)
                    else -> makeInv(it, joinID)
                }
            }.let { pages ->
                binding.vpRoute.run {
                    if (pages.size > 1) setPaddingRelative(context.dip(20), 0, context.dip(25), 0)
                    else setPaddingRelative(0, 0, 0, 0)
                    adapter = RouteAdapter(pages)
                    pageMargin = context.dip(15)
                    offscreenPageLimit = 3
                }
            }
        }
    }

    /**
     * The button always starts in the "not joined" style. It switches to joined when the card's id
     * equals joinID, is in joinedSet, or has a non-zero sign.
     */
    private fun applyJoin(tv: TextView, item: OtherUserInfo.RouteData, joinID: String? = null) {
        tv.apply {
            fun setTvInts() {
                setBackgroundResource(R.drawable.bg_other_user_info_route_intrest)
                setTextColor(Color.parseColor("#ff333333"))
                setText("报名")
            }
            fun setTvIntsYet() {
                setBackgroundResource(R.drawable.bg_other_user_info_route_intrest_yet)
                setTextColor(Color.parseColor("#ffffffff"))
                setText("已报名")
            }
            setTvInts()
            if (item.id == joinID || joinedSet.contains(item.id) || item.sign != 0) setTvIntsYet()
            setOnClickListener {
                // Taps on a card with a non-zero sign or an id already in joinedSet are ignored,
                // whatever the button shows.
                if (item.sign != 0 || joinedSet.contains(item.id)) return@setOnClickListener
                SupportUtil.mark(requireContext(), "profile_apply")
                val dataType =
                    if (item.dataType == "1") "出差" else if (item.dataType == "2") "旅行" else "邀约"
                // The boolean argument is true only for plain invitations, meaning dataType is
                // neither "1" nor "2".
                invitationViewModel.catNumber(
                    requireActivity(),
                    item.dataType != "1" && item.dataType != "2",
                    item.id,
                    dataType = dataType,
                    type = -4
                )
            }
        }
    }

    private fun makeOneInv(item: OtherUserInfo.RouteData, joinID: String? = null): View {
        return layoutInflater.inflate(
            R.layout.item_other_user_info_one_inv,
            binding.vpRoute,
            false
        ).apply {
            findViewById<TextView>(R.id.tv_des).run {
                // Elvis binds tighter than ==, so a null sex counts as 0, and only a sex of 2
                // selects the feminine pronoun.
                text = "主动向${if (otherUserInfo?.sex ?: 0 == 2) "她" else "他"}发起一对一邀约更容易成功噢"
            }
            findViewById<TextView>(R.id.tv_inv).run {
                text = "约${if (otherUserInfo?.sex ?: 0 == 2) "她" else "他"}"
                setOnClickListener {
                    SupportUtil.mark(requireContext(), "one_on_one_invitation")
                    // Posts the current profile, which may be null, to the screen that creates
                    // one-on-one invitations.
                    EventBus.getInstance().with<OtherUserInfo?>("event_jump_one_inv_create").postValue(otherUserInfo)
                }
            }
        }
    }

    private fun makeInv(item: OtherUserInfo.RouteData, joinID: String? = null): View {
        return layoutInflater.inflate(
            R.layout.item_other_user_info_route_inv,
            binding.vpRoute,
            false
        ).apply {
            findViewById<TextView>(R.id.tv_join).run {
                applyJoin(this, item, joinID)
            }
            findViewById<TextView>(R.id.tv_location).run {
                text = item.name
            }
            findViewById<TextView>(R.id.tv_time).run {
                // If findFormat throws, the raw to_time string is shown instead.
                text = try {
                    TimeUtil.findFormat(item.to_time)
                } catch (e: Exception) {
                    e.printStackTrace()
                    item.to_time
                }
            }
            findViewById<TextView>(R.id.tv_money).run {
                // budget must parse as a number, because this line is outside any try. A value of
                // 0 or less shows the "unlimited" label, and any other value is shown as the
                // original string.
                text = if (item.budget.toDouble() <= 0.0) "不限" else item.budget
            }
        }
    }

    private fun makeWorkAndTravel(item: OtherUserInfo.RouteData, joinID: String? = null): View {
        return layoutInflater.inflate(
            R.layout.item_other_user_info_route,
            binding.vpRoute,
            false
        ).apply {
            findViewById<TextView>(R.id.tv_join).run {
                applyJoin(this, item, joinID)
            }
            findViewById<TextView>(R.id.tv_location).run {
                text = item.name
            }
            findViewById<TextView>(R.id.tv_time).run {
                text = try {
                    // If the relative day cannot be computed, the raw to_time is shown with the
                    // same departure suffix.
                    TimeUtil.timeHowDay(item.to_time) + "出发"
                } catch (e: Exception) {
                    e.printStackTrace()
                    item.to_time + "出发"
                }
            }
        }
    }


    /**
     * it[0] is the new image and it[1] its mask. The user value is reassigned to itself so
     * observers see the change before saving. Afterwards, both picker screens are told to close.
     * Held as an observer, so that onDestroyView removes the instance that was registered.
     */
    private val createMask = Observer<Array<String>> {
        // user.value must already be set, or these !! calls throw before anything is saved.
        userEditViewModel.user.value!!.image = it[0]
        userEditViewModel.user.value!!.imageMask = it[1]
        userEditViewModel.modifyPicture = true
        userEditViewModel.user.value = userEditViewModel.user.value
        userEditViewModel.save()
        EventBus.getInstance().with<Boolean>("image_picker_close").value = true
        EventBus.getInstance().with<Boolean>("image_mask_close").value = true
    }

    /**
     * An empty list does nothing. Only the first path is passed on, together with the key on which
     * MaskMakeActivity must post its result for createMask.
     */
    private val nextActivity = Observer<List<String>> {
        if (it.isNotEmpty())
            MaskMakeActivity.start(
                requireActivity(), it[0], EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY
            )
    }
}
