/*
 * Collects written characters and sends each completed line to the Android debug log under the tag
 * "FragmentManager"; flush and close emit any pending partial line.
 */
package app.fragment;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {

  public final StringBuilder buffer = new StringBuilder(128);

  public final String tag;

  public LogWriter() {
    tag = "FragmentManager";
  }

  public final void flushBuffer() {
    if (buffer.length() > 0) {

      Log.d(tag, buffer.toString());
      buffer.delete(0, buffer.length());
    }
  }

  @Override
  public void close() {

    flushBuffer();
  }

  @Override
  public void flush() {

    flushBuffer();
  }

  @Override
  public void write(final char[] cbuf, final int offset, final int length) {

    for (int i = 0; i < length; i++) {

      char c = cbuf[offset + i];

      // The newline itself is never appended, and an empty line logs nothing because flushBuffer
      // skips an empty buffer.
      if (c == '\n') {

        flushBuffer();
      }
      else {
        buffer.append(c);
      }
    }
  }
}
