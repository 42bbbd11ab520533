/*
 * The host's part under Robolectric, for the start command and the tests: starts a program's activity and the
 * ones it starts in turn, reads what every window shows (the texts of views and of Compose semantics nodes, and
 * the toasts), taps what shows a text, types into a field, presses the keyboard's action key and back, pulls and
 * scrolls a list, and draws the screen, saving a picture of it.
 */
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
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
import androidx.recyclerview.widget.RecyclerView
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
    class Item(val text: String, val kind: Kind, val tap: (() -> Unit)?, val type: ((String) -> Unit)?, val send: (() -> Unit)? = null) {
        enum class Kind { TEXT, BUTTON, FIELD, TOAST }

        override fun toString() = when (kind) {
            Kind.TEXT -> text
            Kind.BUTTON -> "[$text]"
            Kind.FIELD -> "<$text>"
            Kind.TOAST -> "toast: $text"
        }
    }

    val activity: Activity get() = activities.last { !it.get().isFinishing }.get()

    /** Whether the program has ended: its last activity finished. */
    val ended: Boolean get() = activities.none { !it.get().isFinishing }

    fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): T {
        val controller = framesPaused { Robolectric.buildActivity(activity, intent).setup() }
        activities += controller
        settle()
        return controller.get()
    }

    /** Makes the top activity again, as a change of configuration does. */
    fun recreate() {
        val old = activities.last { !it.get().isFinishing }
        val state = android.os.Bundle()
        framesPaused {
            old.pause().stop().saveInstanceState(state).destroy()
            activities[activities.indexOf(old)] = Robolectric.buildActivity(old.get().javaClass, old.get().intent).setup(state)
        }
        settle()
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
                Item.Kind.FIELD, null, { view.setText(it) }
            ) { view.onEditorAction(view.imeOptions and EditorInfo.IME_MASK_ACTION) }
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
        // A description that repeats the text is said once; the same word twice in the text (01 月 01 日) stays.
        val texts = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        val words = (texts + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().filter { it !in texts })
            .filter { it.isNotEmpty() }
        val state = config.getOrNull(SemanticsProperties.ToggleableState)?.let { if (it == ToggleableState.On) " (on)" else " (off)" }
        val click = config.getOrNull(SemanticsActions.OnClick)?.action
        val setText = config.getOrNull(SemanticsActions.SetText)?.action
        when {
            setText != null -> items += Item(
                (words + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)).joinToString(": "),
                Item.Kind.FIELD, click?.let { { it() } }, { setText(AnnotatedString(it)) }
            ) { config.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke() }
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
        typed = item
        settle()
    }

    private var typed: Item? = null

    /** Presses the keyboard's action key (send, search, done) on the field last typed into. */
    fun send() {
        (typed?.send ?: error("no field has been typed into")).invoke()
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

    /** A list on screen: its area, whether it shows its end, and a scroll towards it. */
    private class Scrollable(val area: Float, val atEnd: () -> Boolean, val scroll: () -> Unit)

    /** Scrolls the largest list on screen to the end it has, where a list loads its next page. */
    fun scrollToEnd() {
        val lists = mutableListOf<Scrollable>()
        windows().lastOrNull()?.let { findLists(it, lists) }
        val list = lists.maxByOrNull { it.area } ?: error("no list on the screen:\n${dump()}")
        val end = System.currentTimeMillis() + 20_000
        var next = 0L
        while (!list.atEnd() && System.currentTimeMillis() < end) {
            if (System.currentTimeMillis() >= next) list.scroll().also { next = System.currentTimeMillis() + 400 }
            settle(50)
        }
        settle()
    }

    private fun findLists(view: View, lists: MutableList<Scrollable>) {
        if (!view.isShown) return
        val rect = Rect()
        if (view is RecyclerView && view.getGlobalVisibleRect(rect)) lists += Scrollable(rect.width() * rect.height().toFloat(),
            { !view.canScrollVertically(1) }) { view.smoothScrollToPosition(view.adapter!!.itemCount - 1) }
        if (view is RootForTest) {
            fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)
            for (node in nodes(view.semanticsOwner.rootSemanticsNode)) {
                val range = node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) ?: continue
                val scrollBy = node.config.getOrNull(SemanticsActions.ScrollBy)?.action ?: continue
                val size = node.boundsInRoot.size
                lists += Scrollable(size.width * size.height, { range.value() >= range.maxValue() }) { scrollBy(0f, size.height) }
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) findLists(view.getChildAt(i), lists)
    }

    /** Presses the device's back key [times] in quick succession, on the top window: a dialog closes first. */
    fun back(times: Int = 1) {
        repeat(times) {
            val window = windows().last()
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { window.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            settle(0)
        }
        settle()
    }

    /**
     * Draws the windows as a device's frame does, which starts the pictures that load only once drawn, and saves
     * the picture as a PNG into [file] when it is given.
     */
    fun screenshot(file: File? = null) {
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
        if (file == null) return
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
