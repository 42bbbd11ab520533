/*
 * Shows the user's album in a RecyclerView with drag-to-reorder and a delete mode, and starts
 * photo or video uploads from a menu item. The view model's albums LiveData builds the adapter and
 * its listeners on the first emission and only replaces data afterwards, while deleteId drops
 * single items. Tapping the menu item checks count limits by membership, then asks for storage
 * permission through the generated dispatcher before showing the picker; in delete mode the same
 * tap ends deletion instead. Picker and mask results come back through EventBus keys subscribed in
 * subscribeUI and released in onDestroy, and a chosen photo passes through MaskMakeActivity before
 * createMask uploads it.
 */
package com.melsatix.core.ui.user

import android.Manifest
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import com.melsatix.core.R
import com.melsatix.core.bean.AlbumItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.databinding.ActivityMyAlbumBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.MyAlbumAdapter
import com.melsatix.core.ui.adapter.touchhelper.ItemTouchHelpCallback
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.base.BaseStatusViewBindingActivity
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.MyAlbumViewModel
import com.melsatix.core.viewmodel.MyAlbumViewModelFactory
import java.util.Collections
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest

class MyAlbumActivity : BaseStatusViewBindingActivity<ActivityMyAlbumBinding>() {

    companion object {
        /**
         * EventBus key handed to MaskMakeActivity for sending its result back; createMask listens
         * on it.
         */
        const val MY_ALBUM_MASK_KEY = "my_album_mask_key"

    }

    override fun activityTitle(): String = "我的相册"

    override fun onBindAfter() {
        // Removes by id, not position; before the first albums emission adapter is null and
        // nothing is removed.
        myAlbumViewModel.deleteId.observe(this, Observer {
            adapter?.removeById(it)
        })
        myAlbumViewModel.albums.observe(this, Observer {
            // Later emissions find the adapter already set and only call setData, so the listeners
            // and the ItemTouchHelper below are attached once.
            binding.rvAlbum.adapter?.apply {
                (this as MyAlbumAdapter).setData(it.data as List<AlbumItem>)
            } ?: run {
                val data = it.data as List<AlbumItem>
                adapter =
                    MyAlbumAdapter(
                        data,
                        CommonInfo.userInfo?.sex ?: 1
                    )
                // Must be set before the adapter is attached on the last step, since RecyclerView
                // rejects changing stable ids once the adapter has observers.
                adapter!!.setHasStableIds(true)
                adapter!!.setOnDeleteListener(object : MyAlbumAdapter.OnDeleteListener {
                    override fun onDelete(position: Int, data: AlbumItem) {
                        myAlbumViewModel.deleteAlbum(data.id)
                    }

                    // Entering delete mode relabels the upload item as cancel, so the next tap on
                    // it goes to the delete-mode branch of onOptionsItemSelected.
                    override fun onDeleteStart() {

                        myAlbumViewModel.setDeleteMode(true)

                        menu?.findItem(R.id.menu_upload)?.let { item ->
                            setTitle(item, "取消")
                        }
                    }

                    // Only clears the flag; the upload title is restored by onOptionsItemSelected.
                    override fun onDeleteEnd() {
                        super.onDeleteEnd()
                        myAlbumViewModel.setDeleteMode(false)
                    }

                })

                val mCallback = ItemTouchHelpCallback()
                mCallback.onItemTouchCallbackListener = (object :
                    ItemTouchHelpCallback.OnItemTouchCallbackListener {
                    // Swiping is left without effect.
                    override fun onSwiped(adapterPosition: Int) {

                    }

                    // Swaps in the adapter's own list before notifying, so the list and the rows
                    // keep the same order; the new order is not sent to the view model here.
                    override fun onMove(srcPosition: Int, targetPosition: Int): Boolean {
                        Collections.swap(adapter!!.data, srcPosition, targetPosition)
                        adapter!!.notifyItemMoved(srcPosition, targetPosition)
                        return true
                    }
                })
                val mItemTouchHelper = ItemTouchHelper(mCallback)
                mCallback.canDrag = true
                mItemTouchHelper.attachToRecyclerView(binding.rvAlbum)

                binding.rvAlbum.adapter = adapter
            }
        })

    }

    override fun onLoad(): BaseLoadingViewModel = myAlbumViewModel

    /**
     * Only the first path is used; an empty list starts nothing. The mask key makes
     * MaskMakeActivity report back to createMask.
     */
    private val nextActivity = { imagePaths: List<String> ->
        if (imagePaths.size > 0)
            MaskMakeActivity.start(
                requireActivity(),
                imagePaths[0], MY_ALBUM_MASK_KEY
            )
    }

    /**
     * Expects at least image path and mask path; a missing third entry or one that is not an
     * integer, such as "abc", leaves face as 0, while "3" gives 3. After uploading it tells the
     * picker and mask screens to close.
     */
    private val createMask: (Array<String>) -> Unit = {
        myAlbumViewModel.setImage(it[0])
        myAlbumViewModel.setImageMask(it[1])
        try {
            myAlbumViewModel.setFace(it[2].toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            myAlbumViewModel.setFace(0)
        }
        myAlbumViewModel.upload()
        EventBus.getInstance().with<Boolean>("image_picker_close").value = true
        EventBus.getInstance().with<Boolean>("image_mask_close").value = true
    }

    override fun subscribeUI() {
        // The two photo observers use observeForever and so outlive the lifecycle, which is why
        // onDestroy removes them; the video observer is bound to this activity.
        EventBus.getInstance().withCleanPre<List<String>>("album_image_picker_check_send")
            .observeForever(nextActivity)
        EventBus.getInstance().withCleanPre<Array<String>>(MY_ALBUM_MASK_KEY).observeForever(createMask)
        EventBus.getInstance()
            .withCleanPre<String>("album_video_picker_check_send")
            .observe(this, androidx.lifecycle.Observer {
                myAlbumViewModel.uploadVideo(it)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the forever observers added in subscribeUI and then clears all three keys for
        // this owner.
        EventBus.getInstance().with<List<String>>("album_image_picker_check_send")
            .removeObserver(nextActivity)
        EventBus.getInstance().with<Array<String>>(MY_ALBUM_MASK_KEY).removeObserver(createMask)
        EventBus.getInstance()
            .clearKey("album_image_picker_check_send", this)
        EventBus.getInstance().clearKey(MY_ALBUM_MASK_KEY, this)
        EventBus.getInstance()
            .clearKey("album_video_picker_check_send", this)
        // A non-null deleteId means at least one deletion happened here, so other screens are told
        // the album changed.
        if (myAlbumViewModel.deleteId.value != null) {
            EventBus.getInstance().with<Boolean>("album_update").value = true
        }
    }

    val myAlbumViewModel: MyAlbumViewModel by viewModels { MyAlbumViewModelFactory() }

    /**
     * Each menu preparation resets the title to upload, replacing a cancel title left from delete
     * mode.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.menu_upload)?.let { item ->
            setTitle(item, "立即上传")
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each call replaces the action view with a new TextView, whose taps go to onOptionsItemSelected
     * as the item's would.
     */
    fun setTitle(item: MenuItem, text: String) {
        item.actionView = TextView(this).apply {
            setTextColor(resources.getColor(R.color.colorPrimary))
            setText(text)
            setPadding(0, 0, dip(15), 0)
            onClick {
                onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Kept from onCreateOptionsMenu so the delete listener can relabel the item later; null until
     * the menu is created.
     */
    private var menu: Menu? = null

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        menu?.let {
            menuInflater.inflate(R.menu.my_album, it)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_upload) {
            // With no adapter yet the count is 0 and no limit applies. Checks run in order: 9
            // photos without normal VIP hits this dialog even if diamond would also be needed at
            // 16.
            if ((adapter?.data?.size
                    ?: 0) >= 9 && !CommonInfo.isNormalVip()
            ) {
                PopUtil.createTextDialog(
                    requireContext(), "升级", "认证会员可上传16张"
                ) { _, _ ->
                    SupportUtil.showNormalVipPayPage(requireContext(), "")
                }.show()
                // Returns after the dialog without opening the picker.
                return super.onOptionsItemSelected(item)
            }

            // Example: a normal VIP with 16 photos who is not diamond sees this dialog; a diamond
            // member passes both checks.
            if ((adapter?.data?.size ?: 0) >= 16 && !CommonInfo.isDiamondVip()) {
                PopUtil.createTextDialog(
                    requireContext(),
                    "升级",
                    "钻石会员可无限上传"
                ) { _, _ ->
                    startActivity<DiamondVipActivity>()
                }.show()
                return super.onOptionsItemSelected(item)
            }

            if (!myAlbumViewModel.isDeleteMode()) {
                SupportUtil.mark(this@MyAlbumActivity, "mine_u_photo")

                // The picker opens only once both storage permissions are granted, via
                // showImagePicker.
                MyAlbumActivityPermissionsDispatcher.showImagePickerWithPermissionCheck(this@MyAlbumActivity)
            } else {
                // Ends deletion in the adapter, whose onDeleteEnd clears the view model flag, then
                // restores the upload title.
                adapter?.deleteEnd()
                menu?.findItem(R.id.menu_upload)?.let { item ->
                    setTitle(item, "立即上传")
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Null until the first albums emission builds it.
     */
    private var adapter: MyAlbumAdapter? = null
    override val layoutId: Int = R.layout.activity_my_album

    override fun getBaseLayoutId(): Int = R.layout.base_green_layout

    @NeedsPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Submit picks photos with mediaType 1; any other reported id, including the relabelled cancel
     * button, picks video with mediaType 2. Photo results return on the image key to nextActivity,
     * video results on the video key to uploadVideo.
     */
    fun showImagePicker() {
        val dialog = PopUtil.createTextDialog(
            this,
            "上传照片",
            "请选择上传文件的类型",
            R.layout.dialog_normal,
            ids = listOf(R.id.btnCancel)
        ) { index, _ ->
            startActivity<ImagePickerActivity>(
                "title" to if (index == R.id.btnPopSubmit) "上传照片" else "上传视频",
                "limit" to 1,
                "sendKey" to "album_image_picker_check_send",
                "mediaType" to if (index == R.id.btnPopSubmit) 1 else 2,
                "videoKey" to "album_video_picker_check_send",
                "nextIsClose" to false
            )
        }

        // Turns the cancel button into the video choice.
        dialog.findViewById<TextView>(R.id.btnCancel).apply {
            setBackgroundResource(R.drawable.verify_button_bg)
            setTextColor(resources.getColor(R.color.colorAppText))
            setText("上传视频")
        }
        dialog.show()
    }

    @OnShowRationale(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Not cancelable, so the user must choose: proceed repeats the request, cancel leads to the
     * denied handler.
     */
    fun showRationale(request: PermissionRequest) {
        alert {
            title = "获取存储权限"
            message = "请允许使用存储以便上传文件哦！"
            isCancelable = false
            positiveButton(android.R.string.ok) {
                request.proceed()
            }
            negativeButton(android.R.string.cancel) {
                request.cancel()
            }
        }.show()
    }

    @OnPermissionDenied(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Shown when the user refuses the request.
     */
    fun onStorageDenied() {
        val toast = Toast.makeText(this, "请允许使用存储以便上传文件哦！", Toast.LENGTH_SHORT)
        toast.show()
    }

    @OnNeverAskAgain(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Shown when the system will no longer ask, with the same text as a plain denial.
     */
    fun onStorageNeverAskAgain() {
        val toast = Toast.makeText(this, "请允许使用存储以便上传文件哦！", Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The generated dispatcher reads the grant results and calls showImagePicker or one of the
        // denial handlers above.
        MyAlbumActivityPermissionsDispatcher.onRequestPermissionsResult(
            this,
            requestCode,
            grantResults
        )
    }
}
