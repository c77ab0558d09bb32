/*
 * Builds a TLS SSLContext from one trust manager and optional key managers, returning its socket
 * factory with that trust manager, the pair OkHttpClient.Builder.sslSocketFactory takes.
 * trustManager makes a key store from the given certificate streams, or leaves it null so the
 * factory falls back to the platform's default CAs. keyManagers loads a client key store only when
 * both a stream and a password are given.
 */
package com.calravo.core.networks.okhttp.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The SSL socket factory and trust manager for an OkHttp client. Without certificates the
 * platform's trusted CAs are used; given certificates (PEM/DER streams) are trusted instead, and
 * a BKS/PKCS12 client key store with its password is offered to servers that ask for one.
 */
public final class SslUtils {

    private SslUtils() {
    }

    /**
     * Keeps the factory and its trust manager together, since OkHttp takes both.
     */
    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Any failure, such as an unreadable certificate or a wrong password, is rethrown unchecked,
     * so a bad setup fails when the client is built rather than on a request.
     */
    public static SslParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            X509TrustManager trustManager = trustManager(certificates);
            KeyManager[] keyManagers = keyManagers(bksFile, password);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the null random source
            // means the default one.
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            SslParams params = new SslParams();
            params.sslSocketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager trustManager(InputStream[] certificates) throws Exception {
        KeyStore keyStore = null;
        if (certificates != null && certificates.length > 0) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store to add the certificates to.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = factory.generateCertificate(certificate);
                // Aliases run 0, 1, 2 and so on, so each certificate gets its own entry.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                certificate.close();
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's trusted CAs; otherwise only the
        // given certificates are trusted.
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws Exception {
        if (bksFile == null || password == null) {
            return null;
        }
        // The store type is BKS, so the stream and password must belong to a BKS store.
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(clientKeyStore, password.toCharArray());
        return factory.getKeyManagers();
    }
}
