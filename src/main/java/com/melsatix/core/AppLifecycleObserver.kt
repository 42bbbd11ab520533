/*
 * Ties app setup and teardown to lifecycle events of whatever Lifecycle it observes. ON_CREATE
 * selects the Exo player core and Exo cache manager for the video player library and initialises
 * photo and video uploading. ON_START brings the shared socket client back when a user is signed
 * in and the socket is idle. ON_DESTROY logs the socket out and then tears down the upload,
 * location and event-bus singletons.
 */
package com.melsatix.core

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.net.socket.OkhttpWebSocketClient
import com.melsatix.core.event.LiveDataBus
import com.melsatix.core.utilities.LocationLiveData
import com.melsatix.core.utilities.UploadHeader
import com.melsatix.core.utilities.UploadPhotoAndVideo
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class AppLifecycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Log.e("App", "onCreate")
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java) //exo内核


        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java) //exo缓存模式

        // Applied globally to the video player library's display mode before any player is
        // created.
        GSYVideoType.setShowType(4)


        UploadPhotoAndVideo.initInApp()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppShow() {
        Log.e("App", "onAppShow")

        // A null user means nobody is signed in, so the socket is left alone.
        if (CommonInfo.userInfo != null) {

            val instance = OkhttpWebSocketClient.getInstance()
            Log.e("OkhttpWebSocketClient", "是否需要重连" + (instance.isCreate && instance.state == OkhttpWebSocketClient.SocketState.IDLE) + ",状态:" + instance.state)
            // Reconnects only a client that was created earlier and is now idle. If it was never
            // created, or it is connecting or connected, nothing happens.
            if (instance.isCreate && instance.state == OkhttpWebSocketClient.SocketState.IDLE) {
                instance.reConnect()
            }

        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onAppClose() {

        Log.e("App", "onAppClose")

        // Logs out before the other singletons are destroyed, so the socket is shut down first.
        OkhttpWebSocketClient.getInstance().logout()

        UploadPhotoAndVideo.getInstance().doDestroy()
        UploadHeader.getInstance().doDestroy()

        LocationLiveData.doDestroy()

        LiveDataBus.destroy()

    }

}
