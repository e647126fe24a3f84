package com.renromex.purchase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start under Robolectric, its host here (README, "Start"): the stand-in server runs on
 * 127.0.0.1, the app's server setting points at it (TestPurchaseApplication), and the app opens
 * through the manifest's launcher intent. Prints the texts on the screen and saves a screenshot.
 * Not part of the test suite (its name doesn't end in Test); run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestBase() {

    @Test
    fun start() {
        println("Stand-in server: " + serverUrl())
        val activity = launch().get()
        waitUntil { true }
        println("Screen: " + activity.javaClass.name)
        printTexts(activity.window.decorView)
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        if (dialog != null) {
            println("Dialog: " + dialog.javaClass.name)
            printTexts(dialog.window!!.decorView)
        }
        val file = screenshot(activity, dialog?.window?.decorView)
        println("Screenshot: " + file.absolutePath)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun screenshot(activity: Activity, overlay: View?): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (overlay != null) {
            canvas.drawColor(Color.argb(100, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - overlay.width) / 2f, (root.height - overlay.height) / 2f)
            overlay.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screenshots/start.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
