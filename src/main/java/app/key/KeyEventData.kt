package app.key

/** A key as the host describes it: its Android key code and its label. */
class KeyEventData(val keyCode: Int, val description: String?)
