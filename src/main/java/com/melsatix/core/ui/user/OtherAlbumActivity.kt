/*
 * Shows another user's album in a RecyclerView. onLoad copies the "uid", "sex" and "isOpen" extras
 * into the view model and a field, then returns the view model for the base class to load.
 * subscribeUI watches the album list: while no adapter exists, an empty list sets the status view
 * to state 4 and a non-empty one builds the adapter. Once an adapter exists, each later emission
 * is prepended through insertHeader. sex is set in onLoad and is only read when the adapter is
 * built.
 */
package com.melsatix.core.ui.user

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.melsatix.core.R
import com.melsatix.core.databinding.ActivityOtherAlbumBinding
import com.melsatix.core.ui.adapter.MyAlbumAdapter
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.base.BaseStatusViewBindingActivity
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.MyAlbumViewModel
import com.melsatix.core.viewmodel.MyAlbumViewModelFactory

class OtherAlbumActivity: BaseStatusViewBindingActivity<ActivityOtherAlbumBinding>() {
    override fun onLoad(): BaseLoadingViewModel? {
        // A missing "uid" extra becomes an empty string rather than null.
        myAlbumViewModel.userId = intent.getStringExtra("uid") ?: ""
        sex = intent.getIntExtra("sex", 1)
        myAlbumViewModel.isOpen = intent.getBooleanExtra("isOpen", false)
        return myAlbumViewModel
    }

    private var sex : Int = 1

    override fun activityTitle(): String {
        return "个人相册"
    }

    private val myAlbumViewModel: MyAlbumViewModel by viewModels { MyAlbumViewModelFactory() }

    override fun subscribeUI() {
        myAlbumViewModel.albums.observe(this, Observer {
            // The adapter's presence separates the first filled result from later pages. After an
            // empty first result, the adapter stays null, so the next emission goes through the
            // empty-or-create branch again.
            if (binding.rvAlbum.adapter != null) {
                (binding.rvAlbum.adapter as MyAlbumAdapter).insertHeader(it.data!!)
            } else {
                if (it.data!!.isEmpty()) {
                    statusView.setState(4)
                } else {
                    adapter = MyAlbumAdapter(it.data!!, sex, false, myAlbumViewModel.isOpen)
                    // The adapter reports taps that non-VIP users cannot open, and this listener
                    // answers them with the diamond dialog.
                    adapter?.setOnNotVipClickListener(object : MyAlbumAdapter.OnNotVipClickListener{
                        override fun onNotVipClick() {
                            SupportUtil.createDialogWithDiamondIcon(this@OtherAlbumActivity,"无限制看视频", "免费查看所有用户上传的视频").show()
                        }
                    })
                    binding.rvAlbum.adapter = adapter
                }
            }
        })
    }

    private var adapter: MyAlbumAdapter? = null

    override val layoutId: Int = R.layout.activity_other_album

    override fun onBindAfter() {
    }
}
