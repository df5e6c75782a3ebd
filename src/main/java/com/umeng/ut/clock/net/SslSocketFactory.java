/*
 * Wraps the platform's default TLS socket factory and, after each socket is created, sets the SNI
 * server name to the host given at construction. The cipher-suite queries pass straight through.
 * Each createSocket overload lets the delegate build the socket and then runs it through withSni.
 * The layered overload also builds the TLS layer for the stored host rather than the one passed
 * in.
 */
package com.umeng.ut.clock.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import java.util.Collections;

/** The platform's TLS socket factory, with the request's host always sent as the SNI name. */
public class SslSocketFactory extends SSLSocketFactory {
    private final String host;
    /**
     * Captured once per instance, so a later change to the default factory does not affect an
     * existing instance.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public SslSocketFactory(String host) {
        this.host = host;
    }

    private Socket withSni(Socket socket) {
        // Non-TLS sockets, and a null or empty host, come back unchanged with whatever server
        // names the platform chose.
        if (socket instanceof SSLSocket && host != null && !host.isEmpty()) {
            SSLParameters params = ((SSLSocket) socket).getSSLParameters();
            // A single SNIHostName replaces any server names already in the parameters. Its
            // constructor throws IllegalArgumentException for a name that is not a valid host
            // name.
            params.setServerNames(Collections.singletonList(new SNIHostName(host)));
            ((SSLSocket) socket).setSSLParameters(params);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String h, int port, boolean autoClose) throws IOException {
        // The passed host h is ignored: the TLS layer over an existing connection, such as a proxy
        // tunnel, is always created for the stored host.
        return withSni(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String h, int port) throws IOException {
        return withSni(delegate.createSocket(h, port));
    }

    @Override
    public Socket createSocket(String h, int port, InetAddress localHost, int localPort) throws IOException {
        return withSni(delegate.createSocket(h, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        // Connecting by address leaves the platform no name to send, so withSni is what supplies
        // the host here.
        return withSni(delegate.createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return withSni(delegate.createSocket(address, port, localAddress, localPort));
    }
}
