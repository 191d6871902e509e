/*
 * Receives one of the three outcomes that HttpRequest posts for each request.
 */
package unnamed

/**
 * 网络请求回调，均在主线程执行
 */
interface HttpCallback {
    fun onSuccess(json: String?)

    // 服务器返回非 2xx
    fun onServerError()

    // 连接失败、超时等
    fun onNetworkError()
}
