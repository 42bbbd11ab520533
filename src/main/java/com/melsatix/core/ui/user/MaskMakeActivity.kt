/*
 * Lets the user lay a mask drawable over one image and sends the resulting file paths out on an
 * EventBus channel named by maskKey. init reads the extras and fills the mask list. It then loads
 * a local file once the view has a size, or first downloads a remote image to cacheDir. Either way
 * it ends in setData, which shows the bitmap, records originFilePath and selects the first mask.
 * The next button calls makeImage, which stays a no-op until originFilePath is set and uses isMake
 * to stop overlapping runs. The companion start never opens this screen: it runs the face check on
 * the given path and posts the result on the given key.
 */
package com.melsatix.core.ui.user

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.core.R
import com.melsatix.core.bean.MaskCheck
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.MaskImageAdapter
import com.melsatix.core.ui.adapter.decoration.SpacesItemDecoration
import com.melsatix.core.ui.base.BaseActivity
import com.melsatix.core.ui.view.MaskCreateImageView
import com.melsatix.core.utilities.BitmapUtil
import com.melsatix.core.utilities.IMGUtils
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.face.FaceDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MaskMakeActivity : BaseActivity() {
    override fun getLayoutId() = layoutId

    private var imagePath = ""
    /**
     * Names the EventBus channel that makeImage posts to; it is "image_mask_create_send" when the
     * extra is absent.
     */
    var maskKey = ""
    override fun init() {
        imagePath = intent.getStringExtra("imagePath") ?: ""
        maskKey = intent.getStringExtra("maskKey") ?: "image_mask_create_send"
        maskImageView = findViewById(R.id.ivHeaderMask)

        // Any Boolean posted on "image_mask_close" finishes this activity, and onDestroy removes
        // the same observer.
        EventBus.getInstance().withCleanPre<Boolean>("image_mask_close").observeForever(finish)
        progressBar = findViewById(R.id.pbProgress)
        findViewById<View>(R.id.ivNext).setOnClickListener {
            // Taps that SupportUtil.isFastClick reports as too quick are dropped before makeImage
            // runs.
            if (SupportUtil.isFastClick()) {
                return@setOnClickListener
            }
            makeImage()
        }
        findViewById<RecyclerView>(R.id.rvMask).addItemDecoration(SpacesItemDecoration(10, 5))
        val masks: MutableList<MaskCheck> = mutableListOf()
        // Only the two default masks can start checked: sex 1 checks the man mask, sex 2 the woman
        // mask, and any other value or missing user info checks neither. The thirteen numbered
        // masks are built with the one-argument constructor.
        masks.add(MaskCheck(R.drawable.mask_man_def, CommonInfo.getUserInfo()?.sex == 1))
        masks.add(MaskCheck(R.drawable.mask_woman_def, CommonInfo.getUserInfo()?.sex == 2))
        masks.add(MaskCheck(R.drawable.mask1))
        masks.add(MaskCheck(R.drawable.mask2))
        masks.add(MaskCheck(R.drawable.mask3))
        masks.add(MaskCheck(R.drawable.mask4))
        masks.add(MaskCheck(R.drawable.mask5))
        masks.add(MaskCheck(R.drawable.mask6))
        masks.add(MaskCheck(R.drawable.mask7))
        masks.add(MaskCheck(R.drawable.mask8))
        masks.add(MaskCheck(R.drawable.mask9))
        masks.add(MaskCheck(R.drawable.mask10))
        masks.add(MaskCheck(R.drawable.mask11))
        masks.add(MaskCheck(R.drawable.mask12))
        masks.add(MaskCheck(R.drawable.mask13))

        findViewById<RecyclerView>(R.id.rvMask).adapter = MaskImageAdapter(masks).apply {
            // Stores the adapter in the field, which the listener at 75, setData and the click
            // handler below all read.
            adapter = this
            setOnItemClickListener { _, _, position ->
                changeCheck(position)
                // A tap selects that row and shows its drawable on the image view.
                maskImageView.setMask(checkItem.imageRes)
            }
        }
        maskImageView.setOnMaskChangeListener(object : MaskCreateImageView.OnMaskChangeListener {
            override fun onCloseShowMask() {
                // Hiding the mask from inside the view also clears the list's selection, so the
                // two stay in step.
                adapter.clearCheck()
            }
        })
        // The usage guide is shown only the first time
        getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).let {
            if (!it.getBoolean("ARE_SHOW_OPT", false)) {
                // The flag is written before the guide is shown, so it stays set even if the
                // screen closes while the guide is open.
                it.edit().putBoolean("ARE_SHOW_OPT", true).apply()
                maskImageView.post {
                    showOpt1()
                }
            }
        }
        // Anything without an http(s) scheme is treated as a local file path. It is read once the
        // view is laid out, as the sample size is worked out from the view's size.
        if (!imagePath.contains("http://") && !imagePath.contains("https://")) maskImageView.post { setData(imagePath) }
        else {
            // Remote images are downloaded into the cache directory first
            GlobalScope.launch(Dispatchers.IO) {
                // This blocking Glide load is acceptable because it runs on IO. The bitmap is
                // written to cacheDir, and setData then runs on Main because it touches views. An
                // image that can't be had leaves the screen without one.
                val file = try {
                    Glide.with(maskImageView).asBitmap().load(imagePath).submit().get().let {
                        BitmapUtil.bitmapToFile(it, cacheDir, false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    setData(file)
                }
            }

        }
    }

    /**
     * Records the path first, so makeImage has a source even when decoding fails and nothing is
     * shown.
     */
    fun setData(imagePath: String) {
        originFilePath = imagePath

        val bitmap = getBitmapFromFile(imagePath)
        if (bitmap == null) return
        try {
            // Shows an immutable copy of the decoded bitmap and logs any failure without
            // rethrowing it.
            maskImageView.setImageBitmap(bitmap.copy(bitmap.config, false))
        } catch (e: Exception) {
            Log.e("Glide(maskImageView)", e.message ?: "")
            e.printStackTrace()
        }
        // Always selects row 0, the man default, and puts it on the image, whatever row init
        // checked from the user's sex.
        adapter.changeCheck(0)
        maskImageView.setMask(adapter.checkItem.imageRes)
    }

    /**
     * Picks a sample size from the view's current size and the file's dimensions. For example, a
     * 4000x3000 file in a 1000x1000 view gives a width ratio of 4 and a height ratio of 3. Each
     * ratio is passed through IMGUtils.inSampleSize, and the larger result is used for the real
     * decode.
     */
    private fun getBitmapFromFile(filePath: String): Bitmap? {
        val width = maskImageView.width

        val height = maskImageView.height
        val options = BitmapFactory.Options()
        var ratio = 1
        options.inSampleSize = ratio
        options.inJustDecodeBounds = true

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(filePath, options)
        if (options.outWidth > width) {
            ratio = Math.round(options.outWidth.toFloat() / width)
            options.inSampleSize = IMGUtils.inSampleSize(ratio)
        }
        if (options.outHeight > height) {
            ratio = Math.round(options.outHeight.toFloat() / height)
            options.inSampleSize = Math.max(options.inSampleSize, IMGUtils.inSampleSize(ratio))
        }
        options.inJustDecodeBounds = false
        // Returns null when the file can't be decoded, and setData then stops after recording the
        // path.
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * First guide dialog. It cannot be cancelled by an outside touch, has no dim, and opens the
     * second guide when it is dismissed.
     */
    private fun showOpt1() {
        Dialog(this).apply {
            setContentView(R.layout.dialog_mask_opt1)
            window?.let { window ->
                window.setGravity(Gravity.CENTER)
                setCanceledOnTouchOutside(false)
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val params = window.attributes
                params.dimAmount = 0f
                window.attributes = params
            }
            setOnDismissListener { showOpt2() }
            findViewById<View>(R.id.tvKnown).setOnClickListener { dismiss() }
            show()
        }

    }

    /**
     * Second and last guide dialog, set up like the first but with nothing chained after it.
     */
    private fun showOpt2() {
        Dialog(this).apply {
            setContentView(R.layout.dialog_mask_opt2)
            window?.let { window ->
                window.setGravity(Gravity.CENTER)
                setCanceledOnTouchOutside(false)
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val params = window.attributes
                params.dimAmount = 0f
                window.attributes = params
            }
            findViewById<View>(R.id.tvKnown).setOnClickListener { dismiss() }
            show()
        }
    }

    override fun activityTitle(): String {
        return "贴纸"
    }

    /**
     * Kept as one property so that onDestroy removes the same function instance that init
     * registered.
     */
    private val finish: (Boolean) -> Unit = {
        finish()
    }

    override fun onDestroy() {
        EventBus.getInstance().with<Boolean>("image_mask_close").removeObserver(finish)
        EventBus.getInstance().clearKey("image_mask_close", this)
        super.onDestroy()
    }

    /**
     * Stays null until setData runs. makeImage returns early while it is null.
     */
    private var originFilePath: String? = null
    private lateinit var adapter: MaskImageAdapter
    private lateinit var maskImageView: MaskCreateImageView

    /**
     * True while a masked export is running, so repeated taps return at once.
     */
    var isMake = false

    private fun makeImage() {
        if (isMake) return
        var imageFilePath: String = originFilePath ?: return

        if (!maskImageView.showMask) {
            // With no mask shown, a user for whom CommonInfo.isMan is true gets the view rendered
            // to a new file after clearMask. Anyone else gets the original path. This branch posts
            // only two elements, while the masked branch posts three.
            if (CommonInfo.isMan()) {
                maskImageView.clearMask()
                imageFilePath = BitmapUtil.viewToImageFilePath(maskImageView)
            }
            EventBus.getInstance().with<Array<String?>>(maskKey).postValue(arrayOf(imageFilePath, ""))
            return
        }


        // The spinner and isMake are both reset on Main after checkFace has been called.
        progressBar.visibility = View.VISIBLE

        isMake = true
        var finalImageFilePath = ""
        GlobalScope.launch(Dispatchers.IO) {
            if (maskImageView.showMask) {
                maskImageView.setShowCloseImage(false)
                // Hides the close icon before reading the combined image path, which becomes ""
                // when the view returns null.
                finalImageFilePath = maskImageView.combineMaskImageFilePath ?: ""
            }
            FaceDetector.getInstance().checkFace(imageFilePath) { ok, msg ->
                Log.e("制作揭面,人脸", msg)
                // Posts the original path, the combined path and "1" or "0" for the face check
                // result.
                EventBus.getInstance().with<Array<String?>>(maskKey).postValue(arrayOf(imageFilePath,
                        finalImageFilePath,
                        if (ok) "1" else "0"

                ))
            }

            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                isMake = false
            }
        }

    }

    lateinit var progressBar: ProgressBar
    private val layoutId = R.layout.activity_mask_make

    companion object {

        /**
         * Posts the original path, an empty combined path and the face check flag, without
         * starting the activity.
         */
        fun start(aty: FragmentActivity?, imagePath: String, maskKey: String) {
            FaceDetector.getInstance().checkFace(imagePath) { ok, msg ->
                EventBus.getInstance().with<Array<String?>>(maskKey).postValue(arrayOf(imagePath, "", if (ok) "1" else "0"))
            }
        }
    }
}
