/*
 * Runs a demo of both upload paths against servers bound to the loopback address. main uploads
 * 10000 bytes over FTP and reads back what the server stored, then stores under a directory the
 * server lacks so the listener prints an error, and finally posts 10000 bytes over HTTP and waits
 * for the body to arrive. Each upload is an HttpConnection whose listeners print every event under
 * a label; UploadTest reuses these helpers.
 */
package example;

import app.fragment.BackgroundTask;
import app.ui.TypefaceOrHttpWriteTask;
import com.sun.net.httpserver.HttpServer;
import listener.ProgressListener;
import network.HttpConnection;
import network.ProgressInfo;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Uploads 10000 bytes over FTP and over HTTP to servers on this machine and prints every event. */
public final class UploadExample {
    /**
     * Textual loopback address, so the URLs built here point at the interface the servers bind to.
     */
    static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    /** An in-memory FTP server on the loopback address: user "user", password "pass", directory /upload. */
    public static FakeFtpServer startFtp() {
        // The instance initializer of this anonymous subclass swaps in a socket factory that binds
        // the control port to loopback only, with a backlog of 50.
        FakeFtpServer server = new FakeFtpServer() {{
            serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }};
        // Port 0 lets the system pick a free port; uploadFtp reads the chosen one back through
        // getServerControlPort.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("user", "pass", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        // Only /upload exists, so the server refuses a store under /missing.
        files.add(new DirectoryEntry("/upload"));
        server.setFileSystem(files);
        server.start();
        return server;
    }

    /** Runs the FTP upload to path, then waits for the server to confirm the stored file. */
    public static void uploadFtp(FakeFtpServer server, HttpConnection upload, String path, int length) throws IOException {
        String url = "ftp://" + HOST + ":" + server.getServerControlPort() + path;
        // run() is called on this thread, not started on a new one.
        new BackgroundTask(upload, new URL(url), "user", "pass", length, url).run();
        // A stream exists only when the server accepted the store; completePendingCommand then
        // reads the server's final reply, which a refused store never has pending.
        if (upload.stream != null) upload.client.completePendingCommand();
        // upload.client must have been set during the task; a null client throws here.
        upload.client.disconnect();
    }

    public static byte[] storedFile(FakeFtpServer server, String path) throws IOException {
        // The cast requires path to name a stored file, not a directory.
        return ((FileEntry) server.getFileSystem().getEntry(path)).createInputStream().readAllBytes();
    }

    /** An HTTP server on the loopback address that puts each request body it gets into bodies. */
    public static HttpServer startHttp(BlockingQueue<byte[]> bodies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // readAllBytes returns only at the end of the body, so each queued array is a whole
            // body.
            bodies.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Only the TCP connection is opened here; the request travels over upload.socket later.
     */
    public static HttpConnection connect(HttpServer server) throws IOException {
        HttpConnection upload = new HttpConnection();
        upload.socket = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
        return upload;
    }

    static ProgressListener printer(String name) {
        return new ProgressListener() {
            public void onProgress(ProgressInfo progress) { System.out.println(name + " progress: " + progress); }
            public void onComplete(ProgressInfo progress) { System.out.println(name + " complete: " + progress); }
            public void onError(String message) { System.out.println(name + " error: " + message); }
        };
    }

    public static void main(String[] args) throws Exception {
        FakeFtpServer ftp = startFtp();
        HttpConnection ftpUpload = new HttpConnection();
        ftpUpload.listeners.add(printer("FTP"));
        uploadFtp(ftp, ftpUpload, "/upload/example.bin", 10000);
        System.out.println("FTP server stored " + storedFile(ftp, "/upload/example.bin").length + " bytes");
        HttpConnection refused = new HttpConnection();
        refused.listeners.add(printer("FTP to a missing folder"));
        uploadFtp(ftp, refused, "/missing/example.bin", 10000);
        ftp.stop();

        BlockingQueue<byte[]> bodies = new LinkedBlockingQueue<>();
        HttpServer http = startHttp(bodies);
        HttpConnection httpUpload = connect(http);
        httpUpload.listeners.add(printer("HTTP"));
        String path = "/upload";
        new TypefaceOrHttpWriteTask(httpUpload, 10000, path, new URL("http://" + HOST + path)).run();
        // take() blocks until the handler has queued the body, so the count printed is what the
        // server fully received.
        System.out.println("HTTP server received " + bodies.take().length + " bytes");
        httpUpload.disconnect();
        http.stop(0);
    }
}
