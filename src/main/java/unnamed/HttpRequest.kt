/*
 * Builds a GET request from a url and a parameter map and sends it on OkHttp's own threads. It
 * then posts one HttpCallback method to the main thread. Call it as
 * request(url).params(map).enqueue(callback).
 */
package unnamed

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * GET 请求，参数拼在 url 后，回调切到主线程
 * 系统属性 weather.api.base（如 http://127.0.0.1:8089）设置时，替换 url 的协议、主机和端口
 */
object HttpRequest {
    private val client = OkHttpClient()
    /**
     * This is a getter, so every access creates a new Handler on the main looper.
     */
    private val mainHandler get() = Handler(Looper.getMainLooper())

    fun request(url: String) = Builder(url)

    class Builder(private val url: String) {
        private var params: Map<String, String> = emptyMap()

        fun params(params: Map<String, String>): Builder {
            // Setting params replaces any map set earlier instead of merging with it.
            this.params = params
            return this
        }

        fun enqueue(callback: HttpCallback) {
            val builder = url.toHttpUrl().newBuilder()
            val base = System.getProperty("weather.api.base")
            if (!base.isNullOrEmpty()) {
                val b = base.toHttpUrl()
                // Only the scheme, host and port change while the path and query stay, so only the
                // server the request reaches is different.
                builder.scheme(b.scheme).host(b.host).port(b.port)
            }
            // addQueryParameter encodes each pair and appends it after any query already in the
            // url.
            for ((k, v) in params) builder.addQueryParameter(k, v)
            client.newCall(Request.Builder().url(builder.build()).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { callback.onNetworkError() }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // isSuccessful means a 2xx code; any other code goes to onServerError
                        // without the body being read.
                        if (!it.isSuccessful) {
                            mainHandler.post { callback.onServerError() }
                            return
                        }
                        try {
                            // The body is read here on the OkHttp thread. An IOException while
                            // reading it is reported as a network error through onFailure.
                            val json = it.body?.string()
                            mainHandler.post { callback.onSuccess(json) }
                        } catch (e: IOException) {
                            onFailure(call, e)
                        }
                    }
                }
            })
        }
    }
}
