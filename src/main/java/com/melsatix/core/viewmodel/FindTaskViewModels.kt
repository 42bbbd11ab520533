/*
 * Find tasks: the lists of tasks and of a task's reviews, and reviewing or liking.
 */
package com.melsatix.core.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.bean.FindTaskListItem
import com.melsatix.core.bean.LoadData
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.find.comment.FindTaskComment
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.launch
import java.io.File

/** A list of tasks (everyone's, or the user's own when [mine]), and reviewing and liking in it. */
class FindTaskViewModel(@Suppress("UNUSED_PARAMETER") application: Application) : BaseLoadingViewModel() {
    private val findRepository = InjectorFactory.provideFindRepository()
    private val userRepository = InjectorFactory.provideUserRepository()
    var mine = false
    /**
     * The last task page loaded. As with reviewPage, it advances only when a request succeeds.
     */
    private var page = 1
    private val _dataList = MutableLiveData<LoadData<MutableList<FindTaskListItem>>>()
    val dataList: LiveData<LoadData<MutableList<FindTaskListItem>>> = _dataList
    private val _reviews = MutableLiveData<LoadData<MutableList<FindTaskListItem.Review>>>()
    val reviews: LiveData<LoadData<MutableList<FindTaskListItem.Review>>> = _reviews
    /**
     * One counter for whichever task's reviews were last asked for. A request that is not loadMore
     * resets it to 1.
     */
    private var reviewPage = 1
    /** The task as it is after a review of it. */
    private val _changed = MutableLiveData<FindTaskListItem>()
    val changed: LiveData<FindTaskListItem> = _changed
    /** Comments made before this are not this screen's. */
    private val since = System.currentTimeMillis()

    override fun netLoad() = getListData(false)

    fun getListData(loadMore: Boolean) {
        val next = if (loadMore) page + 1 else 1
        viewModelScope.launch {
            val result = catch { findRepository.taskList(next, mine) }
            if (result.getSuccess(true)) {
                page = next
                uiState.value = 6
                _dataList.value = LoadData(loadMore, result.data ?: mutableListOf())
            } else {
                toast(result.msg)
                // The error state is shown only until the list has loaded once. The failed
                // LoadData keeps the loadMore flag, so the observer can tell a failed refresh from
                // a failed next page.
                if (!isFinish()) uiState.value = result.uiStatus
                _dataList.value = LoadData(loadMore, null, 1)
            }
        }
    }

    fun getReviews(taskId: String, loadMore: Boolean) {
        val next = if (loadMore) reviewPage + 1 else 1
        viewModelScope.launch {
            val result = catch { findRepository.taskReviews(taskId, next) }
            if (result.getSuccess(true)) {
                reviewPage = next
                _reviews.value = LoadData(loadMore, result.data ?: mutableListOf())
            } else {
                _reviews.value = LoadData(loadMore, null, 1)
            }
        }
    }

    fun like(review: FindTaskListItem.Review, done: () -> Unit) {
        viewModelScope.launch {
            val result = catch { findRepository.reviewLike(review.id) }
            // isLike and likeNum change only after the server accepts, so a liked review with
            // likeNum 4 shows 5. done then runs on the main thread.
            if (!result.getSuccess()) return@launch toast(result.msg)
            review.isLike = !review.isLike
            review.likeNum += if (review.isLike) 1 else -1
            done()
        }
    }

    /** Sends a comment made in the comment layer: its file first, when it has one. */
    fun comment(data: FindTaskComment.TaskCommentData) {
        // Compares createTime with since in the same milliseconds, and an older comment returns
        // before any request.
        if (data.createTime < since) return
        viewModelScope.launch {
            showLoading()
            val result = catch {
                // Type 1 carries text in content. Any other type carries a local file path, which
                // is uploaded and replaced by its url.
                val content = if (data.type == 1) data.content else {
                    val up = userRepository.upload(File(data.content))
                    // A failed upload becomes a failed response with the upload's code and
                    // message, so no review is sent and the usual failure toast follows.
                    if (!up.getSuccess()) return@catch BaseResponse<FindTaskListItem>(up.errCode, up.msg, null)
                    up.data.url
                }
                findRepository.taskReview(data.taskID, data.type, content, data.replayID)
            }
            // Hidden before the result is checked, so the loading view closes on both outcomes.
            hideLoading()
            if (!result.getSuccess()) return@launch toast(result.msg)
            // Receives the local path, not the uploaded url.
            FindTaskComment.cacheCommentFilePath(data.type, data.content)
            toast("评论成功")
            result.data?.let { _changed.value = it }
            // The changed task is posted first, then the reviews reload from page 1.
            getReviews(data.taskID, false)
        }
    }
}
