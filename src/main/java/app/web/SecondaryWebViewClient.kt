package app.web

/** A second web client whose events reach the host with WebRequestFilter callbacks. */
class SecondaryWebViewClient(api: WebClientApi) : SecureWebViewClient(api, 8)
