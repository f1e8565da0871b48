package app.web

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** The host's side of a web client: it gets the client's events and answers each through its callback. */
interface WebClientApi {
    fun onRequest(pluginHandler: WebViewClient, webView: WebView, description: WebResourceRequest, callback: (Result<Unit>) -> Unit)

    fun onClientCertRequest(pluginHandler: WebViewClient, webView: WebView, request: ClientCertRequest, stateObserver: (Result<Unit>) -> Unit)
}
