package com.renromex.purchase

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import com.solrolix.ChooseImageActivity
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.ChooseImageUitls
import org.junit.Assert.assertEquals
import java.io.File
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import com.renromex.purchase.ui.login.PrivateAgreementDialog
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * Runs the app under Robolectric against the stand-in server, which is started once for the whole
 * run (its URL is kept in a system property, so every sandbox points at the same server).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-hdpi", application = TestPurchaseApplication::class)
abstract class AppTestBase {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Lets the main looper run what the test left queued (EventBus's main-thread poster stays
     * marked busy for the rest of the run if its message is dropped when the looper is reset).
     */
    @After
    fun settle() {
        val until = System.currentTimeMillis() + 300
        waitUntil { System.currentTimeMillis() > until }
    }

    /** Idles the main looper until [cond] holds; network work runs on other threads meanwhile. */
    fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast())
            Thread.sleep(20)
        }
    }

    /** Runs [block] off the main thread, as the app's own database reads run. */
    fun <T> io(block: () -> T): T {
        var result: Result<T>? = null
        val t = Thread { result = runCatching(block) }
        t.start(); t.join()
        return result!!.getOrThrow()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Starts the app as the launcher does: the manifest's launcher intent. */
    fun launch(): ActivityController<Activity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Follows the next activity [from] started, as the system would. */
    fun <T : Activity> follow(from: Activity, timeoutMs: Long = 10000): T {
        var next: Intent? = null
        waitUntil(timeoutMs) { shadowOf(from).nextStartedActivity.also { next = it } != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Measures and lays out [activity]'s window at the screen's size, as the system does before drawing it. */
    fun layOut(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        layOut(activity.window.decorView, metrics.widthPixels, metrics.heightPixels)
    }

    /** Lays [rv] out with position [pos] scrolled into view, and returns that row. */
    fun row(rv: RecyclerView, pos: Int, width: Int = 1080, height: Int = 20000): View {
        rv.scrollToPosition(pos)
        layOut(rv, width, height)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Taps the add cell of an image grid and hands a small PNG (or an [empty] file) back the way ChooseImageActivity does. */
    fun pickImage(from: Activity, recycler: RecyclerView, empty: Boolean = false) {
        layOut(recycler)
        val add = recycler.findViewHolderForAdapterPosition(recycler.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.id_item_image)
        assertTrue(add.height > 0) // the add cell shows
        add.performClick()
        assertEquals(ChooseImageActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)
        val png = File(app.cacheDir, "picked-${System.nanoTime()}.png")
        if (empty) png.createNewFile()
        else png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ChooseImageUitls.getsChooseImageCallback()!!.selectedImages(mutableListOf(PhoneImageInfo().apply { path = png.path }))
    }

    /**
     * Draws [activity]'s toolbar as the screen does (the test needs native graphics) and checks that its
     * title and its back arrow each have pixels that stand out from the bar's colour enough to read.
     */
    fun assertToolbarReadable(activity: Activity) {
        layOut(activity)
        val bar = activity.findViewById<Toolbar>(R.id.tool_bar)
        val bitmap = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        val background = (bar.background as ColorDrawable).color
        val arrow = (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }
        for (part in listOf(activity.findViewById<View>(R.id.toolbar_title_tv), arrow)) {
            val pixels = IntArray(part.width * part.height)
            bitmap.getPixels(pixels, 0, part.width, part.left, part.top, part.width, part.height)
            assertTrue("${activity.javaClass.simpleName}: $part can't be read",
                pixels.any { ColorUtils.calculateContrast(it, background) >= 3.0 })
        }
    }

    /** The launcher's first-start privacy prompt, agreed to. */
    fun agreePrivacy() {
        (ShadowDialog.getLatestDialog() as? PrivateAgreementDialog)?.takeIf { it.isShowing }?.getAgreeTv()?.performClick()
    }

    /** Logs in from the launcher with phone and password, and returns the MainActivity it opens. */
    fun login(phone: String = PHONE, pwd: String = PWD): MainActivity {
        // granted at an earlier start: the pay screens ask for them when they open
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val login = launch().get()
        agreePrivacy()
        type(login, R.id.phone_et, phone)
        type(login, R.id.pwd_et, pwd)
        val protocol = login.findViewById<TextView>(R.id.protocol_cb)
        if (!protocol.isSelected) protocol.performClick()
        click(login, R.id.login_btn)
        return follow(login)
    }

    companion object {
        const val PHONE = "13800000001"
        const val PWD = "abc123456"

        fun serverUrl(): String = synchronized(System.getProperties()) {
            System.getProperty("stub.server.url")
                ?: StubServer.start(0).baseUrl().also { System.setProperty("stub.server.url", it) }
        }
    }
}

/** Measures and lays out [view] at [width] by [height] pixels, so that a list's rows exist. */
fun layOut(view: View, width: Int = 1080, height: Int = 20000) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}
