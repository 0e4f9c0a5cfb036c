/*
 * Holds one instance of each app-wide dependency (consent, review, ads, the premium store,
 * settings, speech, typefaces, the compositor and twelve dial renderers) and exposes each one
 * under its constructor name and several getter aliases. The aliases keep no state of their own.
 * Each read goes back to a constructor property, so every caller sees the same instance for the
 * life of this object. isPremium asks the store on every call, so a purchase written there shows
 * at once.
 */
package repository

import app.ads.AdController
import app.ads.ConsentManager
import app.review.AppUpdateReviewManager
import app.watch.CenterRenderer
import app.watch.ClippedDialDrawer
import app.watch.Clock2DigitalRenderer
import app.watch.Clock3Renderer
import app.watch.Clock4Renderer
import app.watch.Clock8MinimalRenderer
import app.watch.Clock9RomanRenderer
import app.watch.DetailedDialDrawer
import app.watch.NumberedDialDrawer
import app.watch.NumeralDialDrawer
import app.watch.PlainDialDrawer
import app.watch.TickDialDrawer
import app.watch.WatchFaceDrawer
import config.ClockSettings
import preference.PreferenceStore
import utils.ClockUtil
import utils.SpeakManager
import utils.TypefaceManager

/**
 * The app's dependencies in one object (AppComponent case 3, one per graph), handed to every
 * widget, service, screen and view model. Callers read a dependency under several names; each
 * name below hands out the one object.
 */
class CommonRepository internal constructor(
    val consentManager: ConsentManager,
    val appUpdateReviewManager: AppUpdateReviewManager,
    val adController: AdController,
    val premiumStore: PreferenceStore,
    val settings: ClockSettings,
    val speakManager: SpeakManager,
    val typefaceManager: TypefaceManager,
    val clockHands: WatchFaceDrawer,
    val clockUtil: ClockUtil,
    val clock0: NumeralDialDrawer,
    val clock1: CenterRenderer,
    val clock2Digital: Clock2DigitalRenderer,
    val clock3: Clock3Renderer,
    val clock4: Clock4Renderer,
    val clock5: DetailedDialDrawer,
    val clock6: NumberedDialDrawer,
    val clock7: PlainDialDrawer,
    internal val clock8Minimal: Clock8MinimalRenderer,
    internal val clock9Roman: Clock9RomanRenderer,
    val clock10: ClippedDialDrawer,
    val clock11: TickDialDrawer,
) {
    /** The upgrade purchase, stored under "appPurchase". */
    fun isPremium(): Boolean = premiumStore.isPremium()

    /** The six typefaces of the settings' font choice. */
    val fonts get() = typefaceManager.fonts

    // The settings
    val nConfig get() = settings
    /**
     * A getter without a backing field copies nothing at construction, so these names can never
     * drift from the settings object passed in.
     */
    val clockSettings get() = settings
    val input get() = settings
    val preferences get() = settings
    val widgetSettings get() = settings
    val purchases get() = settings

    // Speaking the time on a tap
    val syncSource get() = speakManager
    /**
     * Both names lead to the SpeakManager whose speakNow ClockSyncHelper.sync calls on a tap. That
     * call skips the interval and time-window checks that speak makes.
     */
    val syncTarget get() = speakManager

    // The compositor
    val bitmapDrawer get() = clockUtil
    /**
     * Every compositor name reaches ClockUtil.drawBackground, which centres a bitmap on (cx, cy):
     * a 200 by 200 bitmap at (540, 960) is drawn from (440, 860).
     */
    val backgroundDrawer get() = clockUtil
    val backgroundRenderer get() = clockUtil
    val bitmapRenderer get() = clockUtil
    val centeredBitmapDrawer get() = clockUtil
    val faceRenderer get() = clockUtil
    val handsDrawer get() = clockUtil

    // The faces
    val clock0Renderer get() = clock0
    val numeralDialDrawer get() = clock0
    val clock1Renderer get() = clock1
    val centerRenderer get() = clock1
    val clock2DigitalRenderer get() = clock2Digital
    val digitalRenderer get() = clock2Digital
    /**
     * dialDrawer reads clock2Digital, not one of the dial-drawer faces.
     */
    val dialDrawer get() = clock2Digital
    val clock3Renderer get() = clock3
    val clock3Drawer get() = clock3
    val clock4Renderer get() = clock4
    val clock4Drawer get() = clock4
    val clock5Drawer get() = clock5
    val detailedDialDrawer get() = clock5
    val clock6Drawer get() = clock6
    val numberedDial get() = clock6
    val clock7Renderer get() = clock7
    val clock7Drawer get() = clock7
    val plainDial get() = clock7
    /**
     * Kept internal like the constructor properties they read, so these names are visible only
     * inside this module.
     */
    internal val clock8MinimalRenderer get() = clock8Minimal
    internal val clock8MinimalDrawer get() = clock8Minimal
    internal val minimalRenderer get() = clock8Minimal
    internal val clock9RomanRenderer get() = clock9Roman
    internal val clock9RomanDrawer get() = clock9Roman
    internal val romanRenderer get() = clock9Roman
    val clock10Renderer get() = clock10
    val clippedDialDrawer get() = clock10
    val clock11Renderer get() = clock11
    val tickDialDrawer get() = clock11
}
