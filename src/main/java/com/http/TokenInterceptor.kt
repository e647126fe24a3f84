/*
 * Attaches the stored token to each outgoing request, logs the request and the response while
 * HttpConfig.DEBUG is true, and reacts to two response headers. An expired-token header equal to
 * true clears the stored token and restarts the app at the launcher activity, except for URLs
 * containing general/users/add. A non-empty refresh-token header replaces the stored token, and
 * the request is sent once more carrying it. The token lives in SPUtils, so a value written here
 * is what the next request's getToken call reads.
 */
package com.http

import android.text.TextUtils
import android.util.Log
import com.util.ActivityUtils
import com.util.SPUtils
import com.util.constant.SpKeys
import java.net.URLDecoder
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class TokenInterceptor : Interceptor {
    private val UTF8: Charset = Charset.forName("UTF-8")
    override fun intercept(chain: Interceptor.Chain): Response {
        // If building the header throws, the stored token is emptied and the header is rebuilt
        // from that empty value.
        val request = try {
            chain.request().newBuilder().header(HttpConfig.TOKEN_FLAG, getToken()).build()
        } catch (e: Exception) {
            //cache clear
            SPUtils.getInstance().put(SpKeys.TOKEN, "")
            chain.request().newBuilder().header(HttpConfig.TOKEN_FLAG, getToken()).build()
        }
        printRequest(request)
        val response = chain.proceed(request)
        Log.d("Token", "response.code=" + response.code)
        val refreshToken = response.header(HttpConfig.TOKEN_REFRESH_FLAG)
        Log.d("Token", "refreshToken received=${!refreshToken.isNullOrEmpty()}")
        val tokenExpired = response.header(HttpConfig.TOKEN_EXPIRED_FLAG)
        Log.d("Token", "tokenExpired=$tokenExpired")
        // toBoolean is true only for the text true in any letter case, so values such as 1 or yes
        // leave the session alone.
        if (!TextUtils.isEmpty(tokenExpired) && tokenExpired.toBoolean()) {
            val url = request.url.toString()
            if (!url.contains("general/users/add")) {
                SPUtils.getInstance().put(SpKeys.TOKEN, "")
                //Token expires, jump to login operation
                ActivityUtils.finishAllActivities()
                ActivityUtils.startActivity(ActivityUtils.getLauncherActivity())
            }
        }
        // request again with the refreshed token
        return if (!TextUtils.isEmpty(refreshToken)) {
            // The first response is closed because only the retry's response is returned; the
            // retry is built from chain.request() rather than request, and addHeader appends the
            // refreshed token.
            response.close()
            SPUtils.getInstance().put(SpKeys.TOKEN, refreshToken!!)
            val newRequest = chain.request().newBuilder().addHeader(HttpConfig.TOKEN_FLAG, refreshToken).build()
            // The retried response's headers are not checked again, so at most one retry happens
            // per call.
            printResponse(chain.proceed(newRequest))
        } else {
            printResponse(response)
        }
    }

    private fun printRequest(request: Request) {
        if (HttpConfig.DEBUG) {
            val headers = request.headers
            val requestBody = request.body
            val method = request.method
            val subtype: String?
            Log.e(HttpConfig.TAG, "======================request start======================")
            Log.e(HttpConfig.TAG, "method : $method")
            if ("POST" == method) {
                printFromBody(requestBody)
            }
            Log.e(HttpConfig.TAG, "url : " + request.url)
            Log.e(HttpConfig.TAG, "headers :" + redactHeaders(headers.toMultimap()))
            // toString on a null content type gives the text null rather than a null value.
            subtype = if (requestBody != null) requestBody.contentType().toString() else null
            Log.e(HttpConfig.TAG, "contentType : $subtype")
            Log.e(HttpConfig.TAG, "======================request end======================")
        }
    }

    /**
     * Replaces every value of the token header, matched ignoring case, with a single mask, so the
     * headers line never prints the token.
     */
    private fun redactHeaders(headers: Map<String, List<String>>): Map<String, List<String>> {
        return headers.mapValues { (name, values) ->
            if (name.equals(HttpConfig.TOKEN_FLAG, ignoreCase = true)) listOf("***") else values
        }
    }

    /**
     * Print request parameter
     *
     * @param body
     */
    private fun printFromBody(body: RequestBody?) {
        if (body != null) {
            val stringBuilder = StringBuilder()
            if (body is FormBody) {
                val formBody: FormBody = body
                val size = formBody.size
                if (size > 0) {
                    // Two fields a=1 and b=2 give a=1&b=2&, and the trailing ampersand is removed
                    // below to leave a=1&b=2.
                    for (i in 0 until size) {
                        stringBuilder.append(formBody.encodedName(i) + "=" + formBody.encodedValue(i) + "&")
                    }
                }
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                }
                // The encoded pairs are URL-decoded so that the log shows readable text.
                Log.e(HttpConfig.TAG, "RequestParams : " + URLDecoder.decode(stringBuilder.toString(), UTF8.name()))
            } else {
                // Non-form bodies are copied into an okio Buffer and read as UTF-8 whatever their
                // declared charset.
                val requestBuffer = Buffer()
                body.writeTo(requestBuffer)
                Log.e(HttpConfig.TAG, "RequestParams : " + requestBuffer.readUtf8())
            }
        }
    }

    /**
     * Print response data for debugging
     *
     * @param response
     * @return
     */
    private fun printResponse(response: Response): Response {
        val msg: String
        if (HttpConfig.DEBUG) {
            Log.e(HttpConfig.TAG, "======================response start======================")
            val responseBody = response.body
            val source = responseBody!!.source()
            // Buffers the whole body; reading a clone of the buffer below leaves the original
            // bytes for the caller.
            source.request(Long.MAX_VALUE)
            val responseBuffer = source.buffer
            var charset: Charset = UTF8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                try {
                    // UTF-8 is used when the content type names no charset, and it is kept when
                    // the named charset is unsupported.
                    charset = contentType.charset(UTF8)!!
                } catch (e: UnsupportedCharsetException) {
                    e.printStackTrace()
                }
            }
            msg = responseBuffer.clone().readString(charset)
            Log.e(HttpConfig.TAG, "url : " + response.request.url)
            Log.e(HttpConfig.TAG, "contentType : $contentType")
            Log.e(HttpConfig.TAG, "content : $msg")
            Log.e(HttpConfig.TAG, "======================response end======================")
        }
        return response
    }

    /**
     * Get user token
     *
     * @return
     */
    private fun getToken(): String {
        // A missing token becomes an empty string, so the header is always set to a non-null
        // value.
        return SPUtils.getInstance().getString(SpKeys.TOKEN) ?: ""
    }
}
