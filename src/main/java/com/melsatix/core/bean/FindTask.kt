/*
 * Find tasks: a task of a man with its red packet, who took the packet, and the reviews that do the task.
 */
package com.melsatix.core.bean

/**
 * A task: [type] 1 text, 2 picture, 3 voice, 4 video, 5 date; [money] the red packet of each taker, limited
 * to [taskLimitCity] when [isShowTaskLimitCity].
 */
data class FindTaskListItem(
    val id: String = "",
    val uid: String = "",
    val nick: String = "",
    val header: String = "",
    val sex: Int = 1,
    val age: Int = 0,
    val city: String = "",
    val type: Int = 1,
    val content: String = "",
    val money: Double = 0.0,
    val peopleNum: Int = 1,
    val isShowTaskLimitCity: Boolean = false,
    val taskLimitCity: String = "",
    val isBlocked: Boolean = false,
    val isGetMoney: Boolean = false,
    val isPackageDeath: Boolean = false,
    val isPackageMoneyOut: Boolean = false,
    val isPackageOverTime: Boolean = false,
    var getMoneyNetInt: Int = 0,
    val review: List<Review> = emptyList(),
    val getMoneyUser: List<GetMoneyUser> = emptyList()
) {
    fun userHeader(): String? = header.ifBlank { null }

    fun userNick(): String? = nick

    fun userDes(): String = listOf(if (sex == 1) "男" else "女", if (age > 0) "${age}岁" else "", city)
        .filter { it.isNotBlank() }.joinToString(" | ")

    /** A review of the task: [type] as the task's, its [content] a text or the address of a file. */
    data class Review(
        val id: String = "",
        val uid: String = "",
        val nick: String = "",
        val header: String = "",
        val sex: Int = 2,
        val type: Int = 1,
        val content: String = "",
        val replayID: String = "0",
        var likeNum: Int = 0,
        var isLike: Boolean = false,
        val createTime: String = ""
    )

    /** A user who took the task's red packet. */
    data class GetMoneyUser(val uid: String = "", val nick: String = "", val sex: Int = 2, val image: String = "") {
        fun header(): String? = image.ifBlank { null }
    }
}

/** A photo or video of the device for the review picker: [type] 0 photo, 1 video, [videoDuration] in seconds. */
data class MediaItem(val type: Int, val videoDuration: Long, val uri: android.net.Uri?, val realFilePath: String) {
    val glideUrl: String get() = realFilePath.ifEmpty { uri?.toString().orEmpty() }
}
