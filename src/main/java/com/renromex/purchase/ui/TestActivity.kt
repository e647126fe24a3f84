/*
 * Debug screen whose buttons animate a label, open a private chat with a typed phone number,
 * launch an Alipay mini-program page with typed sign parameters, and switch the stored token or
 * server address. Both switching paths write to shared preferences through SPUtils. They then show
 * a progress dialog, block the main thread for one second, finish every activity and end the
 * process.
 */
package com.renromex.purchase.ui

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.nordatec.view.dialog.DialogUtil
import com.renromex.purchase.R
import com.util.ActivityUtils
import com.util.RegexUtils
import com.util.SPUtils
import com.util.constant.SpKeys
import com.util.toast.ToastUtils

import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation

import java.net.URLEncoder

class TestActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        findViewById<TextView>(R.id.testAnim).setOnClickListener {
            testAnim()
        }

        findViewById<TextView>(R.id.change_token_tv).setOnClickListener {
            changeToken()
        }

        findViewById<TextView>(R.id.change_server_tv).setOnClickListener {
            changeServerUrl()
        }

        findViewById<TextView>(R.id.im_tv).setOnClickListener {
            startTalk()
        }

        findViewById<TextView>(R.id.pay_tv).setOnClickListener {
            val params = findViewById<EditText>(R.id.zfb_et).text.toString()
            // The typed text is URL-encoded here into the page query, and the whole page is then
            // encoded again as a parameter below, so the text arrives double-encoded.
            val page = "pages/confirm/index/index?signParams=" + URLEncoder.encode(params,"utf-8")

            val schemaRedirectUri = "pay://goods:8888/PayResult"
            val schemaStr =
                "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&appClearTop=false&startMultApp=YES" +
                        "&thirdPartSchema=" + URLEncoder.encode(schemaRedirectUri,"utf-8") + "&page=" +
                        URLEncoder.encode(page,"utf-8")

            // startActivity throws ActivityNotFoundException when no installed app handles the
            // alipays scheme.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemaStr))
            startActivity(intent)
        }
    }

    private fun startTalk() {
        val phone = findViewById<EditText>(R.id.phone_et).text.toString().trim()
        // Only a number passing the simple mobile check opens a chat, using the trimmed number as
        // the private conversation's target id; otherwise the tap does nothing.
        if (RegexUtils.isMobileSimple(phone)) {
            RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.PRIVATE, phone)
        }
    }

    private fun testAnim() {
        //缩放动画
        //参数说明
        //fromX :动画起始时 X坐标上的伸缩尺寸
        //toX :动画结束时 X坐标上的伸缩尺寸
        //fromY :动画起始时Y坐标上的伸缩尺寸
        //toY :动画结束时Y坐标上的伸缩尺寸
        //pivotX，pivotY为缩放中心点的坐标
        val animation = ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
            findViewById<TextView>(R.id.testAnim).pivotX, findViewById<TextView>(R.id.testAnim).pivotY
        )
        animation.duration = 500  //动画持续时间为500毫秒
        // With RESTART, the 500 ms shrink from 1.0 to 0.8 runs 11 times (the first pass plus 10
        // repeats), and each pass snaps back to full size.
        animation.repeatCount = 10 //设置动画重复的次数
        animation.repeatMode = Animation.RESTART
        animation.startNow() //让动画马上开始

        val red = Color.parseColor("#ff0000")
        val green = Color.parseColor("#00ff00")
        val blue = Color.parseColor("#00ffff")

        //背景颜色变换动画
        val colorAnim = ObjectAnimator.ofInt(findViewById<TextView>(R.id.testAnim), "backgroundColor", red, green, blue)
        colorAnim.setDuration(500)
        colorAnim.setEvaluator(ArgbEvaluator())
        colorAnim.start()
    }

    private fun changeToken() {
        val token = findViewById<EditText>(R.id.token_et).text.toString()
        // An empty token field makes the tap do nothing; otherwise the token is saved before the
        // server choice is read.
        if (!TextUtils.isEmpty(token)) {
            SPUtils.getInstance().put(SpKeys.TOKEN,token)

            val checkId = findViewById<RadioGroup>(R.id.server_rg).checkedRadioButtonId
            // checkedRadioButtonId is -1 when nothing is checked, so a positive id means a choice;
            // with none, the new token is kept and only this screen closes.
            if (checkId > 0) {
                // Develop and test map to the same test host, and any other checked id gives null,
                // which leaves the stored address unchanged.
                val url = when(checkId) {
                    R.id.develop_rb -> "https://test-api.example"
                    R.id.release_rb -> "https://api.example"
                    R.id.test_rb -> "https://test-api.example"
                    else -> null
                }
                if (url != null) {
                    SPUtils.getInstance().put(SpKeys.SERVER_URL,url)
                }
                // 显示进度后结束所有页面并退出进程
                DialogUtil.showProgressDialog(this,"")
                try {
                    // Blocks the calling UI thread for 1000 ms before teardown; an interrupt is
                    // only printed and teardown continues.
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                DialogUtil.dismissProgressDialog()
                ActivityUtils.finishAllActivities()
                // Ends the whole process with status 0 right after the activities are asked to
                // finish.
                System.exit(0)
            } else {
                finish()
            }
        }
    }

    /**
     * Unlike changeToken, once any server button is checked this path removes the saved token and
     * exits, so the next start has no stored token.
     */
    private fun changeServerUrl() {
        val checkId = findViewById<RadioGroup>(R.id.server_rg).checkedRadioButtonId
        if (checkId > 0) {
            val url = when(checkId) {
                R.id.develop_rb -> "https://test-api.example"
                R.id.release_rb -> "https://api.example"
                R.id.test_rb -> "https://test-api.example"
                else -> null
            }
            if (url != null) {
                SPUtils.getInstance().put(SpKeys.SERVER_URL,url)
            }
        } else {
            // Without a selection it only shows a hint and returns, leaving both token and server
            // untouched.
            ToastUtils.show("先在顶部选择服务器环境")
            return
        }
        // 清除登录凭证，显示进度后结束所有页面并退出进程
        SPUtils.getInstance().remove(SpKeys.TOKEN)
        DialogUtil.showProgressDialog(this,"")
        try {
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        DialogUtil.dismissProgressDialog()
        ActivityUtils.finishAllActivities()
        System.exit(0)
    }
}
