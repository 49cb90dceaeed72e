/*
 * Stand-in for the SDK's renamed, shrunk copy of OkHttp 3's okhttp3.OkHttpClient (with its Builder
 * as dn.Code); hands the work on to the served OkHttp 3.14.9.
 */
package com.jalvolia.zoom.sdk.libs;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public final class dn {
    final OkHttpClient client;

    dn(OkHttpClient client) {
        this.client = client;
    }

    /** newCall(Request) */
    public Call ˏ(okhttp3.Request request) {
        return new Call(client.newCall(request));
    }

    /** dispatcher() */
    public Dispatcher ॱˊ() {
        return new Dispatcher(client.dispatcher());
    }

    /** okhttp3.Call */
    public static final class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        /** enqueue(Callback) */
        public void ˋ(Callback callback) {
            call.enqueue(callback);
        }
    }

    /** okhttp3.Dispatcher */
    public static final class Dispatcher {
        private final okhttp3.Dispatcher dispatcher;

        Dispatcher(okhttp3.Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        /** executorService() */
        public void ˋ() {
            dispatcher.executorService();
        }
    }

    /** okhttp3.OkHttpClient.Builder */
    public static final class Code {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectionSpecs(List) */
        public Code ˋ(List<ConnectionSpec> specs) {
            builder.connectionSpecs(specs);
            return this;
        }

        /** sslSocketFactory(SSLSocketFactory, X509TrustManager) */
        public Code ˋ(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        /** build() */
        public dn ˊ() {
            return new dn(builder.build());
        }
    }
}
