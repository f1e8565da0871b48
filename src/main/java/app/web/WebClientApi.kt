/*
 * Implemented by the host, with one method per forwarded event; each gets the client, the WebView,
 * the request, and a callback taking a Result that reports how handling ended.
 */
package app.web

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** The host's side of a web client: it gets the client's events and answers each through its callback. */
interface WebClientApi {
    fun onRequest(client: WebViewClient, webView: WebView, request: WebResourceRequest, callback: (Result<Unit>) -> Unit)

    fun onClientCertRequest(client: WebViewClient, webView: WebView, request: ClientCertRequest, callback: (Result<Unit>) -> Unit)
}
