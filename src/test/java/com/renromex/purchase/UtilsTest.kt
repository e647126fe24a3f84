/*
 * Exercises the shared helpers directly, without going through a screen. It checks number
 * formatting under a comma-decimal locale, width-based picture scaling with GlideKeepTransform,
 * uri2File's null results when no provider or no rows answer, and BaseRecycleAdapter's first
 * update after an empty layout.
 */
package com.renromex.purchase

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.common.BaseRecycleAdapter
import com.solrolix.ChooseImageTest
import com.util.StringUtils
import com.util.UriUtils
import com.util.glide.GlideKeepTransform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Locale

/** The shared helpers under the screens: number text, picture sizing, content uris, list adapters. */
class UtilsTest : AppTestBase() {

    @Test
    fun formatStrCutsGroupsAndKeepsADotUnderACommaLocale() {
        val locale = Locale.getDefault()
        // Under this locale the decimal separator is a comma, yet the expectations require
        // formatStr to write a dot.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("1234.56", StringUtils.formatStr(2, 1234.567))
            assertEquals("1.2", StringUtils.formatStr(1, 1.25f))
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests running
            // under the German locale.
            Locale.setDefault(locale)
        }
        // With "," passed as the extra argument, the integer part is grouped in threes, so
        // 1234567.891 at two digits gives 1,234,567.89; the sign stays in front.
        assertEquals("1,234,567.89", StringUtils.formatStr(2, 1234567.891, ","))
        assertEquals("-123,456.78", StringUtils.formatStr(2, -123456.789, ","))
        // With zero digits, 1234.96 rounds up to 1,235.
        assertEquals("1,235", StringUtils.formatStr(0, 1234.96, ","))
        assertEquals("7", StringUtils.formatStr(0, 7f))
    }

    @Test
    fun keepTransformScalesToTheWidthAndLeavesTheSourceToGlide() {
        val source = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        // The source bitmap is wrapped as a resource of the app's Glide bitmap pool, the form that
        // transform takes.
        val resource = BitmapResource.obtain(source, Glide.get(app).bitmapPool)!!
        val out = GlideKeepTransform(app).transform(app, resource, 50, 80).get()
        // A 100 by 200 source scaled to width 50 keeps its 1:2 ratio and comes out 50 by 100; the
        // requested height of 80 is not used.
        assertEquals(50 to 100, out.width to out.height)
        assertFalse(source.isRecycled)
    }

    @Test
    fun uriWithoutCursorOrRowsGivesNoFile() {
        // No provider is registered for this authority, so the query has no cursor to read.
        assertNull(UriUtils.uri2File(Uri.parse("content://nothing/1"), MediaStore.Images.Media.DATA))
        // A provider registered under "empty" gives the second case, a query with no rows; both
        // must yield null.
        Robolectric.setupContentProvider(ChooseImageTest.MediaStoreProvider::class.java, "empty")
        assertNull(UriUtils.uri2File(Uri.parse("content://empty/1"), MediaStore.Images.Media.DATA))
    }

    @Test
    fun firstUpdateOfAnEmptyAdapterShowsItsRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = object : BaseRecycleAdapter<String>(activity, null) {
            override fun getLayoutId() = android.R.layout.simple_list_item_1
            override fun convertContentView(itemView: View, item: String?, position: Int) {}
        }
        val rv = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
            this.adapter = adapter
        }
        activity.setContentView(rv)
        // The recycler is laid out while still empty before the first update, which is the case
        // this test covers.
        waitUntil { rv.isLaidOut }
        adapter.update(listOf("a", "b"))
        // Idling once lets the layout pass requested by update run before the children are
        // counted.
        waitUntil { true }
        assertEquals(2, rv.childCount)
    }
}
