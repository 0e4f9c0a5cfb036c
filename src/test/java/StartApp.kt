import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilavex.analoggalaxyclock.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The README's start command: boots the app under Robolectric as Android does (the Application from
 * the manifest, then the launcher activity through its launcher intent), writes the screen to a
 * PNG and prints its visible texts. Arguments (-Dstart.args): none, `preview N`, `settings`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class StartApp {
    @Test
    fun start() {
        val args = System.getProperty("start.args", "").trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
            .setup().get()
        settle()
        when (args.firstOrNull()) {
            null -> {}
            "preview" -> {
                val list = activity.findViewById<RecyclerView>(R.id.list)
                val n = args[1].toInt()
                list.scrollToPosition(n)
                settle()
                list.findViewHolderForAdapterPosition(n)!!.itemView.performClick()
                settle(1500)
            }
            "settings" -> {
                texts(activity.window.decorView).first { it.text == activity.getString(R.string.menu_settings) }.performClick()
                settle()
            }
            else -> error("unknown arguments: $args (use: preview N | settings)")
        }
        val root = activity.window.decorView
        val png = File("target/start/${args.joinToString("-").ifEmpty { "main" }}.png").absoluteFile
        png.parentFile.mkdirs()
        val bitmap = betweenFrames { capture(root) }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        texts(root).filter { it.isShown && it.text.isNotBlank() }.forEach { println(it.text) }
        println("PNG: $png")
    }

    /** Runs the main looper, letting the background drawing post its frames for [millis]. */
    private fun settle(millis: Long = 200) {
        val end = System.currentTimeMillis() + millis
        do { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } while (System.currentTimeMillis() < end)
    }

    /**
     * Runs [block] while the clocks' drawing loops (on Dispatchers.Default, yielding after each
     * frame) wait between two frames: tasks that hold every worker keep the shown bitmaps whole.
     */
    private fun <T> betweenFrames(block: () -> T): T {
        val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val holding = CountDownLatch(workers)
        val release = CountDownLatch(1)
        repeat(workers) { CoroutineScope(Dispatchers.Default).launch { holding.countDown(); release.await() } }
        holding.await(5, TimeUnit.SECONDS)
        try { return block() } finally { release.countDown() }
    }

    private fun capture(root: View) =
        Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
