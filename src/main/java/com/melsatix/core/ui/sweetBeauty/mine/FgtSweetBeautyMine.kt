/*
 * Hosts the user's own profile screen as a Compose view, pulling user info and the album from an
 * activity-scoped MineViewModel and reloading both on swipe-to-refresh or bus events. Photo upload
 * is a chain: showImagePicker opens ImagePickerActivity, its picks return on the picker key to
 * nextActivity, which opens MaskMakeActivity, whose result returns on the mask key to createMask,
 * which stores the fields and calls upload. Video picks skip the mask step and go straight to
 * uploadVideo. lazyInit registers all bus observers and runs the first load, and onDestroy removes
 * the two registered with observeForever.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.melsatix.core.R
import com.melsatix.core.bean.AlbumItem
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.user.ImagePickerActivity
import com.melsatix.core.ui.user.MaskMakeActivity
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.viewmodel.MineViewModel
import com.melsatix.core.viewmodel.UserEditViewModel
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportFragment

class FgtSweetBeautyMine : SupportFragment() {
    companion object {
        fun newInstance() = FgtSweetBeautyMine()
    }

    /**
     * Scoped to the host activity, so the same instance outlives this fragment's view and is
     * shared with anything else in that activity that asks for MineViewModel.
     */
    internal val mineViewModel: MineViewModel by activityViewModels { FgtSweetBeautyMineMineViewModelFactoryProvider() }

    private val userEditViewModel: UserEditViewModel by viewModels(FragmentOwnerProvider(this)) { UserEditViewModelFactoryProvider() }

    override fun onInvisible() = Unit

    override fun onVisible() = Unit

    /**
     * An empty list is ignored and only the first path is used; the mask key passed on is the one
     * lazyInit observes with createMask, which closes the chain.
     */
    private val nextActivity = Observer<List<String>> {
        if (it.size > 0) MaskMakeActivity.start(requireActivity(), it[0], "mine_image_mask_key")
    }

    /**
     * Expects at least two paths, image first and mask second; it writes them into the current
     * userInfo, so a null value there throws, then hands that user to userEditViewModel for
     * saving.
     */
    private val changeHeaderMask: (paths: Array<String>) -> Unit = {
        mineViewModel.userInfo.value!!.image = it[0]
        mineViewModel.userInfo.value!!.imageMask = it[1]
        userEditViewModel.modifyPicture = true
        userEditViewModel.user.value = mineViewModel.userInfo.value
        userEditViewModel.save()
        EventBus.instance.with<Boolean>("image_picker_close").value = true
        EventBus.instance.with<Boolean>("image_mask_close").value = true
    }

    /**
     * Index 0 is the image and index 1 the mask, both read unguarded; the face value sits in a
     * try, so a missing or non-numeric third entry, e.g. ["a.jpg", "m.png", "x"], gives face 0.
     */
    private val createMask = Observer<Array<String>> {
        mineViewModel.image = it[0]
        mineViewModel.imageMask = it[1]
        mineViewModel.face = try {
            it[2].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

        mineViewModel.upload()
        // Both close events are posted right after upload() is called, without waiting for it to
        // finish.
        EventBus.instance.with<Boolean>("image_picker_close").value = true
        EventBus.instance.with<Boolean>("image_mask_close").value = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Set inside setContent, so it is applied again whenever this root recomposes; the
                // insets provider lets the content pad itself around the system bars.
                WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
                ProvideWindowInsets {
                    MineStatusBarContent(this@FgtSweetBeautyMine)()
                }
            }
        }
    }

    @Composable
    internal fun Body() {
        // The remembered state starts not refreshing, and the LaunchedEffect below is what sets it
        // back to false.
        val state = rememberSwipeRefreshState(isRefreshing = false)
        val scroll = rememberScrollState()
        // Recomposes Body whenever the userInfo LiveData emits; the value is null until the first
        // emission.
        val userInfo = mineViewModel.userInfo.observeAsState()
        // Stop the refresh indicator once new user info arrives
        LaunchedEffect(userInfo.value) {
            state.isRefreshing = false
        }
        SwipeRefresh(
            state = state,
            onRefresh = {
                mineViewModel.loadData()
                mineViewModel.getAlbum()
            },
            content = { FgtSweetBeautyMineBody(scroll, this, userInfo)() }
        )
    }

    internal fun showImagePicker() {
        // The submit button selects photo picking (title 上传照片, mediaType 1) and any other id
        // selects video (上传视频, mediaType 2); photos return on the picker send key and videos on
        // the video key.
        val dialog = PopUtil.createTextDialog(
            requireContext(),
            "上传照片", "请选择上传文件的类型",
            R.layout.dialog_normal,
            ids = listOf(R.id.btnCancel),
            clickListener = { id, _ ->
                requireActivity().startActivity<ImagePickerActivity>(
                    "title" to if (id == R.id.btnPopSubmit) "上传照片" else "上传视频",
                    "limit" to 1,
                    "sendKey" to "mine_fragment_image_picker_check_send",
                    "mediaType" to if (id == R.id.btnPopSubmit) 1 else 2,
                    "videoKey" to "mine_video_picker_check_send",
                    "nextIsClose" to false
                )
            }
        )
        // The cancel button is restyled and relabelled as the video choice, so the dialog offers
        // two upload types rather than a cancel.
        val btn = dialog.findViewById<TextView>(R.id.btnCancel)
        btn.setBackgroundResource(R.drawable.verify_button_bg)
        btn.setTextColor(resources.getColor(R.color.colorAppText))
        btn.text = "上传视频"
        dialog.show()
    }

    /**
     * The mapping keeps the list order, so current indexes the same item in data and in the viewer
     * list.
     */
    internal fun viewAlbum(data: List<AlbumItem>, current: Int) {
        MediaViewer.with(requireContext())
            .setDataList(data.map { ViewerItem(it.type, it.image) }.toMutableList())
            .setCurrent(current)
            .setAreSelf(true)
            .setPlaceholder(R.drawable.normal_empty)
            .show()
    }


    /**
     * The lifecycle-bound observers stop with the view. The observeForever ones are tied to no
     * lifecycle, so picker and mask results still arrive; onDestroy removes them.
     */
    override fun lazyInit() {
        EventBus.instance.withCleanPre<String>("mine_video_picker_check_send")
            .observe(viewLifecycleOwner, Observer {
                mineViewModel.uploadVideo(it)
            })
        // 图片选择返回
        EventBus.instance.withCleanPre<List<String>>("mine_fragment_image_picker_check_send")
            .observeForever(nextActivity)
        // 遮罩返回
        EventBus.instance.withCleanPre<Array<String>>("mine_image_mask_key")
            .observeForever(createMask)
        // 修改用户资料返回
        EventBus.instance.withCleanPre<Boolean?>("update_user_info")
            .observe(viewLifecycleOwner, Observer { mineViewModel.loadData() })

        EventBus.instance.withCleanPre<Boolean>("album_update")
            .observe(viewLifecycleOwner, Observer { mineViewModel.getAlbum() })

        // The first load happens here; later reloads come from swipe-to-refresh and the
        // update_user_info and album_update events.
        mineViewModel.loadData()
        mineViewModel.getAlbum()
    }

    /**
     * Without these removals the forever observers would keep firing after destruction and keep
     * this fragment referenced.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.instance.with<List<String>>("mine_fragment_image_picker_check_send").removeObserver(nextActivity)
        EventBus.instance.with<Array<String>>("mine_image_mask_key").removeObserver(createMask)
    }
}
