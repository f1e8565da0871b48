package app.result

/** A pending answer to the host, handed in by the host. */
interface ResultWrapper
