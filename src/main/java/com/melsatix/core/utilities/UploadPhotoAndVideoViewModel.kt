/*
 * Uploads one album item through the user repository and tells the screen how it went. A photo is
 * sent as type 1 with the image, imageMask and face set on the view model beforehand, and a video
 * as type 2 with only its path. Each upload sets loading to true around the call and toasts the
 * server message on failure. It then posts an UploadPhotoAndVideoResult in both outcomes, carrying
 * success, the type and the image and mask the server returned, or empty strings when there are
 * none.
 */
package com.melsatix.core.utilities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.data.UserRepository
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.viewmodel.InjectedFactory
import com.melsatix.core.viewmodel.InjectorFactory
import kotlinx.coroutines.launch

/** Uploads for the screens that ask for a video or photo before they go on (UploadPhotoAndVideo). */
class UploadPhotoAndVideoViewModel(private val userRepository: UserRepository) : BaseLoadingViewModel() {
    private val _upResult = MutableLiveData<UploadPhotoAndVideoResult>()
    val upResult: LiveData<UploadPhotoAndVideoResult> = _upResult
    val loading = MutableLiveData(false)
    var image = ""
    var imageMask = ""
    var face = 0

    override fun netLoad() = Unit

    /**
     * Reads image, imageMask and face at the moment of the call, so the screen must fill them in
     * first.
     */
    fun uploadPhoto() = add(1, image, imageMask, face)

    fun uploadVideo(path: String) = add(2, path, "", 0)

    private fun add(type: Int, path: String, mask: String, face: Int) {
        viewModelScope.launch {
            loading.value = true
            val result = catch { userRepository.addAlbum(type, path, mask, face) }
            loading.value = false
            if (!result.getSuccess()) toast(result.msg)
            _upResult.value = UploadPhotoAndVideoResult(
                result.getSuccess(), type, result.data?.image.orEmpty(), result.data?.imageMask.orEmpty()
            )
        }
    }
}

class UploadPhotoAndVideoViewModelFactory : InjectedFactory({ UploadPhotoAndVideoViewModel(InjectorFactory.provideUserRepository()) })
