/*
 * Hands each URL load and client-certificate request to the host as a DispatchTask posted to the
 * main looper. Loads are tagged requestType and certificate requests requestType + 1: 6 and 7 by
 * default, 8 and 9 for SecondaryWebViewClient.
 */
package app.web

import android.os.Handler
import android.os.Looper
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.task.DispatchTask

/** Forwards the WebView's requests and client-certificate requests to the host's api on the main thread. */
open class SecureWebViewClient(val api: WebClientApi, private val requestType: Int = 6) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        post(DispatchTask(this, view, request, requestType))
        // false lets the WebView go on loading the URL itself.
        return false
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
        post(DispatchTask(this, view, request, requestType + 1))
    }

    private fun post(task: Runnable) = Handler(Looper.getMainLooper()).post(task)
}
