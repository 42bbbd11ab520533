/*
 * Runs the user's profile screen, which shows the header picture and up to ten album items,
 * switches the header between the plain and masked image, and uploads new photos, videos and
 * header masks. The activity-scoped mineViewModel loads userInfo and albums, and observers tied to
 * the view lifecycle push them into the views. Picking media goes through EventBus keys:
 * ImagePickerActivity reports on the send keys, MaskMakeActivity reports on MINE_IMAGE_MASK_KEY or
 * USER_CHANGE_HEADER_MASK, and this fragment uploads or saves the result. Three observers are
 * added with observeForever in onViewCreated and must be removed in onDestroyView.
 */
package com.melsatix.core.ui.user.fragment

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.melsatix.core.R
import com.melsatix.core.databinding.FragmentMineBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.AlbumAdapter
import com.melsatix.core.ui.adapter.decoration.FirstMarginItemDecoration
import com.melsatix.core.ui.base.BaseFragment
import com.melsatix.core.ui.glide.DrawableFinishListener
import com.melsatix.core.ui.user.ImagePickerActivity
import com.melsatix.core.ui.user.MaskMakeActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.UploadHeader
import com.melsatix.core.utilities.setStopFastClickListener
import com.melsatix.core.viewmodel.MineViewModel
import com.melsatix.core.viewmodel.MineViewModelFactory
import com.melsatix.core.viewmodel.UserEditViewModel
import com.melsatix.core.viewmodel.UserEditViewModelFactory
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher reads the annotations below and supplies
 * showImagePickerWithPermissionCheck and the two-argument onRequestPermissionsResult used in this
 * class.
 */
@RuntimePermissions
class MineFragment : BaseFragment<FragmentMineBinding>() {

    companion object {
        @JvmStatic
        fun newInstance() = MineFragment()

        /**
         * Serves both as the EventBus key for the result and as the key handed to
         * MaskMakeActivity.start, so the mask screen reports back on the channel that maskCreated
         * listens to.
         */
        const val MINE_IMAGE_MASK_KEY = "mine_image_mask_key"
        /**
         * Same pairing for the header-change flow: changeHeaderMask starts MaskMakeActivity with
         * this key, and changeHeaderMaskCallback listens on it.
         */
        const val USER_CHANGE_HEADER_MASK = "user_change_header_mask"
    }

    /**
     * Created on the first album emission and reused afterwards, so later emissions only replace
     * its data.
     */
    var adapter: AlbumAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Scoped to the host activity, so its state outlives this fragment's view.
     */
    private val mineViewModel: MineViewModel by activityViewModels { MineViewModelFactory() }

    /**
     * The observers that observe forever are held in properties, so that onDestroyView removes
     * the same instances that onViewCreated registered.
     */
    private val nextActivity = Observer<List<String>> {
        // Only the first path is used, matching the picker's limit of 1; an empty list does
        // nothing.
        if (it.isNotEmpty()) {
            MaskMakeActivity.start(requireActivity(), it[0], MINE_IMAGE_MASK_KEY)
        }
    }

    /**
     * Fragment-scoped and used only to save a changed header picture.
     */
    private val userEditViewModel: UserEditViewModel by viewModels { UserEditViewModelFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mineViewModel = mineViewModel
        // Videos skip the mask step and go straight to uploadVideo.
        val t = EventBus.getInstance().withCleanPre<String>("mine_video_picker_check_send")
        t.observe(this.viewLifecycleOwner) { it -> mineViewModel.uploadVideo(it) }
        // observeForever keeps delivering while the fragment is stopped behind the picker or mask
        // activity, so the next step starts at once instead of on return.
        EventBus.getInstance().withCleanPre<List<String>>("mine_fragment_image_picker_check_send").observeForever(nextActivity)
        EventBus.getInstance().withCleanPre<Array<String>>(MINE_IMAGE_MASK_KEY).observeForever(maskCreated)
        EventBus.getInstance().withCleanPre<Boolean>("update_user_info").observe(this.viewLifecycleOwner) {
            mineViewModel.loadData()
        }
        EventBus.getInstance().withCleanPre<Boolean>("album_update").observe(this.viewLifecycleOwner) {
            mineViewModel.getAlbum()
        }
        mineViewModel.albums.observe(this.viewLifecycleOwner) {

            // Exactly one of the list and the empty label is visible.
            binding.rvAlbum.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            binding.tvAlbumEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE

            // Caps the display at ten items; for example, 25 albums show the first 10.
            val ls = it.take(10).toMutableList()

            if (adapter != null) {
                adapter?.setNewInstance(ls)
            } else {
                // Requires isOpen to already hold a value, because the adapter starts from the
                // current mask state.
                adapter = AlbumAdapter(ls, mineViewModel.isOpen.value!!)
                // Added only together with the adapter, so repeated emissions do not stack
                // margins.
                binding.rvAlbum.addItemDecoration(FirstMarginItemDecoration(20, 5))
                binding.rvAlbum.adapter = adapter
            }
        }

        mineViewModel.userInfo.observe(this.viewLifecycleOwner) {
            // Stops the pull-to-refresh spinner on every emission, including null.
            binding.srl.isRefreshing = false
            if (it != null) {
                // 获取相册
                mineViewModel.getAlbum()

                // The header click handler below reads this flag to choose between uploading and
                // re-masking.
                mineViewModel.isNoHeader.postValue(it.notEmptyIcon.isBlank())

                Glide.with(this)
                    .load(it.notEmptyIcon)
                    .transform(CircleCrop())
                    .error(R.drawable.icon_mine_header_placeholder)
                    .placeholder(R.drawable.icon_mine_header_placeholder)
                    .into(binding.ivHeader)

                // Set again on every userInfo emission, so the click always captures the latest
                // user object.
                binding.ivOpenMask.setOnClickListener { _ ->
                    mineViewModel.loading.value = true
                    // When isOpen is true, imageMask is loaded and a successful load flips isOpen
                    // to false, and the reverse happens when it is false. A null URL becomes an
                    // empty string.
                    val url = if (mineViewModel.isOpen.value == true) {
                        it.imageMask
                    } else {
                        it.image
                    } ?: ""
                    Glide.with(this)
                        .load(url)
                        .transform(CircleCrop())
                        .placeholder(R.drawable.icon_mine_header_placeholder)
                        .error(R.drawable.icon_mine_header_placeholder)
                        .addListener(object : DrawableFinishListener() {
                            override fun onFinish(success: Boolean, drawable: Drawable?) {
                                if (success) {
                                    // The state and the album adapter change only on success, so a
                                    // failed load leaves both as they were.
                                    mineViewModel.isOpen.value = !mineViewModel.isOpen.value!!
                                    adapter?.setIsOpen(mineViewModel.isOpen.value!!)
                                }
                                // Loading is cleared whether the image loaded or failed.
                                mineViewModel.loading.value = false
                            }
                        })
                        .into(binding.ivHeader)
                }
                // With no header, this starts the upload flow. Otherwise it re-masks the current
                // image, and a blank image does nothing.
                binding.ivHeader.setStopFastClickListener { _ ->
                    if (mineViewModel.isNoHeader.value == true) {
                        UploadHeader.getInstance().toUploadHeader(requireActivity())
                    } else if(!it.image.isNullOrBlank()) {
                        changeHeaderMask(it.image)
                    }
                }
            }
        }
        binding.tvUpAlbum.setOnClickListener {
            SupportUtil.mark(requireContext(), "mine_u_photo")
            showImagePickerWithPermissionCheck()
        }

        // 换照片的回调
        EventBus.getInstance()
            .withCleanPre<Array<String>>(USER_CHANGE_HEADER_MASK)
            .observeForever(changeHeaderMaskCallback)

        // 点击头像事件
        binding.clNoHeader.setOnClickListener {
            UploadHeader.getInstance().toUploadHeader(requireActivity())
        }

        // 刷新事件
        binding.srl.setOnRefreshListener { mineViewModel.loadData() }
    }

    /**
     * Expects the image at index 0 and the mask at index 1. The face value at index 2 falls back
     * to 0 if it is missing or not numeric: "3" gives 3 and "x" gives 0. It stores these fields,
     * uploads, then posts both close events.
     */
    private val maskCreated = Observer<Array<String>> {
        mineViewModel.apply {
            image = it[0]
            imageMask = it[1]
            face = try {
                it[2].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            upload()
            EventBus.getInstance().with<Boolean>("image_picker_close").value = true
            EventBus.getInstance().with<Boolean>("image_mask_close").value = true
        }
    }

    /**
     * Held in a property so that onDestroyView can remove this same instance. It expects userInfo
     * to be non-null, copies the new image and mask into it, and then saves it as a picture change.
     */
    private val changeHeaderMaskCallback = Observer<Array<String>> {
        // Throws if userInfo is still null. It changes the cached user in place before passing it
        // to userEditViewModel.
        mineViewModel.userInfo.value!!.let { user ->
            user.image = it[0]
            user.imageMask = it[1]
            userEditViewModel.apply {
                // Set before save so the save is treated as a picture change.
                modifyPicture = true
                this.user.value = mineViewModel.userInfo.value
                save()
            }
            EventBus.getInstance().with<Boolean>("image_picker_close").value = true
            EventBus.getInstance().with<Boolean>("image_mask_close").value = true
        }
    }

    /**
     * Removes the three forever-observers added in onViewCreated so they no longer act on a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 关闭监听
        EventBus.getInstance()
            .with<Array<String>>(USER_CHANGE_HEADER_MASK)
            .removeObserver(changeHeaderMaskCallback)
        EventBus.getInstance().with<List<String>>("mine_fragment_image_picker_check_send").removeObserver(nextActivity)
        EventBus.getInstance().with<Array<String>>(MINE_IMAGE_MASK_KEY).removeObserver(maskCreated)
    }

    fun changeHeaderMask(headerUrl: String?) {
        // A null URL returns without starting anything.
        headerUrl?: return
        MaskMakeActivity.start(requireActivity(), headerUrl, USER_CHANGE_HEADER_MASK)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return from the picker or mask screens.
        mineViewModel.loadData()
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showImagePicker() {
        // The submit button picks photos (mediaType 1) and the relabelled cancel button picks
        // videos (mediaType 2). The picker reports on the two keys observed in onViewCreated.
        val easyPopup = PopUtil.createTextDialog(requireContext(),
                "上传照片",
                "请选择上传文件的类型",
                R.layout.dialog_normal,
                ids = listOf(R.id.btnCancel)) { id, _ ->
            AnkoInternals.internalStartActivity(requireActivity(), ImagePickerActivity::class.java, arrayOf(
                    "title" to if (id == R.id.btnPopSubmit) "上传照片" else "上传视频",
                    "limit" to 1,
                    "sendKey" to "mine_fragment_image_picker_check_send",
                    "mediaType" to if (id == R.id.btnPopSubmit) 1 else 2,
                    "videoKey" to "mine_video_picker_check_send",
                    "nextIsClose" to false
            ))
        }
        // Restyles the cancel button so it acts as the video choice.
        easyPopup.findViewById<TextView>(R.id.btnCancel).apply {
            setBackgroundResource(R.drawable.verify_button_bg)
            setTextColor(this@MineFragment.resources.getColor(R.color.colorAppText))
            text = "上传视频"
        }
        easyPopup.show()
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showRationale(request: PermissionRequest) {
        // The dialog cannot be dismissed by tapping outside. Proceed asks for the permission
        // again, and cancel ends in the denied path.
        requireActivity().alert {
            title = "获取存储权限"
            message = "请允许使用存储以便上传照片哦"
            isCancelable = false
            positiveButton(android.R.string.ok) {
                request.proceed()
            }
            negativeButton(android.R.string.cancel) {
                request.cancel()
            }
        }.show()
    }

    /**
     * Called when the user refuses the request.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStorageDenied() {
        Toast.makeText(requireActivity(), "请允许使用存储以便上传照片哦", Toast.LENGTH_SHORT).show()
    }

    /**
     * Called when the user has chosen not to be asked again, so only the toast remains.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onStorageNeverAskAgain() {
        Toast.makeText(requireActivity(), "请允许使用存储以便上传照片哦", Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the PermissionsDispatcher helper, which calls showImagePicker or the
        // matching denial handler.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
