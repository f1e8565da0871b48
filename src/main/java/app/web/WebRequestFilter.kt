/*
 * A WebActionCallback whose class name becomes its log tag.
 */
package app.web

class WebRequestFilter(id: Int) : WebActionCallback(id)
