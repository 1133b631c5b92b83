/*
 * Part of the stand-in for the app's backend server (see StandInServer): the port the app talks
 * to. Some pages are addressed as the server's URL (which ends in "/") plus "/helpCenter" or
 * "/dataReport?...", so their request line reads "GET //helpCenter ..."; the JDK's HTTP server
 * takes "//helpCenter" for a host name and answers 404 before any handler runs. The relay passes
 * each connection on to the JDK server with the request path's leading slashes folded into one,
 * one request per connection ("Connection: close" added both ways).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

final class SlashRelay {
    private final ServerSocket socket;
    private final int target;
    private final ExecutorService executor;

    SlashRelay(int target, ExecutorService executor) throws IOException {
        this.target = target;
        this.executor = executor;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> relay(client));
            } catch (IOException | RejectedExecutionException e) {
                return; // closed, or the server is stopping
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), target)) {
            InputStream fromClient = c.getInputStream();
            OutputStream toServer = server.getOutputStream();
            String requestLine = readLine(fromClient);
            if (requestLine == null) return;
            toServer.write(withClose(requestLine.replaceFirst("^(\\S+ )/{2,}", "$1/")));
            executor.execute(() -> copy(fromClient, toServer));
            InputStream fromServer = server.getInputStream();
            String statusLine = readLine(fromServer);
            if (statusLine == null) return;
            OutputStream toClient = c.getOutputStream();
            toClient.write(withClose(statusLine));
            copy(fromServer, toClient);
        } catch (IOException | RejectedExecutionException ignored) {
            // either side has gone, or the server is stopping
        }
    }

    /** The first line and a "Connection: close" header, as bytes. */
    private static byte[] withClose(String line) {
        return (line + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** One line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        return b < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side has closed
        }
    }
}
