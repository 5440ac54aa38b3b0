package app.network

import app.util.DebugLogKt.debug
import okhttp3.Interceptor
import okhttp3.Response

/** Passes each call on and logs its method, URL and response code. */
object ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        debug("ApiInterceptor", "${request.method} ${request.url} -> ${response.code}")
        return response
    }
}
