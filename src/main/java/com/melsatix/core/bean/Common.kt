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

/**
 * Whom the user is matched with: a [city], ages and heights, whether they show in others' lists ([showMe] 1),
 * whether outings they may like are pushed to them ([invLike] 1), and whether their mask opens to everyone
 * they chat with ([openMaskAuto] 1).
 */
data class MatchSetting(
    var city: String = "",
    var minAge: Int = 18,
    var maxAge: Int = 50,
    var minHeight: Int = 150,
    var maxHeight: Int = 190,
    var showMe: Int = 1,
    var invLike: Int = 0,
    var openMaskAuto: Int = 0
)
