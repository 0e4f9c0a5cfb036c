/*
 * Typed access to the clock's options over a PreferenceStore, one key per value, with the default
 * given at each read. Getters ask the store every time and keep no copy, while setters only put
 * into it, so a change becomes lasting when commit() runs. Some getters derive their value from
 * another key or from the premium flag, one is fixed, and the battery level lives only in this
 * object.
 */
package config;

import android.content.Context;

import com.prilavex.analoggalaxyclock.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import preference.PreferenceStore;

/**
 * The clock settings. Every value is read from the store when asked for, so all holders see the
 * same values; setters queue writes that {@link #commit()} stores.
 */
public class ClockSettings {
    /**
     * Kept so that holders of the settings can reach resources through getContext().
     */
    private final Context context;
    /**
     * Every read and write goes through this store; this class caches no setting.
     */
    private final PreferenceStore store;
    /**
     * Built with an empty pattern; each caller applies its own pattern before formatting. Since
     * SimpleDateFormat keeps state, uses must not overlap across threads.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
    /**
     * Starts at 100 until a drawing pass sets it; a new instance starts over at 100.
     */
    private int batteryLevel = 100;

    public ClockSettings(Context context, PreferenceStore store) {
        this.context = context;
        this.store = store;
    }

    public Context getContext() { return context; }

    /** One formatter shared by the faces; each use applies its own pattern. */
    public SimpleDateFormat dateFormat() { return dateFormat; }

    /** The last battery level read while drawing (0-100); not stored. */
    public int getBatteryLevel() { return batteryLevel; }

    /**
     * Takes the level as given, with no clamp to 0-100.
     */
    public void setBatteryLevel(int level) { batteryLevel = level; }

    public void commit() { store.commit(); }

    /** Every setting back to its default with the next commit. */
    public void reset() { store.clear(); }

    /**
     * The default comes back whenever the store holds no value for the key; for example, an unset
     * positionX reads 50.
     */
    private int intSetting(String key, int def) { return store.getInt(key, def); }

    /**
     * Flags follow the same pattern: showBattery reads false until a setter stores true.
     */
    private boolean booleanSetting(String key, boolean def) { return store.getBoolean(key, def); }

    // Colours
    public int getBackgroundColor() { return intSetting("backgroundColor", 0xFF202833); }
    /**
     * Colours are packed ARGB ints. 0xFF in the top byte is fully opaque, and in Java such
     * literals are negative ints, which is fine for colours.
     */
    public void setBackgroundColor(int v) { store.putInt("backgroundColor", v); }
    public int getDialerNumberColor() { return intSetting("dialerNumberColor", 0xFFFFFFFF); }
    public void setDialerNumberColor(int v) { store.putInt("dialerNumberColor", v); }
    public int getSecondColor() { return intSetting("secondColor", 0xFFFF3B30); }
    public void setSecondColor(int v) { store.putInt("secondColor", v); }
    public int getMinuteHourColor() { return intSetting("minuteHourColor", 0xFFECEFF1); }
    public void setMinuteHourColor(int v) { store.putInt("minuteHourColor", v); }
    /** The marker stripe on the hands; nothing sets it. */
    public int getGlowColor() { return 0xFFFFC107; }
    public int getLabelColor() { return intSetting("labelColor", 0xFFFFFFFF); }
    public void setLabelColor(int v) { store.putInt("labelColor", v); }
    public int getDigitalClockColor() { return intSetting("digitalClockColor", 0xFFFFFFFF); }
    public void setDigitalClockColor(int v) { store.putInt("digitalClockColor", v); }
    public int getDateColor() { return intSetting("dateColor", 0xFFB3E5FC); }
    public void setDateColor(int v) { store.putInt("dateColor", v); }
    public int getBatteryColor() { return intSetting("batteryColor", 0xFF4CAF50); }
    public void setBatteryColor(int v) { store.putInt("batteryColor", v); }
    public int getBatteryLevelColor() { return intSetting("batteryLevelColor", 0xFFFFFFFF); }
    public void setBatteryLevelColor(int v) { store.putInt("batteryLevelColor", v); }

    // What the faces show
    public boolean getShowSecond() { return booleanSetting("showSecond", true); }
    /**
     * Each setter writes the same key its getter reads, so the two key strings must change
     * together.
     */
    public void setShowSecond(boolean v) { store.putBoolean("showSecond", v); }
    public boolean getShowTailHand() { return booleanSetting("showTailHand", true); }
    public void setShowTailHand(boolean v) { store.putBoolean("showTailHand", v); }
    public boolean getShowHandMarker() { return booleanSetting("showHandMarker", true); }
    public void setShowHandMarker(boolean v) { store.putBoolean("showHandMarker", v); }
    public boolean getDialerNumberShow() { return booleanSetting("dialerNumberShow", true); }
    public void setDialerNumberShow(boolean v) { store.putBoolean("dialerNumberShow", v); }
    public boolean getDigitalClock() { return booleanSetting("digitalClock", true); }
    public void setDigitalClock(boolean v) { store.putBoolean("digitalClock", v); }
    public boolean getShowDate() { return booleanSetting("showDate", true); }
    public void setShowDate(boolean v) { store.putBoolean("showDate", v); }
    public boolean getShowBattery() { return booleanSetting("showBattery", false); }
    public void setShowBattery(boolean v) { store.putBoolean("showBattery", v); }
    public String getLabel() { return store.getString("label", ""); }
    public void setLabel(String v) { store.putString("label", v); }
    /** Index of the typeface; -1 when no font button is checked. */
    public int getFontIndex() { return intSetting("fontIndex", 0); }
    public void setFontIndex(int v) { store.putInt("fontIndex", v); }
    /** Hand shape, 0-6. */
    public int getHandStyle() { return intSetting("handStyle", 0); }
    public void setHandStyle(int v) { store.putInt("handStyle", v); }
    /** Dial background drawable. */
    public int getPlanetIcon() { return intSetting("planetIcon", R.drawable.dial_background); }
    /**
     * Stores a drawable resource id; BitmapLoader.load treats 0 as no image and returns null.
     */
    public void setPlanetIcon(int v) { store.putInt("planetIcon", v); }
    /** Dial size in percent, 50-150. */
    public int getSize() { return intSetting("size", 100); }
    /**
     * Stored as given; ClockGeometry.dialSize clamps it to 50-150 when drawing, so 200 draws like
     * 150 and 30 like 50.
     */
    public void setSize(int v) { store.putInt("size", v); }
    /** Dial centre across and down the canvas, in percent; 50 is the middle. */
    public int getPositionX() { return intSetting("positionX", 50); }
    /**
     * ViewClock stores 0-100 here; ClockGeometry.place still keeps the whole dial on the canvas,
     * so 0 puts the centre half a dial in from the edge.
     */
    public void setPositionX(int v) { store.putInt("positionX", v); }
    public int getPositionY() { return intSetting("positionY", 50); }
    public void setPositionY(int v) { store.putInt("positionY", v); }

    // Screen saver and speaking
    public int getScreenSaverMode() { return intSetting("screenSaverMode", 1); }
    public void setScreenSaverMode(int v) { store.putInt("screenSaverMode", v); }
    /**
     * Read by getKeepRunning and getStartScreenSaver below.
     */
    public boolean isScreenSaverEnabled() { return booleanSetting("screenSaverEnabled", false); }
    public boolean getHideSlideToUnlockLabel() { return booleanSetting("hideSlideToUnlockLabel", false); }
    public void setHideSlideToUnlockLabel(boolean v) { store.putBoolean("hideSlideToUnlockLabel", v); }
    /**
     * speakTime and speakTimePeriodically are separate keys; only the periodic one feeds
     * getSpeakEnabled and getStartOnBoot.
     */
    public boolean getSpeakTime() { return booleanSetting("speakTime", false); }
    public void setSpeakTime(boolean v) { store.putBoolean("speakTime", v); }
    public boolean getSpeakTimePeriodically() { return booleanSetting("speakTimePeriodically", false); }
    public void setSpeakTimePeriodically(boolean v) { store.putBoolean("speakTimePeriodically", v); }
    // What the widget service and the boot receiver read: speaking periodically, and the screen saver
    public boolean getSpeakEnabled() { return getSpeakTimePeriodically(); }
    /**
     * Shares the periodic-speaking key, so turning periodic speaking off also turns this off;
     * there is no separate key.
     */
    public boolean getStartOnBoot() { return getSpeakTimePeriodically(); }
    /**
     * Both follow screenSaverEnabled, so neither can differ from it.
     */
    public boolean getKeepRunning() { return isScreenSaverEnabled(); }
    public boolean getStartScreenSaver() { return isScreenSaverEnabled(); }
    public boolean is12HourFormat() { return booleanSetting("is12HourFormat", false); }
    /**
     * Writes the key that is12HourFormat reads, despite the different name.
     */
    public void setSpeakTimeFormat(boolean twelveHour) { store.putBoolean("is12HourFormat", twelveHour); }
    /**
     * Kept as an "HH:mm" string, 08:00 being 480 minutes after midnight; the stored text is not
     * checked here.
     */
    public String getStartTime() { return store.getString("startTime", "08:00"); }
    public void setStartTime(String v) { store.putString("startTime", v); }
    /**
     * The ending time uses the same form and defaults to 22:00, which is 1320 minutes.
     */
    public String getEndTime() { return store.getString("endTime", "22:00"); }
    public void setEndTime(String v) { store.putString("endTime", v); }
    /**
     * Each interval is its own flag, so several can be on at once; only the one-hour flag is on by
     * default.
     */
    public boolean getInterval5Minute() { return booleanSetting("interval5Minute", false); }
    public void setInterval5Minute(boolean v) { store.putBoolean("interval5Minute", v); }
    public boolean getInterval10Minute() { return booleanSetting("interval10Minute", false); }
    public void setInterval10Minute(boolean v) { store.putBoolean("interval10Minute", v); }
    public boolean getInterval15Minute() { return booleanSetting("interval15Minute", false); }
    public void setInterval15Minute(boolean v) { store.putBoolean("interval15Minute", v); }
    public boolean getInterval20Minute() { return booleanSetting("interval20Minute", false); }
    public void setInterval20Minute(boolean v) { store.putBoolean("interval20Minute", v); }
    public boolean getInterval25Minute() { return booleanSetting("interval25Minute", false); }
    public void setInterval25Minute(boolean v) { store.putBoolean("interval25Minute", v); }
    public boolean getInterval30Minute() { return booleanSetting("interval30Minute", false); }
    public void setInterval30Minute(boolean v) { store.putBoolean("interval30Minute", v); }
    public boolean getInterval45Minute() { return booleanSetting("interval45Minute", false); }
    public void setInterval45Minute(boolean v) { store.putBoolean("interval45Minute", v); }
    public boolean getInterval50Minute() { return booleanSetting("interval50Minute", false); }
    public void setInterval50Minute(boolean v) { store.putBoolean("interval50Minute", v); }
    public boolean getInterval1Hour() { return booleanSetting("interval1Hour", true); }
    public void setInterval1Hour(boolean v) { store.putBoolean("interval1Hour", v); }

    /** The bought upgrade (the repository's isPremium()) as the widget configuration screens read it. */
    public boolean isPurchased() { return store.isPremium(); }
    /**
     * All three read store.isPremium(), so they always agree.
     */
    public boolean isConfigured() { return store.isPremium(); }
    public boolean isAdFree() { return store.isPremium(); }
}
