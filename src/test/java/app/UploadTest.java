/*
 * Checks both upload paths end to end against loopback servers: FTP in passive and active mode, an
 * FTP path the server refuses, HTTP from memory and from a file, and writes to sockets whose peer
 * has reset. Every connection records its listener events as strings and shares one TransferStats,
 * so a test can assert that two uploads added to the same counters.
 */
package app;

import app.ui.FileSource;
import app.ui.MultiTask;
import app.ui.TypefaceOrHttpWriteTask;
import com.sun.net.httpserver.HttpServer;
import example.UploadExample;
import listener.ProgressListener;
import network.HttpConnection;
import network.ProgressInfo;
import network.TransferStats;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class UploadTest {
    /**
     * The expected body of every 10000-byte upload, rebuilt from seed 16.
     */
    static final byte[] PAYLOAD = new FileSource(16).createBuffer(10000);
    /**
     * With 4096-byte blocks, 10000 bytes report after 4096, 8192 and the last 1808; the HTTP path
     * reports no completion event, unlike FTP.
     */
    static final List<String> PROGRESS = List.of("progress 4096", "progress 8192", "progress 10000");

    final List<String> events = new ArrayList<>();

    final TransferStats shared = new TransferStats();

    HttpConnection connection(int sourceType) {
        HttpConnection c = new HttpConnection();
        c.config.sourceType = sourceType;
        c.stats = shared;
        // Each upload adds 10 to the shared totalBytes, so two uploads give 20.
        c.overheadBytes = BigDecimal.TEN;
        c.listeners.add(new ProgressListener() {
            public void onProgress(ProgressInfo p) { events.add("progress " + p.bytes); }
            public void onComplete(ProgressInfo p) { events.add("complete " + p.bytes); }
            public void onError(String message) { events.add("error " + message); }
        });
        return c;
    }

    /** A socket whose peer has reset the connection, so that the next write fails. */
    static Socket resetSocket() throws IOException {
        // The try closes only the listening socket; the connected pair stays open.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket socket = new Socket(server.getInetAddress(), server.getLocalPort());
            Socket peer = server.accept();
            // Linger 0 makes close() send a reset instead of a normal close.
            peer.setSoLinger(true, 0);
            peer.close();
            try {
                // Reading waits for the reset to arrive, so the next write fails at once instead
                // of landing in the send buffer.
                socket.getInputStream().read();
            } catch (IOException reset) {
            }
            return socket;
        }
    }

    /** Both uploads of a test share enabled stats: each adds its overhead and its bytes. */
    void assertSharedStatsCountedTwoUploads() {
        assertEquals(20000, shared.doneBytes);
        assertEquals(BigDecimal.valueOf(20), shared.totalBytes);
        assertFalse(shared.firstWrite);
    }

    @Test
    public void ftpUploadStoresEveryBlockInPassiveAndActiveMode() throws Exception {
        shared.enabled = true;
        FakeFtpServer server = UploadExample.startFtp();
        try {
            // Passive mode with the payload in memory, then active mode with the payload in a file.
            for (int mode : new int[] {2, 0}) {
                events.clear();
                HttpConnection c = connection(mode == 2 ? 1 : 0);
                c.config.transferType = mode;
                // A separate file per mode, so the second check can't read back the first upload.
                UploadExample.uploadFtp(server, c, "/upload/f" + mode, 10000);
                assertArrayEquals(PAYLOAD, UploadExample.storedFile(server, "/upload/f" + mode));
                assertEquals(List.of("progress 4096", "progress 8192", "progress 10000", "complete 10000"), events);
            }
            assertSharedStatsCountedTwoUploads();
        } finally {
            server.stop();
        }
    }

    @Test
    public void ftpUploadToARefusedPathReportsTheReplyCode() throws Exception {
        FakeFtpServer server = UploadExample.startFtp();
        try {
            UploadExample.uploadFtp(server, connection(1), "/missing/f", 100);
            assertEquals(1, events.size());
            // 553 is the server's refusal; the message carries the full URL.
            assertTrue(events.get(0), events.get(0).matches("error cant create stream from uri ftp://.*/missing/f with reply code : 553"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void httpUploadPostsTheBodyInChunksFromMemoryAndFile() throws Exception {
        shared.enabled = true;
        BlockingQueue<byte[]> bodies = new LinkedBlockingQueue<>();
        HttpServer server = UploadExample.startHttp(bodies);
        try {
            for (int sourceType : new int[] {1, 0}) {
                events.clear();
                HttpConnection c = connection(sourceType);
                // Only the socket comes from connect(); listeners and shared stats come from
                // connection().
                c.socket = UploadExample.connect(server).socket;
                new TypefaceOrHttpWriteTask(c, 10000, "/up", new URL("http://localhost/up")).run();
                // A timed poll turns a missing body into a null mismatch instead of a hung test.
                assertArrayEquals(PAYLOAD, bodies.poll(10, TimeUnit.SECONDS));
                assertEquals(PROGRESS, events);
                c.disconnect();
            }
            assertSharedStatsCountedTwoUploads();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedWritesAreReportedAndDisconnect() throws Exception {
        HttpConnection c = connection(1);
        c.socket = resetSocket();
        new TypefaceOrHttpWriteTask(c, 10000, "/up", new URL("http://localhost/up")).run();
        assertEquals(List.of("error Error occurred while writing to socket"), events);
        // A failed write both sets failed and closes the socket.
        assertTrue(c.failed && c.socket.isClosed());

        events.clear();
        c.socket = resetSocket();
        // A MultiTask built with 7 and an array writes it straight to the socket and reports a
        // failure the same way.
        new MultiTask(c, 7, new byte[] {1}).run();
        assertEquals(List.of("error Error occurred while writing to socket"), events);
        assertTrue(c.socket.isClosed());

        // A closed socket sends and reports nothing.
        events.clear();
        new TypefaceOrHttpWriteTask(c, 10000, "/up", new URL("http://localhost/up")).run();
        assertEquals(List.of(), events);
    }

    @Test
    public void sendBytesWritesThemToThePeer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpConnection c = connection(1);
            c.socket = new Socket(server.getInetAddress(), server.getLocalPort());
            try (Socket peer = server.accept()) {
                new MultiTask(c, 7, PAYLOAD).run();
                // Half-closing ends the peer's readAllBytes without closing this socket for
                // reading.
                c.socket.shutdownOutput();
                assertArrayEquals(PAYLOAD, peer.getInputStream().readAllBytes());
                // A successful direct send reports no events.
                assertEquals(List.of(), events);
            }
        }
    }
}
