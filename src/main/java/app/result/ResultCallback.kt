/*
 * A pending host answer, completed by passing any result, null included, to reply.
 */
package app.result

interface ResultCallback : ResultWrapper {
    fun reply(result: Any?)
}
