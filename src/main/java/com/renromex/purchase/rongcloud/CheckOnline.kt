package com.renromex.purchase.rongcloud

import androidx.annotation.Keep
import com.data.RequestConst
import java.security.MessageDigest
import java.util.Random
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CheckOnline {
    private var mRetrofit: Retrofit
    private var mHttpClient: OkHttpClient? = null

    /**
     * initHttpClient must run first: initRetrofit reads mHttpClient with !! and would throw if it
     * were still null.
     */
    init {
        initHttpClient()
        mRetrofit = initRetrofit()
    }

    private fun initRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api-cn.ronghub.com/")
            .client(mHttpClient!!)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun initHttpClient() {
        mHttpClient = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 校验设备是否上线, 返回是否属实以及设备是否在线
     */
    suspend fun isOnline(id: String): Response<OnlineStatus> {
        val nonce: String = getRandomString(16)
        val timeStamp: Long = System.currentTimeMillis()
        // The key here and the secret in shaEncode test the same host string, so both always come
        // from one environment.
        val appKey = if (RequestConst.HOST == "https://api.shop.example/") {
            "YOUR_RONGCLOUD_APP_KEY_PROD"
        } else {
            "YOUR_RONGCLOUD_APP_KEY_TEST"
        }
        val timestamp = timeStamp.toString()
        // The timestamp sent is the same millisecond value that was hashed; the signature only
        // matches while both stay identical.
        val signature = shaEncode(nonce, timeStamp)


        return mRetrofit.create(CheckOnlineService::class.java).isOnLine(
            appKey, nonce, timestamp, signature, id
        )
    }

    /**
     * Each character comes from 62 letters and digits; a len of zero or less gives an empty
     * string.
     */
    private fun getRandomString(len:Int):String{
        val random: Random = Random()
        val s_string = StringBuffer()
        val s_chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        if (len > 0) {
            for (i in 0 until len) {
                s_string.append(s_chars[random.nextInt(s_chars.length)])
            }
        }
        return s_string.toString()
    }

    //签名
    private fun shaEncode(nonce: String, timeStamp: Long): String {
        var encode = ""
        try {
            var signSource = if (RequestConst.HOST == "https://api.shop.example/") {
                "YOUR_RONGCLOUD_APP_SECRET_PROD"
            } else {
                "YOUR_RONGCLOUD_APP_SECRET_TEST"
            }
            // The signed text is secret, nonce and timestamp joined in that order: nonce "ab12"
            // with time 1234 appends "ab121234".
            signSource += nonce
            signSource += timeStamp
            val digest = MessageDigest.getInstance("SHA")
            digest.update(signSource.toByteArray(charset("UTF-8")))
            val messageDigest: ByteArray = digest.digest()
            // Create Hex String
            val hexString = StringBuffer()
            // 字节数组转换为 十六进制 数
            var i = 0
            while (i < messageDigest.size) {
                // Masking with 0xFF keeps bytes non-negative; 0x0A gives "a", padded to "0a", so
                // each byte yields exactly two digits.
                var shaHex = Integer.toHexString(messageDigest[i].toInt() and 0xFF)
                if (shaHex.length < 2) {
                    hexString.append(0)
                }
                hexString.append(shaHex)
                i++
            }
            encode = hexString.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encode
    }
}
