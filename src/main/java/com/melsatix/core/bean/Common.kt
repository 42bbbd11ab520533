/*
 * Beans shared by the screens: a page of a list as it loads, places of the city picker, the match and
 * notification settings, an uploaded file.
 */
package com.melsatix.core.bean

/**
 * One load of a list: whether it added to the list ([loadMore]) or replaced it, what came, and how it went
 * ([loadState] 0 loaded, 1 failed). [end] is set when the server has no more.
 */
data class LoadData<T>(var loadMore: Boolean = false, var data: T? = null, var loadState: Int = 0) {
    var end = false
    var error = false
}

data class City(val name: String)

data class Province(val name: String, val item: List<City>)

/** The user's answers of registration and their notification switches; null leaves a value as it is. */
data class MatchItem(
    var pushMsg: Int? = null,
    var pushVisitor: Int? = null,
    var pushRoutePraise: Int? = null,
    var from: String? = null,
    var want: String? = null,
    var relation: String? = null,
    var atmosphere: String? = null,
    var source: String? = null
)

/** A file the server keeps: its address. */
data class UploadBean(val url: String)

/** A newer version of the app: where to download it (none: the app store), and whether updating is forced (1). */
data class AppUpdate(val path: String?, val updateType: Int)

/** A sticker of the sticker screen, and whether it is the one chosen. */
data class MaskCheck(val imageRes: Int, var checked: Boolean = false)
