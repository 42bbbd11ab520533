/*
 * Sets up process-wide services when the app starts: fragment navigation, a WeChat API handle,
 * analytics pre-init, a crash handler, an app-lifecycle observer and a Coil image loader that also
 * handles GIFs and video frames. An activity-lifecycle callback keeps the latest created, started
 * or resumed FragmentActivity in lastAty and clears it on stop. The same callback finishes push,
 * analytics and Bugly setup only when a MainActivity is created. The companion exposes the
 * instance, assigned at the top of onCreate, plus lazily built shared Gson, SharedPreferences and
 * an IO coroutine scope; sp must not be read before onCreate has run.
 */
package com.melsatix.core

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import cn.jpush.android.api.JPushInterface
import coil.Coil
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder
import coil.fetch.VideoFrameFileFetcher
import coil.fetch.VideoFrameUriFetcher
import com.google.gson.Gson
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.utilities.SupportUtil
import com.tencent.bugly.Bugly
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import solbevel.solution.cockroach.Cockroach
import solbevel.solution.cockroach.ExceptionHandler
import solbevel.solution.fragmentation_kt.Fragmentation
import solbevel.solution.utils.ScreenAdapter

class MeetYouApplication : Application() {

    /**
     * Created in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var iWxApi: IWXAPI

    /**
     * The current foreground FragmentActivity, or null once it stops; callers must handle null and
     * should not keep it beyond the current call.
     */
    var lastAty: FragmentActivity? = null

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that anything below that reads the companion's instance or sp finds it
        // set.
        instance = this

        dealFragmentation()

        iWxApi =
            WXAPIFactory.createWXAPI(applicationContext, null)
        val appId = "WECHAT_APP_ID"
        iWxApi.registerApp(appId)

        Log.e("MeetYouApplication", "渠道是:=${SupportUtil.getChannel()}")
        Log.e("MeetYouApplication", "packageName:=${applicationContext.applicationInfo.packageName}")

        SupportUtil.preInitUM(this)
        dealError()

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        Coil.setImageLoader(
            ImageLoader.Builder(applicationContext).componentRegistry {
                // The platform ImageDecoder that ImageDecoderDecoder relies on exists from API 28;
                // older devices fall back to Coil's GifDecoder.
                if (Build.VERSION.SDK_INT >= 28) {
                    add(ImageDecoderDecoder(applicationContext))
                } else {
                    add(GifDecoder())
                }
                // Fetchers are registered per data type, so both Uri and File inputs that point at
                // videos can produce a frame for VideoFrameDecoder.
                add(VideoFrameUriFetcher(applicationContext), Uri::class.java)
                add(VideoFrameFileFetcher(applicationContext), File::class.java)
                add(VideoFrameDecoder(applicationContext))
            }.build()
        )

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ScreenAdapter.adjustWidthDensity(activity, this@MeetYouApplication, 375)

                if (activity is FragmentActivity)
                    lastAty = activity

                // These SDKs start when MainActivity is created, not at process start, and this
                // runs again each time a MainActivity is created, for example after recreation.
                if (activity is MainActivity) {
                    SupportUtil.initUM(applicationContext)
                    JPushInterface.setDebugMode(false)
                    JPushInterface.init(applicationContext)
                    Bugly.init(applicationContext, "BUGLY_APP_ID", false)
                    Log.d("eat", "initUM、JPushInterface、Bugly")
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // Start and resume re-point lastAty when the user returns to an already created
                // activity, since onActivityCreated does not fire again for it.
                if (activity is FragmentActivity && lastAty != activity) {
                    lastAty = activity
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is FragmentActivity && lastAty != activity) {
                    lastAty = activity
                }
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                // Clears only when the stopping activity is still the tracked one. Example: going
                // from A to B, B starts before A stops, so A's stop leaves lastAty on B.
                if (lastAty == activity)
                    lastAty = null
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        })

    }

    private fun dealFragmentation() {
        Fragmentation.builder()
            .debug(false)
            .stackViewMode(0)
            .install()
    }

    private fun dealError() {
        installCockroach()
    }

    private fun installCockroach() {
        // Captured before Cockroach.install runs, so onMayBeBlackScreen can still reach whatever
        // handler was in place beforehand.
        val sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler()

        Cockroach.install(this, object : ExceptionHandler() {
            override fun onUncaughtExceptionHappened(thread: Thread, throwable: Throwable) {
                Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable)
            }

            override fun onBandageExceptionHappened(throwable: Throwable) {

                throwable.printStackTrace()
                Toast.makeText(this@MeetYouApplication, "Cockroach Worked", Toast.LENGTH_SHORT).show()
            }

            override fun onEnterSafeMode() {

                Toast.makeText(this@MeetYouApplication, R.string.safe_mode_tips, Toast.LENGTH_SHORT).show()
            }

            override fun onMayBeBlackScreen(e: Throwable) {

                // Reports against the main thread whichever thread e came from, and hands the
                // saved handler a new RuntimeException rather than e; if no handler was saved,
                // nothing further happens.
                val thread = Looper.getMainLooper().thread
                Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", e)

                //交给系统默认的异常处理器，按原流程崩溃
                sysExcepHandler?.uncaughtException(thread, RuntimeException("black screen"))
            }

        })
    }

    companion object {

        lateinit var instance: MeetYouApplication
            /**
             * Renaming the getter to instance() keeps it from clashing on the JVM with the
             * getInstance() function below.
             */
            @JvmName("instance") get
            private set

        fun getInstance() = instance

        val gson by lazy { Gson() }

        val sp by lazy { instance.getSharedPreferences("sp", MODE_PRIVATE) }

        /**
         * Built on a plain Job, so a child coroutine that fails cancels the scope and every other
         * coroutine launched in it.
         */
        val appScope by lazy { CoroutineScope(Job() + Dispatchers.IO) }

    }

}
