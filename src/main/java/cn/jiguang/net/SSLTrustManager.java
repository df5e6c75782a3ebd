/*
 * Validates a TLS server chain in two stages: the platform's default X509 trust manager must
 * accept it first, and then at least one certificate in it must carry the same public key as the
 * certificate given to the constructor. The constructor parses that certificate once and looks up
 * the platform manager once, so every later check reuses both. Client authentication is refused.
 */
package cn.jiguang.net;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server whose chain the system trusts and that holds the pinned certificate's public key.
 * The pin is an X.509 certificate, PEM or bare base64.
 */
public class SSLTrustManager implements X509TrustManager {
    private final PublicKey pinned;
    private final X509TrustManager system;

    public SSLTrustManager(String certificate) throws Exception {
        // Removes armour lines such as the BEGIN and END CERTIFICATE markers, and then all
        // whitespace, so PEM text and bare base64 decode the same way.
        String b64 = certificate.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(b64, Base64.DEFAULT)));
        pinned = cert.getPublicKey();
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // If several X509 managers are returned, the last one is kept; if there are none, system
        // stays null and checkServerTrusted then relies on the pin match alone.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
            }
        }
        system = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("empty chain");
        }
        if (system != null) {
            // This runs before the pin loop, so a chain the platform rejects throws here even if
            // it holds the pinned key.
            system.checkServerTrusted(chain, authType);
        }
        for (X509Certificate cert : chain) {
            // Compares encoded public keys, not whole certificates, so a reissued certificate with
            // the same key still matches. A match at any position in the chain counts, whether
            // leaf or CA.
            if (Arrays.equals(cert.getPublicKey().getEncoded(), pinned.getEncoded())) {
                return;
            }
        }
        throw new CertificateException("no certificate in the chain matches the pin");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system == null ? new X509Certificate[0] : system.getAcceptedIssuers();
    }
}
