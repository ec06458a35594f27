// Stand-in backend for the app's servers, which can't be had here: the setting that points the app at it.
package standin;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * Starts the stand-in backend on the port named by the system property standin.port (default 0 =
 * a free port on 127.0.0.1) and adds one interceptor to the app's OkHttp client that sends every
 * request there, keeping path and query (scheme http). Starting again re-points the same interceptor.
 */
public class StandIn {
    private static volatile int port;
    private static final Interceptor TO_STANDIN = chain -> {
        HttpUrl url = chain.request().httpUrl().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    };

    public static Backend start() {
        Backend backend = Backend.start(Integer.getInteger("standin.port", 0));
        port = backend.port();
        List<Interceptor> interceptors = OkHttpUtils.getInstance().getOkHttpClient().interceptors();
        if (!interceptors.contains(TO_STANDIN))
            interceptors.add(TO_STANDIN);
        return backend;
    }
}
