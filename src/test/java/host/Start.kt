/*
 * The start command's runner (see ./start): starts the program named by start.program as Robolectric's host
 * with its own Application, then takes the user's steps from the file start.steps, one a line:
 *   tap:<text>            tap what shows the text (#N: the N-th thing to tap that shows none)
 *   type:<text>           type into the first field;  type:<label>=<text>  into the field with that label
 *                         ({code} in the text is the sign-in code MeetYou's stand-in server logged last)
 *   send                  press the keyboard's action key (send, search, done) on the field last typed into
 *   back, back:N          press the device's back key, N times in quick succession
 *   pull                  pull the screen down, as to refresh
 *   scroll                scroll the list on screen to its end
 *   wait                  let more time pass
 * After each step it draws the screen, lets the pictures load, prints what the screen shows, and saves a picture
 * into start.shots when it is set. When the program's last activity has finished, it says so and stops.
 */
package host

import android.app.Activity
import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

class StartRunner(test: Class<*>) : RobolectricTestRunner(test) {
    override fun buildGlobalConfig(): Config {
        @Suppress("UNCHECKED_CAST")
        val application = Class.forName(program().application, false, javaClass.classLoader) as Class<out Application>
        return Config.Builder(super.buildGlobalConfig()).setApplication(application).build()
    }
}

private fun program() = Program.named(System.getProperty("start.program") ?: "movie")

@RunWith(StartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val program = program()
        val steps = System.getProperty("start.steps")?.let { File(it).readLines() }.orEmpty().filter { it.isNotBlank() }
        val shots = System.getProperty("start.shots")?.takeIf { it.isNotEmpty() }?.let(::File)
        program.startServers()
        val host = Host()
        @Suppress("UNCHECKED_CAST")
        host.launch(Class.forName(program.launcher) as Class<out Activity>)
        show(host, 0, "start", shots)
        for ((i, written) in steps.withIndex()) {
            val step = written.replace("{code}", Program.meetYouServer?.codes?.values?.lastOrNull().orEmpty())
            when {
                step.startsWith("tap:") -> host.tap(step.removePrefix("tap:"))
                step.startsWith("type:") -> step.removePrefix("type:").let {
                    if ("=" in it) host.type(it.substringBefore("="), it.substringAfter("="))
                    else host.type(null, it)
                }
                step == "send" -> host.send()
                step == "back" -> host.back()
                step.startsWith("back:") -> host.back(step.removePrefix("back:").toInt())
                step == "pull" -> host.pullDown()
                step == "scroll" -> host.scrollToEnd()
                step == "wait" -> host.settle(3000)
                else -> error("unknown step \"$step\"")
            }
            if (!show(host, i + 1, step, shots)) break
        }
    }

    /** Prints the screen after a step; false once the program has ended. */
    private fun show(host: Host, number: Int, step: String, shots: File?): Boolean {
        host.settle(1500)
        println("== $number. $step")
        if (host.ended) {
            println("  the program has ended")
            return false
        }
        host.screenshot()
        host.settle(1000)
        println(host.dump())
        shots?.let { host.screenshot(File(it, "%02d.png".format(number))) }
        return true
    }
}
