import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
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
 * PNG and prints its visible texts. Arguments (-Dstart.args): none, `preview N`, `settings`, `widget N`.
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
        val activity = if (args.firstOrNull() == "widget") placedWidgetConfig(app, args[1].toInt())
        else Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()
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
            "widget" -> settle(1500)
            else -> error("unknown arguments: $args (use: preview N | settings | widget N)")
        }
        val root = activity.window.decorView
        val png = File("target/start/${args.joinToString("-").ifEmpty { "main" }}.png").absoluteFile
        png.parentFile.mkdirs()
        val bitmap = betweenFrames { capture(root) }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        texts(root).filter { it.isShown && it.text.isNotBlank() }.forEach { println(it.text) }
        println("PNG: $png")
    }

    /**
     * Places a widget of style [n] (0-11) and opens its configuration screen as a launcher does: the
     * activity its provider info names as configure, with the new widget's id.
     */
    private fun placedWidgetConfig(app: Application, n: Int): Activity {
        val styles = listOf("0", "1", "2Digital", "3", "4", "5", "6", "7", "8Minimal", "9Roman", "10", "11")
        val provider = ComponentName(app, "com.prilavex.analoggalaxyclock.widgets.Clock${styles[n]}Widget")
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(n + 1, provider)
        val info = app.packageManager.getReceiverInfo(provider, PackageManager.GET_META_DATA)
            .loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
        while (info.name != "appwidget-provider") info.next()
        val configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure")
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, n + 1)
        return Robolectric.buildActivity(Class.forName(configure) as Class<out Activity>, intent).setup().get()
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
