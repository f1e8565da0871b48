/*
 * On a failed Result, logs its exception under the runtime class's simple name, so subclasses log
 * under their own; success is ignored.
 */
package app.web

import android.util.Log

/** Takes the host's reply to a forwarded web event; a failed reply is logged. id names the event. */
open class WebActionCallback(val id: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.exceptionOrNull()?.let { Log.e(javaClass.simpleName, "Reply $id failed", it) }
    }
}
