/*
 * Builds the TLS pieces for HTTPS clients such as OkHttp. createSSLSocketFactory initialises a TLS
 * context with PlatformOrAssetTrustManager. That manager first asks the system trust store and, if
 * the store rejects a server chain, falls back to a trust manager built from the certificate.crt
 * asset. The asset manager is made by parsing the file into a fresh in-memory KeyStore and
 * wrapping it with TrustManagerFactory. A failure while building either trust manager leaves it
 * null rather than aborting.
 */
package com.soldelix.www.handwyu.Utils.Net;

import android.annotation.SuppressLint;

import com.soldelix.www.handwyu.AppStatus.App;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RxUtils {

    /**
     * 创建Ssl socket 工厂
     *
     * @return ssl socket 工厂 方便OkHttp 调用X509TrustManager 校验https证书
     */
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSSLSocketFactory() {
        // Stays null, and is returned as null, if getInstance, init or building the trust manager
        // throws, so callers must handle a null factory.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new PlatformOrAssetTrustManager()},
                    new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * 与HttpsURLConnection 相应的方法 方便OkHttp 调用HostnameVerifier 校验https主机名
     */
    public static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates each call to whatever default verifier HttpsURLConnection holds at that
            // moment.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static class PlatformOrAssetTrustManager implements X509TrustManager {
        /**
         * Both managers are built once per instance at construction, and either may be null if its
         * source fails.
         */
        private final X509TrustManager platformTrust = defaultTrustManager();
        private final X509TrustManager assetTrust = CreateTrustManager();

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            X509Certificate[] platform = platformTrust != null ? platformTrust.getAcceptedIssuers() : new X509Certificate[0];
            X509Certificate[] asset = assetTrust != null ? assetTrust.getAcceptedIssuers() : new X509Certificate[0];
            // Platform issuers come first, then asset ones: 3 platform and 1 asset give 4 entries,
            // with the asset one at index 3.
            X509Certificate[] all = Arrays.copyOf(platform, platform.length + asset.length);
            System.arraycopy(asset, 0, all, platform.length, asset.length);
            return all;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (platformTrust == null) {
                throw new CertificateException("No trust manager available");
            }
            // Client chains are checked only against the platform store; the asset certificate is
            // not consulted here.
            platformTrust.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Holds the platform rejection so it can be rethrown when no asset manager exists.
            CertificateException failure = null;
            if (platformTrust != null) {
                try {
                    platformTrust.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    failure = e;
                }
            }
            if (assetTrust != null) {
                // When present, the asset manager's verdict is final: it either accepts or throws
                // its own exception, which replaces the platform one.
                assetTrust.checkServerTrusted(chain, authType);
                return;
            }
            throw failure != null ? failure : new CertificateException("No trust manager available");
        }
    }

    /**
     * Passing a null KeyStore makes the factory use the system's default trusted certificates. The
     * first X509 manager is returned, or null if there is none or an error occurs.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取证书
    public static X509TrustManager CreateTrustManager() {
        X509TrustManager tempTrust = null;
        try {
            // Reads through App's global Context, and a missing or unreadable asset or a parse
            // failure yields null. An empty certificate file throws IllegalArgumentException,
            // which this method does not catch.
            InputStream inputStream = App.getContext().getAssets().open("certificate.crt");
            try {
                tempTrust = trustManagerForCertificates(inputStream);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempTrust;

    }


    /**
     * Returns a trust manager that trusts {@code certificates} and none other. HTTPS services whose
     * certificates have not been signed by these certificates will fail with a {@code
     * SSLHandshakeException}.
     * 获取可信任证书管理类
     */
    private static X509TrustManager trustManagerForCertificates(InputStream in)
            throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        //生成证书
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        // Put the certificates a key store.
        char[] password = "KEYSTORE_PASSWORD".toCharArray();
        // Any password will work.
        KeyStore keyStore = newEmptyKeyStore(password);
        // Each certificate is stored under its position as its alias, "0", "1" and so on, so every
        // certificate in the file becomes trusted.
        int index = 0;
        for (Certificate certificate : certificates) {
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        // Use it to build an X509 trust manager.
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        //初始化 key 管理工厂
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        //生成trust manager factory
        trustManagerFactory.init(keyStore);
        //初始化trustmanager factory
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        //通过keystore生成TrustManager
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            // A key store holding only trusted certificates is expected to yield exactly one X509
            // trust manager, and anything else is rejected.
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    private static KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            // Loading with a null stream creates an empty store of the platform's default type. An
            // IOException, not expected here, is rethrown as an AssertionError.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null;
            // By convention, 'null' creates an empty key store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

}
