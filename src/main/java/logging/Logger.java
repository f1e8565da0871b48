/*
 * Writes a task failure to the Android error log, tagged with the enum constant's name.
 */
package logging;

import android.util.Log;

import tags.LogTag;

public final class Logger {
    private Logger() {}

    public static void handleError(LogTag tag, Throwable t) {
        Log.e(tag.name(), "Task failed", t);
    }
}
