/*
 * The host's part under Robolectric, for the start command and the tests: starts a program's activity and the
 * ones it starts in turn, reads what every window shows (the texts of views and of Compose semantics nodes, and
 * the toasts), taps what shows a text, types into a field, presses back and saves a picture of the screen.
 */
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

class Host {
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private var toastsSeen = 0

    init {
        // The last test's end dropped the main thread's queue, and with it a run that Compose's dispatcher may
        // still be waiting for: until it comes, no state change would be drawn.
        (AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher).let { main ->
            listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
                AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(main, false)
            }
        }
    }

    /** One thing on the screen: its words, and what a tap or typing does to it. */
    class Item(val text: String, val kind: Kind, val tap: (() -> Unit)?, val type: ((String) -> Unit)?) {
        enum class Kind { TEXT, BUTTON, FIELD, TOAST }

        override fun toString() = when (kind) {
            Kind.TEXT -> text
            Kind.BUTTON -> "[$text]"
            Kind.FIELD -> "<$text>"
            Kind.TOAST -> "toast: $text"
        }
    }

    val activity: Activity get() = activities.last { !it.get().isFinishing }.get()

    fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): T {
        val controller = framesPaused { Robolectric.buildActivity(activity, intent).setup() }
        activities += controller
        settle()
        return controller.get()
    }

    /** Runs the main thread's work and lets time pass, starting the activities that were asked for. */
    fun settle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        do {
            runMainThread(20)
            windows().forEach(::layOutCompose)
            framesPaused(::startRequestedActivities)
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Runs the main thread's work due in the next [millis], a bounded number of tasks: an endless animation's
     * frames are due again as soon as they ran.
     */
    private fun runMainThread(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + millis
        var tasks = 0
        while (tasks++ < 500 && !looper.isIdle) looper.runOneTask()
        while (tasks++ < 500 && looper.nextScheduledTaskTime.toMillis() in 1..end) looper.runOneTask()
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
    }

    /**
     * Runs [block], which lets the main thread idle, with frames coming only as time passes: else an endless
     * animation (a loading spinner) keeps it busy for ever.
     */
    private fun <T> framesPaused(block: () -> T): T {
        ShadowChoreographer.setPaused(true)
        try {
            return block()
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    /** Compose lays out when it draws, which no screen does here: its roots are laid out as a frame would. */
    private fun layOutCompose(view: View) {
        if (view is RootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) for (i in 0 until view.childCount) layOutCompose(view.getChildAt(i))
    }

    /** Settles until [condition] holds; fails after [seconds]. */
    fun waitFor(seconds: Int = 10, what: String = "the condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; the screen shows:\n${dump()}" }
            settle(50)
        }
    }

    fun waitForText(text: String, seconds: Int = 10) =
        waitFor(seconds, "\"$text\"") { items().any { it.text.contains(text) } }

    private val stopped = mutableSetOf<ActivityController<out Activity>>()

    /**
     * Starts the activities asked for as the system would: the one below stops; a new task clears the ones
     * there were; a single-task or single-top activity already there gets the intent instead.
     */
    private fun startRequestedActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Robolectric hands out the latest start first; they are taken in the order asked.
            val asked = generateSequence { app.nextStartedActivity }.toList().asReversed()
            if (asked.isEmpty()) break
            for (intent in asked) {
                val name = intent.component?.className ?: continue
                val info = runCatching { RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0) }.getOrNull()
                val single = info != null && info.launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) activities.forEach { it.get().finish() }
                val existing = activities.lastOrNull { it.get().javaClass.name == name && !it.get().isFinishing }
                if (single && existing != null) {
                    activities.drop(activities.indexOf(existing) + 1).forEach { it.get().finish() }
                    existing.newIntent(intent)
                    continue
                }
                activities.lastOrNull { !it.get().isFinishing && it !in stopped }?.let { it.pause().stop(); stopped += it }
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(name) as Class<out Activity>
                activities += Robolectric.buildActivity(cls, intent).setup()
            }
        }
        activities.filter { it.get().isFinishing }.forEach {
            if (it in stopped) it.destroy() else it.pause().stop().destroy()
            stopped -= it
        }
        activities.removeAll { it.get().isFinishing || it.get().isDestroyed }
        activities.lastOrNull()?.takeIf { it in stopped }?.let { it.restart().resume(); stopped -= it }
    }

    /** The windows on screen, bottom first: the top activity's and those over it. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>).filterIsInstance<View>()
        val top = activities.lastOrNull { !it.get().isFinishing }?.get()?.window?.decorView
        return views.drop(views.indexOf(top).coerceAtLeast(0)).filter { it.isShown }
    }

    /** Everything the screen shows, in window and layout order, with the toasts shown since the last call. */
    fun items(): List<Item> {
        val items = mutableListOf<Item>()
        windows().forEach { collect(it, items) }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            items += Item(ShadowToast.getTextOfLatestToast(), Item.Kind.TOAST, null, null)
        }
        return items
    }

    fun dump(): String {
        val items = items()
        toastsSeen = ShadowToast.shownToastCount()
        return items.joinToString("\n") { "  $it" }
    }

    private fun collect(view: View, items: MutableList<Item>) {
        if (!view.isShown) return
        when {
            view is RootForTest -> collect(view.semanticsOwner.rootSemanticsNode, items)
            view is EditText -> items += Item(
                listOf(view.hint, view.text).filter { !it.isNullOrEmpty() }.joinToString(": "),
                Item.Kind.FIELD, null
            ) { view.setText(it) }
            view is TextView && !view.text.isNullOrEmpty() -> items += Item(
                view.text.toString(),
                if (clickable(view) != null) Item.Kind.BUTTON else Item.Kind.TEXT,
                clickable(view)?.let { { it.performClick() } }, null
            )
            view.isClickable && !view.contentDescription.isNullOrEmpty() ->
                items += Item(view.contentDescription.toString(), Item.Kind.BUTTON, { view.performClick() }, null)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), items)
    }

    private fun clickable(view: View): View? {
        var v: View? = view
        while (v != null) {
            if (v.isClickable) return v
            v = v.parent as? View
        }
        return null
    }

    private var unnamed = 0

    private fun collect(node: SemanticsNode, items: MutableList<Item>) {
        if (node.isRoot) unnamed = 0
        val config = node.config
        val words = (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).filter { it.isNotEmpty() }.distinct()
        val state = config.getOrNull(SemanticsProperties.ToggleableState)?.let { if (it == ToggleableState.On) " (on)" else " (off)" }
        val click = config.getOrNull(SemanticsActions.OnClick)?.action
        val setText = config.getOrNull(SemanticsActions.SetText)?.action
        when {
            setText != null -> items += Item(
                (words + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)).joinToString(": "),
                Item.Kind.FIELD, click?.let { { it() } }
            ) { setText(AnnotatedString(it)) }
            click != null -> items += Item(
                words.joinToString(" ").ifEmpty { "#${++unnamed}" } + state.orEmpty(), Item.Kind.BUTTON, { click() }, null
            )
            words.isNotEmpty() -> words.forEach { items += Item(it, Item.Kind.TEXT, null, null) }
        }
        node.children.forEach { collect(it, items) }
    }

    /** Taps the item showing [text] (the [nth] of them): the exact words first, else one that holds them. */
    fun tap(text: String, nth: Int = 0) {
        val items = items().filter { it.tap != null }
        val item = items.filter { it.text == text }.getOrNull(nth) ?: items.filter { it.text.contains(text) }.getOrNull(nth)
            ?: error("nothing to tap shows \"$text\"; the screen shows:\n${dump()}")
        item.tap!!()
        settle()
    }

    /** Types [text] into the field labelled [field], or into the first field when [field] is null. */
    fun type(field: String?, text: String) {
        val fields = items().filter { it.type != null }
        val item = (if (field == null) fields.firstOrNull() else fields.firstOrNull { it.text.startsWith(field) })
            ?: error("no field \"${field ?: ""}\"; the screen shows:\n${dump()}")
        item.type!!(text)
        settle()
    }

    /** Drags the screen down from its upper part, as a pull to refresh does. */
    fun pullDown() {
        val root = activity.window.decorView
        val x = root.width / 2f
        val top = root.height / 5f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            val event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            settle(20)
        }
        touch(MotionEvent.ACTION_DOWN, top)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, top + step * root.height / 20f)
        touch(MotionEvent.ACTION_UP, top + root.height / 2f)
        settle()
    }

    fun back() {
        activity.onBackPressed()
        settle()
    }

    /** Saves what the windows draw as a PNG. */
    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (window in windows()) {
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
