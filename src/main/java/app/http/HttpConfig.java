/*
 * Configures the global OkGo client once at application start. It sets up request logging whose
 * detail follows a stored debug flag, 30-second read, write and connect timeouts, TLS checks that
 * defer to the platform, and cache and retry settings from CacheConfig. A server certificate
 * passes only if the leaf is within its validity dates and the system trust store accepts the
 * chain. Host names go to the platform's default verifier. initHttp swallows any exception, so a
 * failure shows only as a printed stack trace.
 */
package app.http;

import android.app.Application;

import app.store.LocalStore;

import app.http.config.CacheConfig;
import app.http.config.SslSocketFactory;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpConfig {
    /**
     * Passed both to the socket factory and to OkHttp, so both judge server chains the same way.
     */
    private static X509TrustManager trustManager;

    static {
        trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Every failure becomes the same CertificateException and drops the original
                // cause. This includes an empty chain, which makes chain[0] throw, and a missing
                // platform manager.
                try {
                    chain[0].checkValidity();
                    platformTrustManager().checkServerTrusted(chain, authType);
                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array advertises no accepted issuers.
                return new X509Certificate[0];
            }
        };
    }

    // The system trust store's manager, used to verify the server's certificate chain.
    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        // A new factory is built on every server check, so each handshake reads the system trust
        // store again. init with a null KeyStore selects that default store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only if the platform offers no X.509 manager; checkServerTrusted turns this into
        // its CertificateException.
        throw new KeyStoreException("No X509TrustManager available");
    }

    public static void initHttp(Application application) {
        try {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("==================");
            // The ky_sdk_debug flag defaults to false, so full bodies are logged only when it was
            // stored as true.
            if (LocalStore.getBoolean(application, "ky_sdk_debug", false)) {
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
            }
            loggingInterceptor.setColorLevel(Level.INFO);
            okHttpClientBuilder.addInterceptor(loggingInterceptor);
            okHttpClientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            // OkHttp is given the same trust manager that the socket factory wraps.
            okHttpClientBuilder.sslSocketFactory(new SslSocketFactory(trustManager), trustManager);
            okHttpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
            CacheConfig cacheConfig = new CacheConfig();
            // init must precede setOkHttpClient on the OkGo singleton. The cache time, retry count
            // and cache mode come from a fresh CacheConfig.
            OkGo.getInstance().init(application).setOkHttpClient(okHttpClientBuilder.build()).setCacheTime(cacheConfig.getCacheTime()).setRetryCount(cacheConfig.getRetryCount()).setCacheMode(cacheConfig.getCacheMode());
        } catch (Exception e) {
            // If the exception comes before the chain above, OkGo is never given this client.
            e.printStackTrace();
        }
    }

    private static class PlatformHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Defers each check to the platform's default verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
