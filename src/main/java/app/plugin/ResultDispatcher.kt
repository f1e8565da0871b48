/*
 * A Runnable that sends its stored result through the handler's channel on whichever thread runs
 * it.
 */
package app.plugin

/** Delivers a result to the host's channel; index tells which of the session's ids it is for (0 = id1, 1 = id2). */
class ResultDispatcher(val index: Int, val handler: PluginHandler, val result: Map<String, Any>) : Runnable {
    override fun run() = handler.channel.send(result)
}
