/*
 * Wraps another SSLSocketFactory and limits every socket it creates to TLS 1.2. Each createSocket
 * overload forwards to the delegate and then sets the enabled protocols when the result is an
 * SSLSocket. Cipher suite queries pass straight through, so only the protocol list differs from
 * the wrapped factory.
 */
package com.jalvolia.zoom.sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * Shared by every created socket; setEnabledProtocols leaves only TLSv1.2 on, so handshakes
     * with peers lacking it fail.
     */
    private static final String[] enabledProtocols = new String[]{"TLSv1.2"};
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        // Every socket comes from this factory; no socket is created here directly.
        this.delegate = base;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; with autoClose the underlying socket is
        // closed along with the new one.
        Socket created = this.delegate.createSocket(socket, host, port, autoClose);
        // A socket that is not an SSLSocket is returned unchanged.
        if (created instanceof SSLSocket) {
            ((SSLSocket)created).setEnabledProtocols(enabledProtocols);
        }
        return created;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket created = this.delegate.createSocket(host, port);
        if (created instanceof SSLSocket) {
            ((SSLSocket)created).setEnabledProtocols(enabledProtocols);
        }
        return created;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket created = this.delegate.createSocket(host, port, localHost, localPort);
        if (created instanceof SSLSocket) {
            ((SSLSocket)created).setEnabledProtocols(enabledProtocols);
        }
        return created;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket created = this.delegate.createSocket(host, port);
        if (created instanceof SSLSocket) {
            ((SSLSocket)created).setEnabledProtocols(enabledProtocols);
        }
        return created;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket created = this.delegate.createSocket(address, port, localAddress, localPort);
        if (created instanceof SSLSocket) {
            ((SSLSocket)created).setEnabledProtocols(enabledProtocols);
        }
        return created;
    }
}
