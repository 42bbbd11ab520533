/*
 * The signed-in user's own page: the profile and its editing, the album, and the uploads into it.
 */
package com.melsatix.core.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsatix.core.bean.AlbumItem
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.Province
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.db.User
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.UploadPhotoAndVideoViewModel
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The user's profile and album, and adding photos and videos to the album. */
class MineViewModel(private val userRepository: UserRepository) : BaseLoadingViewModel() {
    /**
     * Starts from the cached CommonInfo.userInfo, so the page has data to show before loadData
     * returns.
     */
    val userInfo = MutableLiveData<User>(CommonInfo.userInfo)
    private val _albums = MutableLiveData<List<AlbumItem>>()
    val albums: LiveData<List<AlbumItem>> = _albums

    /** Whether the album shows the photos without their masks. */
    val isOpen = MutableLiveData(false)
    val isNoHeader = MutableLiveData(false)
    /**
     * This flag is separate from the base class's loading dialog; add sets it true only for the
     * duration of the network call.
     */
    val loading = MutableLiveData(false)

    /** The photo to add: the picture, its masked copy and whether a face shows (1). */
    var image = ""
    var imageMask = ""
    var face = 0

    override fun netLoad() = loadData()

    /**
     * Fetches the user from the server and, on success, updates CommonInfo first and then the
     * LiveData, so anything reading CommonInfo from an observer already sees the new user.
     */
    fun loadData() {
        viewModelScope.launch {
            val result = catch { userRepository.getUserInfo() }
            val user = result.data
            if (result.getSuccess() && user != null) {
                // The server's copy may lack appSercet, so the one already stored is carried over
                // and the saved user keeps it.
                user.appSercet = user.appSercet ?: CommonInfo.userInfo?.appSercet
                CommonInfo.updateUserInfo(user)
                userInfo.value = user
            } else {
                toast(result.msg)
                // Setting the current value again notifies observers once more, so the screen
                // still gets an update when the load fails.
                userInfo.value = userInfo.value
            }
        }
    }

    fun getAlbum() {
        viewModelScope.launch {
            val result = catch { userRepository.album() }
            // A successful reply with no list is shown as an empty album.
            if (result.getSuccess(true)) _albums.value = result.data ?: emptyList()
        }
    }

    /**
     * Set image, imageMask and face before calling this. They are not cleared afterwards, so a
     * second call sends the same photo again.
     */
    fun upload() = add(1, image, imageMask, face)

    /**
     * Videos are added as type 2 with no mask and face 0; photos use type 1.
     */
    fun uploadVideo(path: String) = add(2, path)

    /**
     * On success the album is fetched again, so the new item appears. Either way a toast shows,
     * carrying the server's message when the upload fails.
     */
    private fun add(type: Int, path: String, mask: String = "", face: Int = 0) {
        viewModelScope.launch {
            loading.value = true
            val result = catch { userRepository.addAlbum(type, path, mask, face) }
            loading.value = false
            toast(if (result.getSuccess()) "上传成功" else result.msg)
            if (result.getSuccess()) getAlbum()
        }
    }
}

/** Editing the profile: each row's picker, and saving. */
class UserEditViewModel(private val userRepository: UserRepository) : BaseLoadingViewModel() {
    val user = MutableLiveData<User>(CommonInfo.userInfo)
    val loading = MutableLiveData(false)

    /** Whether the photo changed, so that it is uploaded before the profile is saved. */
    var modifyPicture = false

    /**
     * There is nothing to fetch: the form starts from the cached user.
     */
    override fun netLoad() = Unit

    fun save() {
        // With no user loaded, saving does nothing.
        val edited = user.value ?: return
        viewModelScope.launch {
            loading.value = true
            val result = catch {
                if (modifyPicture) {
                    // Only local files are uploaded: blank paths and paths already starting with
                    // http are skipped, so an unchanged remote picture is not sent again.
                    for (path in listOfNotNull(edited.image, edited.imageMask).filter { it.isNotBlank() && !it.startsWith("http") }) {
                        val up = userRepository.upload(java.io.File(path))
                        // A failed upload ends the block with its own error code and message, so
                        // saveUser is never reached and that message is the one toasted.
                        if (!up.getSuccess()) return@catch BaseResponse<Any>(up.errCode, up.msg, null)
                        // The uploaded url replaces the local path in whichever field held it, so
                        // saveUser sends urls rather than file paths.
                        if (path == edited.image) edited.image = up.data.url else edited.imageMask = up.data.url
                    }
                }
                userRepository.saveUser(edited)
            }
            loading.value = false
            if (result.getSuccess()) {
                // The flag is cleared only on success, so after a failed save the pictures are
                // uploaded again on the next try.
                modifyPicture = false
                CommonInfo.updateUserInfo(edited)
                user.value = edited
                // The "update_user_info" bus event gets true after the cache and the LiveData are
                // updated.
                EventBus.getInstance().with<Boolean>("update_user_info").value = true
                toast("保存成功")
            } else {
                toast(result.msg)
            }
        }
    }

    /**
     * Applies change to the current user and sets it back, so observers see each picker's choice.
     * With no user, nothing happens.
     */
    private fun edit(change: User.() -> Unit) {
        user.value = user.value?.apply(change)
    }

    fun selectBirthday(v: View) {
        // The picker opens on the saved birthday; a missing or unparsable one leaves it on today.
        val shown = Calendar.getInstance().apply {
            user.value?.birthday?.let { runCatching { time = FORMAT.parse(it)!! } }
        }
        // Only birthdays from 70 to 18 years before today can be picked. The chosen date is stored
        // through FORMAT.
        PopUtil.createTimerPicker(v.context, OnTimeSelectListener { date, _ ->
            edit { birthday = FORMAT.format(date) }
        }, "生日", Calendar.getInstance().apply { add(Calendar.YEAR, -70) }, shown,
            Calendar.getInstance().apply { add(Calendar.YEAR, -18) }).show()
    }

    fun showHeight(v: View) {
        // Heights run from 140 to 220 cm, 81 entries. The picker's index maps back through this
        // list; for example, index 25 is 165.
        val heights = (140..220).toList()
        // With no saved height the picker starts at 165. A saved height outside the list gives -1,
        // which is raised to 0 (140).
        PopUtil.createOptionsPicker(v.context, "身高(cm)", OnOptionsSelectListener { i, _, _, _ ->
            edit { height = heights[i] }
        }, heights, default1 = heights.indexOf(user.value?.height ?: 165).coerceAtLeast(0)).show()
    }

    fun showFigure(v: View) {
        // figure stores the index into User.FIGURES, and the picker starts there when one is
        // saved.
        PopUtil.createOptionsPicker(v.context, "体型", OnOptionsSelectListener { i, _, _, _ ->
            edit { figure = i }
        }, User.FIGURES, default1 = user.value?.figure).show()
    }

    fun showCity(v: View) {
        // If readCityJson gives null, the picker does not open.
        val provinces = SupportUtil.readCityJson()
            ?.let { Gson().fromJson<List<Province>>(it, object : TypeToken<List<Province>>() {}.type) } ?: return
        // The second column lists the chosen province's cities, and location keeps only the city
        // name.
        PopUtil.createOptionsPicker(v.context, "城市", OnOptionsSelectListener { i, j, _, _ ->
            edit { location = provinces[i].item[j].name }
        }, provinces.map { it.name }, provinces.map { p -> p.item.map { it.name } }).show()
    }

    fun showOcc(v: View) {
        // Both the index and its label are stored, so the order of OCCUPATIONS must match the
        // indexes saved.
        PopUtil.createOptionsPicker(v.context, "职业", OnOptionsSelectListener { i, _, _, _ ->
            edit { occupation = i; occupationText = OCCUPATIONS[i] }
        }, OCCUPATIONS, default1 = user.value?.occupation).show()
    }

    fun showEdu(v: View) {
        // Like occupation: both the index into EDUCATIONS and its label are stored.
        PopUtil.createOptionsPicker(v.context, "学历", OnOptionsSelectListener { i, _, _, _ ->
            edit { education = i; educationText = EDUCATIONS[i] }
        }, EDUCATIONS, default1 = user.value?.education).show()
    }

    companion object {
        /**
         * Birthdays are both read and written in this year-month-day form.
         */
        private val FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val OCCUPATIONS = listOf("学生", "互联网", "金融", "教育", "医疗", "销售", "设计", "自由职业", "其他")
        val EDUCATIONS = listOf("高中及以下", "大专", "本科", "硕士", "博士")
    }
}

/** The album page: the album, deleting from it and adding to it. */
class MyAlbumViewModel(private val userRepository: UserRepository) : BaseLoadingViewModel() {
    private val _albums = MutableLiveData<LoadData<List<AlbumItem>>>()
    val albums: LiveData<LoadData<List<AlbumItem>>> = _albums
    /**
     * Emits an id only after the server accepts its deletion; a failure toasts instead.
     */
    private val _deleteId = MutableLiveData<String?>()
    val deleteId: LiveData<String?> = _deleteId
    /**
     * The user whose album netLoad fetches.
     */
    var userId = ""
    var isOpen = false
    private var deleteMode = false
    /**
     * The photo for the next upload, filled through the setters below before upload is called.
     */
    private var image = ""
    private var imageMask = ""
    private var face = 0

    fun isDeleteMode() = deleteMode

    fun setDeleteMode(mode: Boolean) {
        deleteMode = mode
    }

    fun setImage(path: String) {
        image = path
    }

    fun setImageMask(path: String) {
        imageMask = path
    }

    fun setFace(face: Int) {
        this.face = face
    }

    override fun netLoad() {
        viewModelScope.launch {
            showLoading()
            val result = catch { userRepository.album(userId) }
            // uiState and the list come from the same result, and the list is set only when the
            // load succeeds.
            uiState.value = if (result.getSuccess(true)) 6 else result.uiStatus
            if (result.getSuccess(true)) _albums.value = LoadData(false, result.data ?: emptyList())
        }
    }

    fun deleteAlbum(id: String) {
        viewModelScope.launch {
            val result = catch { userRepository.delAlbum(id) }
            if (result.getSuccess()) _deleteId.value = id else toast(result.msg)
        }
    }

    fun upload() = add(1, image, imageMask, face)

    fun uploadVideo(path: String) = add(2, path, "", 0)

    /**
     * On success, the "album_update" bus event gets true and netLoad fetches the album again,
     * showing loading once more.
     */
    private fun add(type: Int, path: String, mask: String, face: Int) {
        viewModelScope.launch {
            showLoading()
            val result = catch { userRepository.addAlbum(type, path, mask, face) }
            hideLoading()
            toast(if (result.getSuccess()) "上传成功" else result.msg)
            if (result.getSuccess()) {
                EventBus.getInstance().with<Boolean>("album_update").value = true
                netLoad()
            }
        }
    }
}

/** Shows that an upload is starting, before its file is read. */
fun UploadPhotoAndVideoViewModel.p() {
    loading.value = true
}
