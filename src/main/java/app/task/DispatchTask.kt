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
import app.fragment.TransitionConstants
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

/**
 * One Runnable for several jobs. The type value picks the branch and sets what first, second and
 * third must be. Any type other than 0 to 8 runs the last branch, so a mismatched triple fails
 * with ClassCastException.
 */
class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val type: Int,
) : Runnable {

    override fun run() { when(this.type) {
            0-> {
                val buh = this.first as EmojiConfigHolder
                val buh2 = this.second as EmojiLoadCallback
                val buh3 = this.third as ThreadPoolExecutor
                try {
                    val buh4 = Logger.createFontConfig(buh.context) ?: throw RuntimeException(
                            "EmojiCompat font provider not available on this device.")
                    val buh5 = buh4.metadataLoader
                    // The executor is set while holding the loader's own lock, before load is
                    // called.
                    synchronized((buh5 as FontLoader).lock) {
                        buh5.executor = buh3
                    }
                    buh5.load(LoaderCallbackAdapter(buh2, buh3))

                } catch (v : Throwable) {
                    // Any failure lands here, including a device with no font provider. The
                    // callback gets the error and the executor that was passed in is shut down, so
                    // it accepts no further tasks.
                    buh2.onFailed(v)
                    buh3.shutdown()
                }
            }
            1 -> {
                val container = this.first as ViewGroup
                val view = this.second as View?
                this.third as FragmentContainer
                container.endViewTransition(view)
                // no completion callback is available here, so this always fails
                throw NullPointerException()
            }
            2 -> {
                val inFragment = this.first as Logger
                val outFragment = this.second as Logger
                val fragmentContainer = this.third as FragmentContainer
                val sharedElementTransitionStarted = TransitionConstants.flags
                // the shared-element step is reached without fragments and fails its null check
                throw NullPointerException("inFragment")
            }
            3 -> {
                val impl = this.first as TransitionEpicenterSetter
                val transition = this.second as View?
                val epicenterRect = this.third as Rect
                TransitionEpicenterSetter.setEpicenter(transition, epicenterRect)
            }
            4-> {
                val buh = this.second as PluginHandler
                val buh2 = this.first as Map<String, Any>?
                val buh3 = this.third as ResultWrapper
                // A null map replies false and never touches the config.
                if (buh2 != null) {
                    try {
                        // Only a session state other than 1 succeeds. In that case the config is
                        // released, true is replied, and a result is dispatched for each of "id1"
                        // and "id2" that is present. The config is then reset, and the return
                        // skips the false reply below.
                        if (buh.config.session.state != 1) {
                            buh.config.release()
                            (buh3 as ResultCallback).reply(true)
                            if (buh2.containsKey("id1"))
                                buh.activity!!.runOnUiThread(
                                        ResultDispatcher(0, buh, mapOf("id" to buh2["id1"] as Int, "type" to 3)))

                            if (buh2.containsKey("id2"))
                                buh.activity!!.runOnUiThread(
                                        ResultDispatcher(1, buh, mapOf("id" to buh2["id2"] as Int, "type" to 3)))

                            // The old config's entries are emptied before it is replaced, so
                            // anything still holding that object sees no entries.
                            buh.config.entries.clear()
                            buh.config = ConnectionConfig()
                            return
                        }
                    } catch (v : Exception) {
                        // Only a non-null localized message is reported. The flow then falls
                        // through to reply false.
                        v.localizedMessage?.let { buh.errorReporter.report(it) }
                    }

                    (buh3 as ResultCallback).reply(false)

                } else {
                    (buh3 as ResultCallback).reply(false)
                }
            }
            5 -> {
                // This sends a key release, stamped with the event's own time and not the current
                // time.
                val ktKeyEvent = third as KeyEvent
                (first as KeyEventHandler).sendKey(
                        pressed = false,
                        keyCode = (second as KeyEventData).keyCode,
                        description = second.description,
                        timeMillis = ktKeyEvent.eventTime)
            }
            6 -> {
                val buh = this.first as SecureWebViewClient
                val buh2 = this.second as WebView
                val buh3 = this.third as WebResourceRequest
                // SecureWebViewClient requests get a WebActionCallback. SecondaryWebViewClient
                // requests, in type 8 and the last branch, get a WebRequestFilter instead.
                buh.api.onRequest(

                        pluginHandler = buh,
                        webView = buh2,
                        description = buh3,
                        callback = WebActionCallback(16))
            }
            7 -> {
                val buh = this.first as SecureWebViewClient
                val buh2 = this.second as WebView
                val buh3 = this.third as ClientCertRequest
                buh.api.onClientCertRequest(

                        pluginHandler = buh,
                        webView = buh2,
                        request = buh3,
                        stateObserver = WebActionCallback(23))
            }
            8 -> {
                val buh = this.first as SecondaryWebViewClient
                val buh2 = this.second as WebView
                val buh3 = this.third as WebResourceRequest
                buh.api.onRequest(

                        pluginHandler = buh,
                        webView = buh2,
                        description = buh3,
                        callback = WebRequestFilter(10))
            }
            else-> {
                val buh = this.first as SecondaryWebViewClient
                val buh2 = this.second as WebView
                val buh3 = this.third as ClientCertRequest
                buh.api.onClientCertRequest(
                        pluginHandler = buh,
                        webView = buh2,
                        request = buh3,
                        stateObserver = WebRequestFilter(2))

            }
        }



    }
}
