package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * The HTTPS proxy of REST Discovery: it answers CONNECT requests and tunnels the encrypted traffic to the target.
 * Without a trusted CA certificate it can't read inside the tunnel, so it adds nothing to the model: HTTPS clients
 * keep working while the HTTP proxy records.
 */
public class ProxyServer implements Runnable {
    private static final Logger log = Logger.getLogger(ProxyServer.class);

    private final int port;
    private final ModelBuilder modelBuilder;
    private volatile ServerSocket serverSocket;

    public ProxyServer(int port, ModelBuilder modelBuilder) {
        this.port = port;
        this.modelBuilder = modelBuilder;
    }

    public int getPort() {
        return port;
    }

    public boolean isRunning() {
        ServerSocket socket = serverSocket;
        return socket != null && !socket.isClosed();
    }

    @Override
    public void run() {
        try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            serverSocket = socket;
            while (!socket.isClosed()) {
                Socket client = socket.accept();
                new Thread(() -> tunnel(client), "HTTPSProxyServer tunnel").start();
            }
        } catch (SocketException e) {
            // stopped
        } catch (IOException e) {
            log.error("HTTPS proxy on port " + port + " failed", e);
        }
    }

    public void stop() {
        ServerSocket socket = serverSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                log.warn("Could not close HTTPS proxy on port " + port, e);
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket clientSocket = client) {
            InputStream in = clientSocket.getInputStream();
            String[] requestLine = readHead(in).split(" ");
            OutputStream out = clientSocket.getOutputStream();
            if (requestLine.length < 2 || !"CONNECT".equals(requestLine[0])) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String[] hostAndPort = requestLine[1].split(":");
            try (Socket target = new Socket(hostAndPort[0],
                    hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1]) : 443)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread upstream = new Thread(() -> pipe(in, target), "HTTPSProxyServer upstream");
                upstream.start();
                pipe(target.getInputStream(), clientSocket);
                upstream.join();
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            log.debug("HTTPS tunnel closed: " + e);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        int end = head.indexOf("\r\n");
        return end < 0 ? head.toString() : head.substring(0, end);
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = from.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }
}
