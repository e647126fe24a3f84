/*
 * Walks the login flows end to end under Robolectric: password and SMS login, the field checks on
 * login, registration and forgotten password, the agreement links and the first-start privacy
 * prompt. Each form test types values one field at a time and checks the toast after each button
 * press, so a list's order is the order the screen checks its fields. Success is proven through
 * the next started activity, the stored token, password and company id, the user row in
 * AppDatabase and the IM connection state. Registration picks a licence picture through
 * ChooseImageActivity, which reads the Gallery provider, then downloads the uploaded file and
 * compares its bytes.
 */
package com.renromex.purchase.ui.login

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.renladex.RetrofitManage
import com.renromex.database.AppDatabase
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.layOut
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.ui.OaWebActivity
import com.renromex.purchase.ui.login.fragment.LoginViewModel
import com.solrolix.ChooseImageActivity
import com.solrolix.ImageBundleKeys
import com.util.SPUtils
import com.util.constant.SpKeys
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

class LoginTest : AppTestBase() {

    @Test
    fun launcherOpensLoginAndPasswordLoginOpensMain() {
        val main = login()
        assertTrue(main is MainActivity)
        assertTrue(SPUtils.getInstance().getString(SpKeys.TOKEN)!!.isNotEmpty())
        assertEquals(PHONE, io { AppDatabase.instance().userDao().getAll()[0].mobile })
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().currentConnectionStatus)
    }

    @Test
    fun passwordLoginChecksFieldsAndShowsServerRefusal() {
        val login = launch().get()
        agreePrivacy()
        // With a short phone the phone check fails first; with a valid phone a 5-character
        // password fails the 6 to 16 rule; with both valid the unticked protocol is the remaining
        // refusal.
        for ((phone, pwd, toast) in listOf(
            Triple("12345", PWD, R.string.please_input_phone),
            Triple(PHONE, "12345", R.string.please_input_pwe_by_rule_6_16),
            Triple(PHONE, PWD, R.string.register_protocol_agree)
        )) {
            type(login, R.id.phone_et, phone)
            type(login, R.id.pwd_et, pwd)
            click(login, R.id.login_btn)
            assertEquals(str(toast), lastToast())
        }
        click(login, R.id.protocol_cb)
        type(login, R.id.pwd_et, "wrong123")
        click(login, R.id.login_btn)
        waitUntil { lastToast() == "Wrong phone number or password" }
        assertNull(shadowOf(login).nextStartedActivity)
        // A refused login leaves the token as an empty string.
        assertEquals("", SPUtils.getInstance().getString(SpKeys.TOKEN))
    }

    @Test
    fun smsCodeFromServerLogsIn() {
        val login = launch().get()
        agreePrivacy()
        click(login, R.id.code_rb)
        type(login, R.id.phone_et, "13800000002")
        // The SMS code is read from standard output, which is redirected only while the code is
        // requested; finally restores it even if the wait or the match fails.
        val out = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(out, true))
        val code = try {
            click(login, R.id.code_tv)
            waitUntil { !login.findViewById<TextView>(R.id.code_tv).isEnabled }
            // If no line matches, the !! throws and the test fails.
            Regex("SMS code for 13800000002: (\\d{6})").find(out.toString())!!.groupValues[1]
        } finally {
            System.setOut(stdout)
        }
        click(login, R.id.protocol_cb)
        // A 2-digit code is refused before any login request.
        type(login, R.id.code_et, "12")
        click(login, R.id.login_btn)
        assertEquals(str(R.string.please_input_code), lastToast())
        type(login, R.id.code_et, code)
        click(login, R.id.login_btn)
        assertTrue(follow<Activity>(login) is MainActivity)
        assertEquals("13800000002", io { AppDatabase.instance().userDao().getAll()[0].mobile })
        // An SMS login stores no password: PWD stays empty.
        assertEquals("", SPUtils.getInstance().getString(SpKeys.PWD))
    }

    @Test
    fun refusedUserInfoEndsTheLoginWithFalse() {
        val vm = LoginViewModel(app)
        vm.getUser() // no session: the server refuses the user info
        waitUntil { vm.loginResult.value != null }
        assertEquals(false, vm.loginResult.value)
    }

    /** Picks the gallery's one picture, [picture], as the licence. */
    private fun pickLicence(register: Activity, gallery: Gallery, picture: File) {
        // The provider's single row points at this file, so the picker's only picture is the
        // chosen one.
        gallery.path = picture.path
        click(register, R.id.license_tv)
        val chooser = follow<Activity>(register)
        assertTrue(chooser is ChooseImageActivity)
        assertEquals(1, chooser.intent.getIntExtra(ImageBundleKeys.LITMIT_SELECT, 0))
        val grid = chooser.findViewById<RecyclerView>(R.id.image_grid)
        // Two cells: the camera cell at position 0 and the picture at position 1.
        waitUntil { grid.adapter!!.itemCount == 2 }
        // Layout is needed so a view holder exists for position 1.
        layOut(grid, 1080, 1920)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.image_view).performClick()
        // With a limit of one picture, a single tap finishes the chooser.
        assertTrue(chooser.isFinishing)
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.delete_image).visibility)
    }

    @Test
    fun registerCompanyWithLicenceThenLogIn() {
        val login = launch().get()
        agreePrivacy()
        click(login, R.id.register_btn)
        val register = follow<Activity>(login)
        // Always 8 random digits after 137, an 11-digit phone such as 13712345678, so the company
        // user is fresh on each run.
        val phone = "137" + (10000000..99999999).random()
        val pwd = "Lan!2026" // any 6 to 16 characters
        // Each row fills one more field and expects the next missing check; the phone row expects
        // the password toast because the password is still empty.
        for ((id, value, toast) in listOf(
            Triple(R.id.company_et, "", R.string.please_input_company_name),
            Triple(R.id.company_et, "Hengda Building Supplies Co., Ltd.", R.string.please_input_company_user_name),
            Triple(R.id.user_et, "Tester", R.string.please_input_company_user_phone),
            Triple(R.id.phone_et, phone, R.string.please_input_pwe_by_rule_6_16),
            Triple(R.id.pwd_et, pwd, R.string.please_input_pwe_by_rule_6_16),
            Triple(R.id.re_pwd_et, "abc654321", R.string.pwd_not_fit),
            Triple(R.id.re_pwd_et, pwd, R.string.please_upload_business_license)
        )) {
            type(register, id, value)
            click(register, R.id.register_btn)
            assertEquals(str(toast), lastToast())
        }
        assertEquals("The password must have 6 to 16 characters", str(R.string.please_input_pwe_by_rule_6_16))
        // The gallery holds one picture; the picker lists it after its camera cell.
        val pictures = (1..2).map { n ->
            File(app.cacheDir, "licence$n.png").apply { outputStream().use { Bitmap.createBitmap(8 * n, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        val gallery = Robolectric.buildContentProvider(Gallery::class.java).create("media").get()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        pickLicence(register, gallery, pictures[0])
        click(register, R.id.register_btn)
        // The first attempt reuses an existing company name, so the server refuses it.
        waitUntil { lastToast() == "This company is already registered" }

        // another picture and a new company name: the second picture is the one sent
        click(register, R.id.delete_image)
        pickLicence(register, gallery, pictures[1])
        type(register, R.id.company_et, "Test Co $phone")
        click(register, R.id.register_btn)
        // A login_btn appears on the register screen only after registration succeeds.
        waitUntil { register.findViewById<View>(R.id.login_btn) != null }
        click(register, R.id.login_btn)
        assertTrue(follow<Activity>(register) is LoginActivity)
        assertTrue(register.isFinishing)
        assertTrue(login(phone, pwd) is MainActivity)
        assertEquals(phone, io { AppDatabase.instance().userDao().getAll()[0].mobile })
        val licence = io { runBlocking { RetrofitManage.getService(GeneralService::class.java).getCompany().body()!!.body.path } }
        // The company record's path is a JSON string whose pictureAddress field holds the uploaded
        // licence's URL.
        val url = JSON.parseObject(licence).getString("pictureAddress")
        val sent = io { OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() } }
        assertTrue(sent.contentEquals(pictures[1].readBytes()))
    }

    @Test
    fun forgottenPasswordChecksInOrder() {
        val login = launch().get()
        agreePrivacy()
        click(login, R.id.forget_tv)
        val forget = follow<Activity>(login)
        // Forgotten-password checks run phone, code, password, confirmation, then match.
        for ((id, value, toast) in listOf(
            Triple(R.id.phone_et, "12", R.string.please_input_phone),
            Triple(R.id.phone_et, PHONE, R.string.please_input_code),
            Triple(R.id.code_et, "1234", R.string.please_input_pwd),
            Triple(R.id.pwd_et, PWD, R.string.please_confirm_pwd),
            Triple(R.id.repwd_et, "abc654321", R.string.pwd_not_fit)
        )) {
            type(forget, id, value)
            click(forget, R.id.sure_btn)
            assertEquals(str(toast), lastToast())
        }
        click(forget, R.id.code_tv)
        // Requesting a code disables the code button.
        assertFalse(forget.findViewById<View>(R.id.code_tv).isEnabled)
    }

    @Test
    fun agreementLinksOpenWebPages() {
        val login = launch().get()
        agreePrivacy()
        val protocol = login.findViewById<TextView>(R.id.protocol_cb)
        val spans = (protocol.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        for ((span, page) in spans.zip(listOf(
            "https://oa.purchase.example/#/userForget" to R.string.register_protocol,
            "https://www.purchase.example/view/conceal.html" to R.string.private_protocol
        ))) {
            span.onClick(protocol)
            val web = follow<Activity>(login)
            assertTrue(web is OaWebActivity)
            assertEquals(str(page.second), text(web, R.id.toolbar_title_tv))
            assertEquals(page.first, shadowOf(web.findViewById<WebView>(R.id.oa_web_view)).lastLoadedUrl)
        }
        // zip stops at the shorter list, so this count ensures neither link was skipped.
        assertEquals(2, spans.size)
    }

    @Test
    fun firstStartPromptCancelClosesAgreeStores() {
        val first = launch().get()
        val dialog = ShadowDialog.getLatestDialog() as PrivateAgreementDialog
        dialog.getCancelTv().performClick()
        assertTrue(first.isFinishing)
        // Cancel leaves IS_FIRST at 1 (the default is also 1), so the prompt appears again on the
        // next launch.
        assertEquals(1, SPUtils.getInstance().getInt(SpKeys.IS_FIRST, 1))

        val second = launch().get()
        val again = ShadowDialog.getLatestDialog() as PrivateAgreementDialog
        assertTrue(again !== dialog && again.isShowing)
        again.getAgreeTv().performClick()
        assertFalse(again.isShowing || second.isFinishing)
        // Agreeing stores 0, and the third launch shows no new dialog, so the latest is still
        // again.
        assertEquals(0, SPUtils.getInstance().getInt(SpKeys.IS_FIRST, 1))

        launch()
        assertTrue(ShadowDialog.getLatestDialog() === again)
    }

    /** The device's media store, holding one picture at [path]. */
    class Gallery : ContentProvider() {
        var path = ""
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf(path, 1L, "Camera", 8, 8)) }
        /**
         * Read-only: inserts return null and deletes and updates change 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
