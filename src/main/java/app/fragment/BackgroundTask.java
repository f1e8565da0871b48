/*
 * Runs as a Runnable in one of two modes chosen by the mode field. Mode 0 walks four parallel
 * lists and gives views names; any other mode uploads length bytes from a FileSource to an FTP
 * server through the HttpConnection held in owner. The upload connects, logs in, sets the data
 * connection mode and binary type, opens a store stream, writes fixed-size blocks plus a
 * remainder, and notifies the connection's listeners of progress and completion. The offset, byte
 * totals, timings, stats and stream live on the HttpConnection and are read and written through
 * its static accessors.
 */
package app.fragment;

import android.view.View;

import viewsupport.ViewSupport;

import ftp.FtpClient;
import listener.ProgressListener;
import reply.FtpReplies;
import util.ResponseHelper;
import network.HttpConnection;
import network.ProgressInfo;
import network.TransferStats;
import app.ui.FileSource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public final class BackgroundTask implements Runnable {

  /**
   * 0 runs the view-naming loop in run(); any other value runs upload().
   */
  public final int mode;
  public final Object owner;

  /**
   * These four fields are typed Serializable so they can hold either ArrayLists in mode 0 or the
   * URL and three Strings that upload() casts them to.
   */
  public final Serializable url;
  public final Serializable username;
  public final Serializable password;
  /**
   * Payload size in bytes for the upload; in mode 0, the number of list indices visited.
   */
  public final int length;
  public final Serializable path;

  /**
   * Always sets mode 1, so run() takes the upload branch. length is the total byte count; the
   * per-block size comes from the config.
   */
  public BackgroundTask(final HttpConnection connection, final URL url, final String username, final String password, final int length, final String path) {
    mode = 1;

    owner = connection;
    this.url = url;
    this.username = username;
    this.password = password;
    this.length = length;
    this.path = path;
  }

    @Override
    public void run() {
      switch (mode) {
        case 0: {
          // Each list must hold at least length entries or get() throws; with length 2 this makes
          // four setViewName calls, two views named per index.
          for (int i = 0; i < length; i++) {
            View view = (View)((ArrayList)url).get(i);
            String name = (String)((ArrayList)username).get(i);
            ViewSupport.setViewName(view, name);

            // The password list supplies the second view and the path list supplies its name.
            ViewSupport.setViewName((View)((ArrayList)password).get(i), (String)((ArrayList)path).get(i));
          }
        }
        break;
    
        default: {
          upload();
        }
        break;
      }
    }

    // Writes length bytes to the FTP path of url in blocks and reports progress to the listeners
    private void upload() {

      final URL serviceUrl = (URL)url;

      final HttpConnection service = (HttpConnection)owner;

      final FileSource source = new FileSource(16);

      final FtpClient client = new FtpClient();

      RandomAccessFile file = null;

      try {

        // getPort() returns -1 when the URL has no explicit port, so the FTP default port is used.
        client.connect(serviceUrl.getHost(), serviceUrl.getPort() != -1 ? serviceUrl.getPort() : FtpClient.DEFAULT_PORT);

        client.login((String)username, (String)password);

        final int transferType = HttpConnection.getConfig(service).getTransferType();

        // 2 selects the passive data connection, anything else the active one
        if (transferType == 2) {
          client.dataConnectionMode = FtpClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE;
          // Both branches clear passiveHost and passivePort, so no endpoint from an earlier
          // passive reply is reused.
          client.passiveHost = null;
          client.passivePort = -1;
        } else {
          client.dataConnectionMode = FtpClient.ACTIVE_LOCAL_DATA_CONNECTION_MODE;
          client.passiveHost = null;
          client.passivePort = -1;
        }

        // fileType is set to binary only on a positive reply to TYPE I; otherwise the client keeps
        // its previous file type.
        if (FtpReplies.isPositive(client.sendCommand("TYPE", "I"))) {

          client.fileType = FtpClient.BINARY_FILE_TYPE;
        }

        // Starts as an empty array rather than null, so the file branch still passes a non-null
        // buffer to readChunk.
        byte[] buffer = new byte[0];

        final int readMode = HttpConnection.getConfig(service).getReadMode();

        // Read mode 1 loads the whole payload into memory. Any other mode reads through a file
        // positioned at 0, and only that branch makes file non-null.
        if (readMode == 1) {

          buffer = source.createBuffer(length);

        } else {

          file = source.createFile(length);

          file.seek(0);
        }

        // The stream is stored on the connection, and every later write and close, and the null
        // check, read it back through getStream.
        HttpConnection.setStream(service, client.storeFileStream(serviceUrl.getPath()));

        // storeFileStream() gave no stream when this is null; the failure report at the end of the
        // method covers that case.
        if (HttpConnection.getStream(service) != null) {

          // Offset and byte total restart at 0 for each upload, since readChunk reads from the
          // stored offset.
          HttpConnection.setOffset(service, 0);
          HttpConnection.setTotalBytes(service, 0);

          final int blockSize = HttpConnection.getConfig(service).getBlockSize();

          // Example: length 10 and blockSize 4 give 2 full blocks and a remainder of 2, written at
          // offsets 0, 4 and 8. A blockSize of 0 throws ArithmeticException here, which neither
          // catch handles, though the finally block still runs.
          final int fullBlocks = length / blockSize;
          final int remainder = length % blockSize;

          HttpConnection.setStartTime(service, System.nanoTime());
          HttpConnection.setLastTime(service, System.nanoTime());
          HttpConnection.setPauseTime(service, 0L);

          TransferStats stats = HttpConnection.getStats(service);

          // Stats restart only on the first write of an enabled stats object, anchored to the
          // connection's start time.
          if (stats.firstWrite && stats.enabled) {

            HttpConnection.getStats(service).reset();

            HttpConnection.getStats(service).begin(HttpConnection.getStartNanos(service));
          }

          // While tracking, the increment is added to the stats total once, before any block is
          // written.
          if (HttpConnection.getStats(service).isTracking()) {

            TransferStats tracked = HttpConnection.getStats(service);
            BigDecimal increment = HttpConnection.getIncrement(service);
            tracked.totalBytes = tracked.totalBytes.add(increment);
          }

          // An abort seen before the first block closes the stream, disconnects and reports with
          // an empty message; the finally block still runs after this return.
          if (HttpConnection.isAborted(service)) {

            HttpConnection.getStream(service).close();
            HttpConnection.disconnect(service);

            if (!HttpConnection.getStats(service).isTracking()) {

              HttpConnection.finishTransfer(service);
            }
            ResponseHelper.reportException(HttpConnection.getConfig(service), HttpConnection.isAborted(service), HttpConnection.getListeners(service), "");
            return;
          }

          int i;

          // readChunk reads at the current offset, so the offset must advance after each
          // write.
          for (i = 0; i < fullBlocks; i++) {

            byte[] slice = ResponseHelper.readChunk(HttpConnection.getConfig(service).getReadMode(), buffer, file,
                  HttpConnection.getOffset(service), blockSize);

            HttpConnection.getStream(service).write(slice, 0, blockSize);

            HttpConnection.setOffset(service, HttpConnection.getOffset(service) + blockSize);

            HttpConnection.setTotalBytes(service, HttpConnection.getTotalBytes(service) + blockSize);

            if (HttpConnection.getStats(service).isTracking()) {

              HttpConnection.getStats(service).addBytes(blockSize);
            }

            // Listeners get a progress update after each full block unless the connection reports
            // it is finished.
            if (!HttpConnection.isFinished(service)) {
              final ProgressInfo progress = service.createProgress(3);

              for (int j = 0; j < HttpConnection.getListeners(service).size(); j++)
                HttpConnection.getListeners(service).get(j).onProgress(progress);
            }
          }

          // The partial last block gets no progress call of its own; the update after it covers
          // it.
          if (remainder != 0) {

            byte[] slice = ResponseHelper.readChunk(HttpConnection.getConfig(service).getReadMode(), buffer, file,
                  HttpConnection.getOffset(service), remainder);

            HttpConnection.getStream(service).write(slice, 0, remainder);

            HttpConnection.setOffset(service, HttpConnection.getOffset(service) + remainder);

            HttpConnection.setTotalBytes(service, HttpConnection.getTotalBytes(service) + remainder);

            if (HttpConnection.getStats(service).isTracking()) {

              HttpConnection.getStats(service).addBytes(remainder);
            }
          }

          // This update is sent even when the remainder is 0, so listeners always see the final
          // byte count.
          if (!HttpConnection.isFinished(service)) {

            final ProgressInfo progress = service.createProgress(3);

            for (i = 0; i < HttpConnection.getListeners(service).size(); i++) {
              final ProgressListener listener = HttpConnection.getListeners(service).get(i);
              listener.onProgress(progress);
            }
          }

          // The end time is kept as pause time before closing; finishTransfer then runs only when
          // stats are not tracking, and onComplete goes to every listener.
          HttpConnection.setPauseTime(service, System.nanoTime());
          HttpConnection.getStream(service).close();
          HttpConnection.disconnect(service);

          if (!HttpConnection.getStats(service).isTracking()) {

            HttpConnection.finishTransfer(service);
          }
          final ProgressInfo progress = service.createProgress(3);

          for (i = 0; i < HttpConnection.getListeners(service).size(); i++)
            HttpConnection.getListeners(service).get(i).onComplete(progress);
        
          return;
        }

        // Reached only when storeFileStream() returned null.
        HttpConnection.disconnect(service);
        ResponseHelper.reportException(HttpConnection.getConfig(service), HttpConnection.isAborted(service), HttpConnection.getListeners(service),
            "cant create stream from uri " + (String)path + " with reply code : " + client.getReplyCode());

        return;
      } catch (final SocketTimeoutException timeout) {

        // This catch must precede the IOException one because SocketTimeoutException is its
        // subclass. Running is set true here, but the finally block sets it false again.
        HttpConnection.disconnect(service);
        HttpConnection.setRunning(service, true);

        // When not aborted, the timeout is reported as a write error; after an abort the exception
        // message is passed on instead.
        if (!HttpConnection.isAborted(service)) {

          ResponseHelper.reportError(HttpConnection.isAborted(service), HttpConnection.getListeners(service),
              "Error occurred while writing to socket");
        }
        else ResponseHelper.reportException(HttpConnection.getConfig(service), HttpConnection.isAborted(service), HttpConnection.getListeners(service),
              timeout.getMessage());

        // Only the timeout path aborts the connection.
        service.abort();
        HttpConnection.finishTransfer(service);

      } catch (final IOException ioException) {

        HttpConnection.disconnect(service);
        HttpConnection.setRunning(service, true);

        ResponseHelper.reportException(HttpConnection.getConfig(service), HttpConnection.isAborted(service), HttpConnection.getListeners(service),
              ioException.getMessage());

        HttpConnection.finishTransfer(service);

      } finally {

        // Runs after every exit, including the early returns, and stores the client on the
        // connection even after a failure.
        HttpConnection.setRunning(service, false);
        HttpConnection.setClient(service, client);

        // The source is released only for the file mode, and not at all if close() throws.
        if (file != null) {

          try {
            file.close();
            source.release();
          } catch (final IOException ignored) {}
        }
      }
    }
  }
