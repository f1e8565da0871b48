/*
 * Runs one of several unrelated actions on whatever thread executes it, chosen by the integer type
 * and fed by three untyped slots. run() casts the slots to the types its branch expects and then
 * forwards them to a single call: loading an emoji font on an executor, ending a view transition,
 * setting a transition epicenter, releasing a plugin connection and replying, sending a key
 * release, or passing a web request to a client's api. The creator must fill the slots to match
 * the type, because a mismatch fails at the cast before any work is done.
 */
package app.task

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.emoji.EmojiConfigHolder
import app.emoji.EmojiLoadCallback
import app.emoji.FontLoader
import app.emoji.LoaderCallbackAdapter
import app.fragment.FragmentContainer
import app.fragment.TransitionEpicenterSetter
import app.key.KeyEventData
import app.key.KeyEventHandler
import app.plugin.PluginHandler
import app.plugin.ResultDispatcher
import app.result.ResultCallback
import app.result.ResultWrapper
import app.config.ConnectionConfig
import app.util.Logger
import app.web.SecondaryWebViewClient
import app.web.SecureWebViewClient
import app.web.WebActionCallback
import app.web.WebRequestFilter
import java.util.concurrent.ThreadPoolExecutor

class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val type: Int,
) : Runnable {

    /**
     * Types 0 to 8 each have their own branch, and any other value, including a negative one,
     * falls to the last branch.
     */
    override fun run() { when(this.type) {
            0-> {
                val holder = this.first as EmojiConfigHolder
                val callback = this.second as EmojiLoadCallback
                val executor = this.third as ThreadPoolExecutor
                try {
                    // A null font config becomes a RuntimeException so that it reaches the same
                    // catch block as a failure inside load().
                    val config = Logger.createFontConfig(holder.context) ?: throw RuntimeException(
                            "EmojiCompat font provider not available on this device.")
                    val loader = config.metadataLoader
                    // The executor is handed to the loader while holding the loader's lock, and
                    // before load() is called.
                    synchronized((loader as FontLoader).lock) {
                        loader.executor = executor
                    }
                    loader.load(LoaderCallbackAdapter(callback, executor))

                } catch (e : Throwable) {
                    // Every failure, including a missing provider, goes to the callback, and the
                    // executor is then shut down so that it accepts no new tasks.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            1 -> {
                val container = this.first as ViewGroup
                val view = this.second as View?
                this.third as FragmentContainer
                // The view may be null here and is passed to endViewTransition as it is.
                container.endViewTransition(view)
                // no completion callback is available here, so this always fails
                throw NullPointerException()
            }
            2 -> {
                val inFragment = this.first as Logger
                val outFragment = this.second as Logger
                val fragmentContainer = this.third as FragmentContainer
                // the shared-element step is reached without fragments and fails its null check
                throw NullPointerException("inFragment")
            }
            3 -> {
                val impl = this.first as TransitionEpicenterSetter
                val view = this.second as View?
                val epicenterRect = this.third as Rect
                // The rect is passed through unchanged, and the view may be null.
                TransitionEpicenterSetter.setEpicenter(view, epicenterRect)
            }
            4-> {
                val handler = this.second as PluginHandler
                val arguments = this.first as Map<String, Any>?
                val result = this.third as ResultWrapper
                // Null arguments skip the release entirely and reply false.
                if (arguments != null) {
                    try {
                        // Any session state other than 1 leads to a release, while state 1 goes
                        // straight to a false reply.
                        if (handler.config.session.state != 1) {
                            handler.config.release()
                            (result as ResultCallback).reply(true)
                            // Each id key that is present posts a ResultDispatcher (code 0 for
                            // id1, 1 for id2) to the UI thread, with a map holding that id and
                            // type 3. A non-Int value or a null activity throws inside the try and
                            // is caught below.
                            if (arguments.containsKey("id1"))
                                handler.activity!!.runOnUiThread(
                                        ResultDispatcher(0, handler, mapOf("id" to arguments["id1"] as Int, "type" to 3)))

                            if (arguments.containsKey("id2"))
                                handler.activity!!.runOnUiThread(
                                        ResultDispatcher(1, handler, mapOf("id" to arguments["id2"] as Int, "type" to 3)))

                            // The old entries are cleared and a new ConnectionConfig replaces the
                            // old one, so the next call starts fresh. The return skips the false
                            // reply.
                            handler.config.entries.clear()
                            handler.config = ConnectionConfig()
                            return
                        }
                    } catch (e : Exception) {
                        // The error is reported only when it has a localized message, and control
                        // then falls through to the false reply.
                        e.localizedMessage?.let { handler.errorReporter.report(it) }
                    }

                    (result as ResultCallback).reply(false)

                } else {
                    (result as ResultCallback).reply(false)
                }
            }
            5 -> {
                // A release (pressed = false) is sent with the key code and description from the
                // KeyEventData, using the KeyEvent's eventTime as the timestamp.
                val keyEvent = third as KeyEvent
                (first as KeyEventHandler).sendKey(
                        pressed = false,
                        keyCode = (second as KeyEventData).keyCode,
                        description = second.description,
                        timeMillis = keyEvent.eventTime)
            }
            6 -> {
                val client = this.first as SecureWebViewClient
                val webView = this.second as WebView
                val request = this.third as WebResourceRequest
                // A resource request from the secure client is forwarded with a WebActionCallback
                // built from 16.
                client.api.onRequest(

                        client = client,
                        webView = webView,
                        request = request,
                        callback = WebActionCallback(16))
            }
            7 -> {
                val client = this.first as SecureWebViewClient
                val webView = this.second as WebView
                val request = this.third as ClientCertRequest
                // A client certificate request from the secure client uses a WebActionCallback
                // built from 23 instead.
                client.api.onClientCertRequest(

                        client = client,
                        webView = webView,
                        request = request,
                        callback = WebActionCallback(23))
            }
            8 -> {
                val client = this.first as SecondaryWebViewClient
                val webView = this.second as WebView
                val request = this.third as WebResourceRequest
                // A resource request from the secondary client gets a WebRequestFilter built from
                // 10.
                client.api.onRequest(

                        client = client,
                        webView = webView,
                        request = request,
                        callback = WebRequestFilter(10))
            }
            else-> {
                val client = this.first as SecondaryWebViewClient
                val webView = this.second as WebView
                val request = this.third as ClientCertRequest
                // Certificate requests from the secondary client, and every unmatched type, get a
                // WebRequestFilter built from 2.
                client.api.onClientCertRequest(
                        client = client,
                        webView = webView,
                        request = request,
                        callback = WebRequestFilter(2))

            }
        }



    }
}
