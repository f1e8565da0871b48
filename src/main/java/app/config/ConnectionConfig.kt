/*
 * Marks a session released by moving its state from 0 to 1; entries stay as they are.
 */
package app.config

/** A plugin session's settings: its session, whose state is 1 once released, and its entries. */
class ConnectionConfig {
    val session = Session()
    val entries = mutableMapOf<String, Any>()

    fun release() {
        session.state = 1
    }

    class Session {
        var state = 0
    }
}
