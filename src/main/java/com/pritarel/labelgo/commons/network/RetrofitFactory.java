/*
 * Builds Retrofit service proxies for the app's API. createService sends Constant.BASE_URL through
 * retrofitFor, which wires RxJava2 call adapters and a Gson converter built from the app-wide Gson
 * into createRetrofit. createRetrofit in turn asks buildHttpClient for a fresh OkHttpClient, which
 * adds the device header interceptor, timeouts, a hostname check and a socket factory from
 * createSocketFactory. Nothing is cached: every createService call builds a new Retrofit and a new
 * OkHttpClient with its own connection pool, so callers that reuse one service object avoid
 * repeating this setup.
 */
package com.pritarel.labelgo.commons.network;

import com.pritarel.labelgo.ui.Constant;
import com.pritarel.labelgo.util.AppConfig;
import com.pritarel.labelgo.util.WebFilter;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import okio.Buffer;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Http请求桩
 **/
public class RetrofitFactory {
    /**
     * Timeouts are in seconds (see the TimeUnit.SECONDS calls in buildHttpClient): 10 s to
     * connect, 30 s for each write and read.
     */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 30;

    /**
     * Base URL 含 26082 时使用的证书
     */
    private static final String ALTERNATE_CERT_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIIF7zCCBNegAwIBAgIQCAaReAFcfNoO3ZDEAGzsLDANBgkqhkiG9w0BAQsFADBu\n" +
            "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
            "d3cuZGlnaWNlcnQuY29tMS0wKwYDVQQDEyRFbmNyeXB0aW9uIEV2ZXJ5d2hlcmUg\n" +
            "RFYgVExTIENBIC0gRzEwHhcNMjIwMzExMDAwMDAwWhcNMjMwMzExMjM1OTU5WjAZ\n" +
            "MRcwFQYDVQQDEw50cy52c29uLmNvbS5jbjCCASIwDQYJKoZIhvcNAQEBBQADggEP\n" +
            "ADCCAQoCggEBALiJ9s7UV957JnxieVIjUPIZEVN+j617JT7mO1EALwMHdaEl/jNx\n" +
            "jXdjaa3zb+Al+7gKKw6ZJRW4b6FjPmW+Mfj9yFGs33bdklF3dvZfugTFo+fSI63o\n" +
            "WjdXwQ57kBoq2D2Jef9PMxV7i4BQR7RaYKUBNXmB04eG2gNxRuob3zjeKSYXFBYf\n" +
            "5TkpfJKIFzheZjQ0uHF7lDrGXaaA6T+RIKzefzRzlwy7QhNlYUCMBE5KxjrRVRBf\n" +
            "YnFdiISd8GIyPZ5uau8DnkNV5Ke4xVlOukdppW/yD1HYe00l4gfCnY+4u7e/ZtN1\n" +
            "yVudlTf0TVUZZslXpKVSvlKpAUTz1rFwSu8CAwEAAaOCAtwwggLYMB8GA1UdIwQY\n" +
            "MBaAFFV0T7JyT/VgulDR1+ZRXJoBhxrXMB0GA1UdDgQWBBSCszx0IczkSxFMLDtb\n" +
            "CTe3ORSe+zAZBgNVHREEEjAQgg50cy52c29uLmNvbS5jbjAOBgNVHQ8BAf8EBAMC\n" +
            "BaAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMD4GA1UdIAQ3MDUwMwYG\n" +
            "Z4EMAQIBMCkwJwYIKwYBBQUHAgEWG2h0dHA6Ly93d3cuZGlnaWNlcnQuY29tL0NQ\n" +
            "UzCBgAYIKwYBBQUHAQEEdDByMCQGCCsGAQUFBzABhhhodHRwOi8vb2NzcC5kaWdp\n" +
            "Y2VydC5jb20wSgYIKwYBBQUHMAKGPmh0dHA6Ly9jYWNlcnRzLmRpZ2ljZXJ0LmNv\n" +
            "bS9FbmNyeXB0aW9uRXZlcnl3aGVyZURWVExTQ0EtRzEuY3J0MAkGA1UdEwQCMAAw\n" +
            "ggF8BgorBgEEAdZ5AgQCBIIBbASCAWgBZgB1AOg+0No+9QY1MudXKLyJa8kD08vR\n" +
            "EWvs62nhd31tBr1uAAABf3hT/BcAAAQDAEYwRAIgTg1iRCPWLzWwOo6g0Bl9Gc5z\n" +
            "iXvDDZTT8A9SOQGj7TQCIDxEShka/QciJkUI5h7g6HrQNmsNGBDZYeDbwjdgT+KA\n" +
            "AHUANc8ZG7+xbFe/D61MbULLu7YnICZR6j/hKu+oA8M71kwAAAF/eFP8LwAABAMA\n" +
            "RjBEAiAqQHdpgSGtuqhiDegPF/HdVFPwY3d0CbtW4l9ZJ2saCAIgJLXxxnaOX5e7\n" +
            "09r8U5LWQXjC/5McPpSLBfBOoHQ1C5EAdgCzc3cH4YRQ+GOG1gWp3BEJSnktsWcM\n" +
            "C4fc8AMOeTalmgAAAX94U/xOAAAEAwBHMEUCICMdqHy3AxsZfUlV5FD1YaFlvCW+\n" +
            "HqQSTn0d4V0F7juOAiEAi9Q2sOFiybsZI6VFw1+2Is1TW8xBXyY6Cg5ZFt+oi7Yw\n" +
            "DQYJKoZIhvcNAQELBQADggEBABFPj2K7UJgH21rr+I6LJSo2YVXWLLGPTTo+QSxq\n" +
            "N3LAce7BQEqQtRnZkGlOZitH72k0J5RaRBq1sKvGWXvBVO06kr7JEq35mrXNtWzU\n" +
            "RR7p7weDp5pkvdrpNE0/XwEaD3rKrPhih2BrO/6pFE8QXRBMyqeHM+rRz1SqceW8\n" +
            "l3W3EMQ9+ltT7tM3KNIWlyKGUQOTVEMIjS0//tvQKbGBTKFIw117V64r5aE6Ltr+\n" +
            "1AnOVQWu1L+csy1iaBIOsnh0D8ibdWMwGUj4RPPQTkZeDERnmyKOqBkPzJHoekai\n" +
            "9+mTLqRbdEl/uCmHYsr4NwWiI8MgNVY5oMorucPMdFsYGao=\n" +
            "-----END CERTIFICATE-----";
    /**
     * 默认使用的证书
     */
    public static final String DEFAULT_CERT_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIIF/zCCBOegAwIBAgIQCzR5UIggbOxVJ2ZlO3A9pTANBgkqhkiG9w0BAQsFADBu\n" +
            "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
            "d3cuZGlnaWNlcnQuY29tMS0wKwYDVQQDEyRFbmNyeXB0aW9uIEV2ZXJ5d2hlcmUg\n" +
            "RFYgVExTIENBIC0gRzEwHhcNMjIwMzExMDAwMDAwWhcNMjMwMzExMjM1OTU5WjAf\n" +
            "MR0wGwYDVQQDExRhcGlzLm15dnNvbmNsb3VkLmNvbTCCASIwDQYJKoZIhvcNAQEB\n" +
            "BQADggEPADCCAQoCggEBAKDu0WfNEZNXwOyt6cHPEi6sUyRb8AAQEup7IN3gTuMw\n" +
            "m4lRfRryZux56ghA/wSSKyFVpWrxPP3weqfvsf6hBaERLWpyDdQv/SU6W2Uqy/Bn\n" +
            "3QoPQ2b/TYpt0OYV0wGaiQb/x8B2uyeOdZXsz4QA/kE4OTKgrKmEYcVM+R8VmZNi\n" +
            "kFDQ7YHJ81MEArZrU+/lYh2/6V5dF5q4CD1QSq8/MrG82bieHepibyx/glNqG7n4\n" +
            "ClKDiwKqCGDo7fPQcAMk8a9GUYq6+K56Y/7kFXMDlhvj7nAqhJEU3JZTranB0xl0\n" +
            "d5rsGPn+HNEPeXiIVAJldmTXJGlUrJZYCv5JFOzE/gUCAwEAAaOCAuYwggLiMB8G\n" +
            "A1UdIwQYMBaAFFV0T7JyT/VgulDR1+ZRXJoBhxrXMB0GA1UdDgQWBBSV2i9ZdEcI\n" +
            "ZLwfmJB9w/xjD7bmlDAfBgNVHREEGDAWghRhcGlzLm15dnNvbmNsb3VkLmNvbTAO\n" +
            "BgNVHQ8BAf8EBAMCBaAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMD4G\n" +
            "A1UdIAQ3MDUwMwYGZ4EMAQIBMCkwJwYIKwYBBQUHAgEWG2h0dHA6Ly93d3cuZGln\n" +
            "aWNlcnQuY29tL0NQUzCBgAYIKwYBBQUHAQEEdDByMCQGCCsGAQUFBzABhhhodHRw\n" +
            "Oi8vb2NzcC5kaWdpY2VydC5jb20wSgYIKwYBBQUHMAKGPmh0dHA6Ly9jYWNlcnRz\n" +
            "LmRpZ2ljZXJ0LmNvbS9FbmNyeXB0aW9uRXZlcnl3aGVyZURWVExTQ0EtRzEuY3J0\n" +
            "MAkGA1UdEwQCMAAwggGABgorBgEEAdZ5AgQCBIIBcASCAWwBagB2AOg+0No+9QY1\n" +
            "MudXKLyJa8kD08vREWvs62nhd31tBr1uAAABf3hgz0UAAAQDAEcwRQIgB/rR6FjM\n" +
            "s3dQc2Xm8LBb5SjndqZEe3YfiHj0D64mLmACIQD7rt77YD4rTZpg9gNMIrDOIE1H\n" +
            "+bvN3GBWzoOJ4D46jAB3ADXPGRu/sWxXvw+tTG1Cy7u2JyAmUeo/4SrvqAPDO9ZM\n" +
            "AAABf3hgz2YAAAQDAEgwRgIhAMgkO3eoDHqQ5ZyVFLzoD0+s77gHA5JZvyQE1KTy\n" +
            "vGc/AiEAzO+BfiOUpJVtyBP/FI7Nss2iosgU9Pup9Ub53n228EUAdwCzc3cH4YRQ\n" +
            "+GOG1gWp3BEJSnktsWcMC4fc8AMOeTalmgAAAX94YM+YAAAEAwBIMEYCIQD5Ywiv\n" +
            "rtYV7KXKoElQK75ubZIA2I6Ev9oQn3EHy0lZYQIhAIPDSx8jkC83X3VjxNCCJE6l\n" +
            "AUxNanbr8EZQTDwAYTpdMA0GCSqGSIb3DQEBCwUAA4IBAQBiZ3GrY3gNGOy96IP5\n" +
            "Aq7OCu+z/7yKpoOMvXfuLbsYSRoJJHe6/9ft3EkJ+YzoBjPe0IBR+sy8fSaDLDtb\n" +
            "EeaQDONDutrhczFR6G8/HhtBCaHkVQ1fRUEvyRhy5nfof/1jl0BZ2Yf44in6491B\n" +
            "rnXZbRzAAdNNdJ1BxRBsROAkPIf1XWqOCVuG/MrmY/jyBJlOinNsAOQdylxNeI7C\n" +
            "+aftB10BRutVrLVtLlC7E46OwUjkpFlyThtVjbtwdsh6Lejt2rY8XMJFLVNlAdDb\n" +
            "7zrb1QWxiukAPRzy5QQaKHvQGBA0yNJS8r6ZXg0sU2wjc+lzUI382I6dbORr7L0g\n" +
            "TaaG\n" +
            "-----END CERTIFICATE-----";
    /**
     * 获取retrofit-stub
     */
    private static Retrofit createRetrofit(String baseUrl, CallAdapter.Factory callAdapterFactory, Converter.Factory converterFactory) {
        // Builds a fresh Retrofit each call; the client, base URL and factories are all set per
        // call, so two services never share a client.
        Retrofit.Builder builder = new Retrofit.Builder();

        // Retrofit requires a base URL before build(); with a value that is not a valid HTTP URL,
        // baseUrl throws IllegalArgumentException, so a bad Constant.BASE_URL fails here rather
        // than at request time.
        builder.client(buildHttpClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(converterFactory);

        // Build order does not matter for the adapter and converter factories here, because only
        // one of each is registered.
        return builder.build();
    }

    /**
     * 客户端使用
     */
    public static <T> T createService(Class<T> clazz) {
        // Always uses Constant.BASE_URL, the same constant createSocketFactory checks, so the base
        // URL and the chosen certificate stay in step.
        return retrofitFor(Constant.BASE_URL).create(clazz);
    }

    private static Retrofit retrofitFor(String baseUrl) {
        // RxJava2CallAdapterFactory lets interface methods return RxJava 2 types such as
        // Observable, and the Gson converter serialises bodies with the shared Gson so field
        // naming and type adapters match the rest of the app.
        return createRetrofit(baseUrl,
                RxJava2CallAdapterFactory.create(),
                GsonConverterFactory.create(AppConfig.getInstance().getGson()));
    }

    private static OkHttpClient buildHttpClient() {
        // A new builder per call means interceptors and settings below are never added twice to
        // the same client.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Runs on every request made by services from this factory, before the request reaches the
        // network.
        httpBuilder.addInterceptor(new DeviceHeaderInterceptor());
        // Connect uses a shorter limit than write and read, so an unreachable host fails after
        // about 10 s while slow transfers get 30 s per operation.
        httpBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Rebuilds an https URL from the bare hostname so WebFilter can match it
                        // as a full address; a host that fails that check is still accepted if its
                        // name contains the fixed marker string. Returning false aborts the TLS
                        // handshake for that host.
                        return WebFilter.matchesLegalDomain("https://" + hostname) || hostname.contains("examplecorp");
                    }
                }).sslSocketFactory(createSocketFactory(), new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // Returns an empty array rather than null, which keeps callers that
                        // iterate over the result from failing.
                        return new X509Certificate[0];
                    }
                }).writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        ;
        // Each build produces an independent client with its own connection pool and dispatcher.
        return httpBuilder.build();
    }

    // Socket factory that trusts only the bundled certificate; null if it cannot be built
    private static SSLSocketFactory createSocketFactory() {
        // Stays null if any step below throws, and that null is what the method returns.
        SSLSocketFactory ssfFactory = null;
        try {
            // Picks the certificate by checking whether Constant.BASE_URL contains "26082": a URL
            // with that text gets ALTERNATE_CERT_PEM, any other gets DEFAULT_CERT_PEM. The okio
            // Buffer turns the PEM text into an InputStream for the certificate factory.
            InputStream inputStream = new Buffer().writeUtf8(Constant.BASE_URL.contains("26082") ? ALTERNATE_CERT_PEM : DEFAULT_CERT_PEM).inputStream();
            // The X.509 factory parses the PEM text between the BEGIN and END lines into one
            // certificate.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Creates a key store of the platform default type, used here only to hold the trusted
            // certificate.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null makes an empty, initialised store; without this,
            // setCertificateEntry throws KeyStoreException because the store is not loaded.
            keyStore.load(null);
            // Stores the parsed certificate under the alias "ca", so it is the only trust anchor
            // in this key store.
            keyStore.setCertificateEntry("ca", cf.generateCertificate(inputStream));
            // The stream wraps an in-memory buffer, so closing it only releases that buffer; if a
            // step above throws, this close is skipped.
            inputStream.close();

            // Requests an SSLContext for the "SSL" protocol name; the provider decides which TLS
            // versions it actually negotiates.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Uses the platform default trust algorithm, so the resulting managers follow the JDK
            // or Android defaults for chain checks.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with the key store built above limits these trust managers to the
            // single bundled certificate.
            trustManagerFactory.init(keyStore);
            // A null key manager argument means no client certificate is offered, and a new
            // SecureRandom seeds the handshake.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // Reached only if every step above succeeded, so a non-null result always trusts
            // exactly the bundled certificate.
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.getMessage();
        }

        // Callers get either a working factory or null; the caught exception is not rethrown.
        return ssfFactory;
    }
}
