/*
 * Bundles the plugin's current activity, which can be null or replaced, with the host's result
 * channel and error reporter, and a ConnectionConfig that can be swapped for a new one.
 */
package app.plugin

import android.app.Activity
import app.config.ConnectionConfig

/** The plugin's state on the Android side; the channel and the error reporter are the host's. */
class PluginHandler(var activity: Activity?, val channel: ResultChannel, val errorReporter: ErrorReporter) {
    var config = ConnectionConfig()
}

/** The host's channel for the plugin's results. */
interface ResultChannel {
    fun send(result: Map<String, Any>)
}

/** The host's sink for error messages. */
interface ErrorReporter {
    fun report(message: String)
}
