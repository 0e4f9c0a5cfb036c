/*
 * A single Robolectric test that the start command runs. It reads start.args, produces a bitmap of
 * a widget, one wallpaper frame or an activity screen, and writes that bitmap to target/start as a
 * PNG. Screens come from open, which sets an activity up through its intent and lets the looper
 * settle. Every capture goes through betweenFrames, which parks all default-dispatcher workers so
 * that no drawing loop is mid-frame.
 */
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilavex.analoggalaxyclock.R
import com.prilavex.analoggalaxyclock.service.ShadowWallpaperEngine
import com.prilavex.analoggalaxyclock.widgets.app
import com.prilavex.analoggalaxyclock.widgets.await
import com.prilavex.analoggalaxyclock.widgets.bitmapOf
import com.prilavex.analoggalaxyclock.widgets.update
import com.prilavex.analoggalaxyclock.widgets.widgetManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
 * PNG and prints its visible texts. Arguments (-Dstart.args): none, `preview N`, `settings`; or, as a launcher
 * or the wallpaper picker hosts them, `widget N` (its image), `wallpaper N` (one frame), `config N` (its screen).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = [ShadowWallpaperEngine::class])
class StartApp {
    @Test
    fun start() {
        val args = System.getProperty("start.args", "").trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        // The second argument indexes STYLES, the class-name suffixes: widget 2 maps to 2Digital
        // and so to Clock2DigitalWidget. A missing or non-numeric index leaves style null, which
        // the !! in the chosen branch turns into a failure; an index past 11 throws from the list.
        val style = args.getOrNull(1)?.toIntOrNull()?.let { STYLES[it] }
        val bitmap = when (args.firstOrNull()) {
            "widget" -> {
                val view = widgetManager.getViewFor(placed(style!!))
                // The widget is measured exactly at 180 dp square: at a density of 2 that is 360
                // by 360 pixels.
                val size = View.MeasureSpec.makeMeasureSpec((180 * app.resources.displayMetrics.density).toInt(), View.MeasureSpec.EXACTLY)
                view.measure(size, size)
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                capture(view)
            }
            "wallpaper" -> {
                ShadowWallpaperEngine.host(app)
                val type = Class.forName("com.prilavex.analoggalaxyclock.service.Clock${style!!}Service")
                val engine = Robolectric.setupService(type as Class<out WallpaperService>).onCreateEngine()
                val holder = ShadowWallpaperEngine.holder
                // The surface callbacks are driven in the order the system uses: create, surface
                // created, surface sized to the shadow's frame, then visible.
                engine.onCreate(holder)
                engine.onSurfaceCreated(holder)
                engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, ShadowWallpaperEngine.frame.width, ShadowWallpaperEngine.frame.height)
                engine.onVisibilityChanged(true)
                ShadowWallpaperEngine.awaitFrames()
                // The frame is copied while the drawing loops are parked, and the engine is hidden
                // only after the copy.
                betweenFrames { ShadowWallpaperEngine.frame.copy(Bitmap.Config.ARGB_8888, false) }.also { engine.onVisibilityChanged(false) }
            }
            "config" -> screen(open(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, "com.prilavex.analoggalaxyclock.ui.widgetconfig.WidgetConfig${style!!}Activity")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, placed(style))))
            else -> screen(launcher(args))
        }
        // The file name joins the arguments with dashes: preview 3 writes preview-3.png, and no
        // arguments write main.png.
        val png = File("target/start/${args.joinToString("-").ifEmpty { "main" }}.png").absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: $png")
    }

    private fun launcher(args: List<String>): Activity {
        val activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        when (args.firstOrNull()) {
            null -> {}
            "preview" -> {
                val list = activity.findViewById<RecyclerView>(R.id.list)
                val n = args[1].toInt()
                // Scrolling first lets the list bind the item. findViewHolderForAdapterPosition
                // returns null for a position without a bound holder, and the !! then fails.
                list.scrollToPosition(n)
                settle()
                list.findViewHolderForAdapterPosition(n)!!.itemView.performClick()
                settle(1500)
            }
            "settings" -> {
                // Picks the first TextView that carries the settings menu label; if there is none,
                // first throws NoSuchElementException.
                texts(activity.window.decorView).first { it.text == activity.getString(R.string.menu_settings) }.performClick()
                settle()
            }
            else -> error("unknown arguments: $args (use: preview N | settings | widget N | wallpaper N | config N)")
        }
        return activity
    }

    /**
     * setup drives the activity through create, start and resume before the looper settles.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get().also { settle() }

    /** Places widget [style] as a launcher does and waits for its first image. */
    private fun placed(style: String): Int {
        val provider = Class.forName("com.prilavex.analoggalaxyclock.widgets.Clock${style}Widget") as Class<out AppWidgetProvider>
        // Creates one widget of this provider with the widget layout and takes its id. It then
        // updates the provider and waits until a bitmap is recorded for that id.
        val id = widgetManager.createWidgets(provider, R.layout.widget, 1)[0]
        update(provider)
        await { bitmapOf(id) }
        return id
    }

    /** Prints the visible texts of [activity]'s screen and captures it. */
    private fun screen(activity: Activity): Bitmap {
        val root = activity.window.decorView
        return betweenFrames { capture(root) }.also { texts(root).filter { it.isShown && it.text.isNotBlank() }.forEach { println(it.text) } }
    }

    /** Runs the main looper, letting the background drawing post its frames for [millis]. */
    private fun settle(millis: Long = 200) {
        val end = System.currentTimeMillis() + millis
        // The do-while makes at least one sleep and idle pass, even for a wait of zero.
        do { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } while (System.currentTimeMillis() < end)
    }

    /**
     * Runs [block] while the clocks' drawing loops (on Dispatchers.Default, yielding after each
     * frame) wait between two frames: tasks that hold every worker keep the shown bitmaps whole.
     */
    private fun <T> betweenFrames(block: () -> T): T {
        // Dispatchers.Default has as many workers as there are cores, but at least two, so this
        // count blocks every one of them.
        val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val holding = CountDownLatch(workers)
        val release = CountDownLatch(1)
        repeat(workers) { CoroutineScope(Dispatchers.Default).launch { holding.countDown(); release.await() } }
        // The timeout result is ignored: after five seconds the block runs even if not every
        // worker is held.
        holding.await(5, TimeUnit.SECONDS)
        // finally releases the workers even when the block throws.
        try { return block() } finally { release.countDown() }
    }

    private fun capture(root: View) =
        Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }

    private companion object {
        /**
         * The index order matches the style numbers 0 to 11; each entry is the suffix of the
         * widget, service and config class names.
         */
        val STYLES = listOf("0", "1", "2Digital", "3", "4", "5", "6", "7", "8Minimal", "9Roman", "10", "11")
    }

    /**
     * Collects TextViews depth-first in child order; screen prints them in that order.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
