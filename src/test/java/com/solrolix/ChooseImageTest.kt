/*
 * Robolectric tests that back the media store with a fake content provider holding four small JPEG
 * files in two albums, then drive the image picker, its detail pager, the refund form's picture
 * list, the full-screen photo view and a few helpers by clicking real views. The @Before method
 * writes the files and inserts one row per file with falling DATE_ADDED, so the provider returns
 * them in the same order as the images list. Each later screen is reached with follow on the
 * screen that started it. Every cell lookup goes through cell, which lays the list out first so
 * that view holders exist.
 */
package com.solrolix

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renromex.database.bean.Goods
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.layOut
import com.renromex.purchase.ui.goods.GoodsDetailActivity
import com.renromex.purchase.ui.goods.fragment.GoodsDetailViewModel
import com.renromex.purchase.ui.login.RegisterActivity
import com.renromex.purchase.ui.my.order.RefundAfterSaleApplyActivity
import com.youth.banner.Banner
import androidx.lifecycle.ViewModelProvider
import com.nordatec.view.dialog.DialogUtil
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.ChooseImageCallback
import com.solrolix.util.ChooseImageUitls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.util.FileSizeUtil
import java.io.File
import java.util.Locale
import org.robolectric.shadows.ShadowDialog

/** Picking images from the device's media store, the picked images in a form, full-screen view. */
class ChooseImageTest : AppTestBase() {

    /** The device's media store: the rows inserted, newest first. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * Rows stay in insertion order here; query sorts a copy each time it runs.
         */
        private val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        /**
         * The uri, selection, arguments and sort order are ignored; every row is returned, with
         * only the requested columns, and a column the row lacks comes back as null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                // With DATE_ADDED values 1000, 999, 998 and 997, the cursor yields c1, c2, s1, s2.
                rows.sortedByDescending { it.getAsLong(MediaStore.Images.Media.DATE_ADDED) }
                    .forEach { row -> addRow(projection!!.map { row.get(it) }) }
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(values!!)
            // The id is the row count after the add, so the first picture gets id 1 and the fourth
            // gets id 4.
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    // newest first: c1, c2 in the album Camera, s1, s2 in the album Screenshots
    private val images = mutableListOf<String>()

    @Before
    fun deviceWithPictures() {
        // Granting storage and camera up front lets the picker load without a permission prompt;
        // pickerAsksOnceForStorageAndLoadsWhenGranted denies them again to test the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Registering under MediaStore.AUTHORITY sends the app's media queries, and the inserts
        // below, to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        listOf("Camera" to "c1", "Camera" to "c2", "Screenshots" to "s1", "Screenshots" to "s2").forEachIndexed { i, (album, name) ->
            val file = File(app.filesDir, "DCIM/$album/$name.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
            // images gets the paths in the order the provider will return them.
            images.add(file.path)
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, file.path)
                // The album name's length serves as a distinct bucket id: 6 for Camera and 11 for
                // Screenshots, so the rows form two albums.
                put(MediaStore.Images.Media.BUCKET_ID, album.length.toLong())
                put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album)
                put(MediaStore.Images.Media.WIDTH, 800)
                put(MediaStore.Images.Media.HEIGHT, 600)
                // i runs from 0 to 3, so c1 gets 1000 and is the newest.
                put(MediaStore.Images.Media.DATE_ADDED, 1000L - i)
            })
        }
    }

    @Test
    fun pickImagesByFolderWithLimitAndDetailPager() {
        login()
        val form = openApplyForm()
        val picker = openPicker(form, 0)
        val grid = picker.findViewById<RecyclerView>(R.id.image_grid)
        assertEquals(5, grid.adapter!!.itemCount) // the camera cell and four pictures

        // Tapping the title opens the album list.
        click(picker, R.id.choose_image_title_tv)
        val folders = picker.findViewById<ListView>(R.id.folder_list)
        // Position 2 narrows the grid to Screenshots and position 0 shows all five cells again.
        assertEquals(3, folders.adapter.count)
        folders.performItemClick(null, 2, 2)
        assertEquals("Screenshots", text(picker, R.id.choose_image_title_tv))
        // The two screenshots alone, with no camera cell in this album.
        assertEquals(2, grid.adapter!!.itemCount)
        folders.performItemClick(null, 0, 0)
        assertEquals(5, grid.adapter!!.itemCount)

        (1..3).forEach { cell(grid, it).findViewById<View>(R.id.selected_view).performClick() }
        // Cells 1 to 3 are c1, c2 and s1, because cell 0 is the camera, so the title reads three
        // of three.
        assertEquals(str(R.string.choose_img_sure) + str(R.string.selected_image_num, 3, 3), text(picker, R.id.choose_image_title_num_tv))
        cell(grid, 4).findViewById<View>(R.id.selected_view).performClick()
        // The fourth pick, s2, is refused and the toast names the limit of 3.
        assertEquals(str(R.string.selected_image_warning, 3), lastToast())

        // the detail pager: c1 is dropped, s2 is taken instead
        cell(grid, 1).findViewById<View>(R.id.image_view).performClick()
        // The detail pager opens on c1, which is selected.
        val detail: ChooseImageDetailActivity = follow(picker)
        val check = detail.findViewById<View>(R.id.photo_detail_check_btn)
        assertTrue(check.isSelected)
        check.performClick()
        // Page 3 of the four pictures is s2, which is not selected, so the check mark clears.
        detail.findViewById<ViewPager>(R.id.photo_detail_view_pager).currentItem = 3
        assertFalse(check.isSelected)
        check.performClick()
        click(detail, R.id.photo_detail_back_btn)
        // Robolectric does not deliver activity results by itself, so the detail's result is
        // handed to the picker here.
        shadowOf(picker).receiveResult(detail.intent, Activity.RESULT_OK, null)

        click(picker, R.id.choose_image_fab)
        assertTrue(picker.isFinishing)
        // drop(1) gives c2, s1 and s2.
        assertEquals(images.drop(1), formPaths(form))
    }

    @Test
    fun formAddsUpToLimitDeletesAndOpensOne() {
        login()
        val form = openApplyForm()
        val picker = openPicker(form, 0)
        val grid = picker.findViewById<RecyclerView>(R.id.image_grid)
        (1..2).forEach { cell(grid, it).findViewById<View>(R.id.selected_view).performClick() }
        click(picker, R.id.choose_image_fab)
        val rv = form.findViewById<RecyclerView>(R.id.img_recycler)
        // two pictures and the add cell
        assertEquals(3, rv.adapter!!.itemCount) // two pictures and the add cell
        (0 until 3).forEach { assertTrue(cell(rv, it).findViewById<View>(R.id.id_item_image).height > 0) } // each shows

        // one place is left: the picker takes a single picture and returns at once
        val single = openPicker(form, 2)
        // One place is left because two of the three are taken.
        assertEquals(1, single.intent.getIntExtra(ImageBundleKeys.LITMIT_SELECT, 0))
        // Cell 3 is s1.
        cell(single.findViewById(R.id.image_grid), 3).findViewById<View>(R.id.image_view).performClick()
        assertTrue(single.isFinishing)
        // take(3) gives c1, c2 and s1.
        assertEquals(images.take(3), formPaths(form))
        assertEquals(3, rv.adapter!!.itemCount) // full: no add cell

        // Deleting c1 leaves c2 and s1, so one place is free again.
        cell(rv, 0).findViewById<View>(R.id.delete_image).performClick()
        assertEquals(images.subList(1, 3), formPaths(form))
        assertEquals(View.GONE, cell(rv, 2).findViewById<View>(R.id.delete_image).visibility) // the add cell is back
        cell(rv, 1).findViewById<View>(R.id.id_item_image).performClick()
        val photo: PhotoViewActivity = follow(form)
        assertEquals(images.subList(1, 3), photo.intent.getStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY))
        // The photo view opens on the tapped picture, index 1 of the two.
        assertEquals(1, photo.findViewById<ViewPager>(R.id.photo_view_pager).currentItem)
    }

    @Test
    fun photoViewOpensFromRegisterLicenseAndGoodsBanner() {
        val login = launch().get()
        // The privacy agreement must be accepted before the register button leads on.
        agreePrivacy()
        click(login, R.id.register_btn)
        val register: RegisterActivity = follow(login)
        click(register, R.id.license_iv)
        val picker: ChooseImageActivity = follow(register)
        // Loading is asynchronous, so the test waits for the camera cell and four pictures.
        waitUntil { picker.findViewById<RecyclerView>(R.id.image_grid).adapter!!.itemCount == 5 }
        cell(picker.findViewById(R.id.image_grid), 1).findViewById<View>(R.id.image_view).performClick()
        assertTrue(picker.isFinishing)
        // A visible delete button means the license image now holds the picked picture, c1.
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.delete_image).visibility)
        click(register, R.id.license_iv)
        val license: PhotoViewActivity = follow(register)
        assertEquals(arrayListOf(images[0]), license.intent.getStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY))

        login()
        // The goods detail is loaded for goods id 1.
        val goods = start(GoodsDetailActivity::class.java, Intent().putExtra("goods_id", 1))
        val model = ViewModelProvider(goods.supportFragmentManager.findFragmentById(R.id.container)!!)
            .get(GoodsDetailViewModel::class.java)
        // The banner fills only after the view model's detail arrives.
        waitUntil { model.goodsDetail.value != null }
        val pager = goods.findViewById<Banner<*, *>>(R.id.banner_view).viewPager2
        // The first child of ViewPager2 is its inner RecyclerView; the banner's current page is
        // tapped.
        cell(pager.getChildAt(0) as RecyclerView, pager.currentItem).performClick()
        val banner: PhotoViewActivity = follow(goods)
        assertTrue(banner.intent.getStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY)!!.isNotEmpty())
        assertEquals(0, banner.findViewById<ViewPager>(R.id.photo_view_pager).currentItem)
    }

    /** The refund form as the after-sale chooser opens it for an order of shop 2. */
    @Test
    fun photoSizeInAUnitReadsBackUnderACommaLocale() {
        // The default locale is saved so that the finally block can restore it for later tests.
        val locale = Locale.getDefault()
        // The German locale writes decimals with a comma, as in 0,98.
        Locale.setDefault(Locale.GERMANY)
        try {
            val photo = File(app.filesDir, "photo.jpg").apply { writeBytes(ByteArray(1000)) }
            // 1000 bytes divided by 1024 is 0.9765625, shown to two places as 0.98; a delta of 0.0
            // requires exactly the double 0.98 even though it was formatted with a comma.
            assertEquals(0.98, FileSizeUtil.getFileOrFilesSize(photo, FileSizeUtil.SIZETYPE_KB), 0.0)
        } finally {
            Locale.setDefault(locale)
        }
    }

    /**
     * The form is started with an order code, status, return type and one goods item.
     */
    private fun openApplyForm(): RefundAfterSaleApplyActivity =
        start(RefundAfterSaleApplyActivity::class.java, Intent().putExtra("order_code", "P100004")
            .putExtra("order_status", 1).putExtra("refund_return_type", 0)
            .putParcelableArrayListExtra("goods_source", arrayListOf(Goods(goodsName = "Wall paint", shopName = "Greenfield Paints"))))

    private fun openPicker(form: Activity, addCell: Int): ChooseImageActivity {
        // addCell is the list position of the add cell, which is 0 on an empty form and 2 after
        // two pictures.
        cell(form.findViewById(R.id.img_recycler), addCell).findViewById<View>(R.id.id_item_image).performClick()
        val picker: ChooseImageActivity = follow(form)
        // The picker's grid must show the camera cell and four pictures before the caller clicks
        // cells.
        waitUntil { picker.findViewById<RecyclerView>(R.id.image_grid).adapter!!.itemCount == 5 }
        return picker
    }

    /** The paths of the form's pictures, as the full-screen view opened from the first one lists them. */
    private fun formPaths(form: Activity): List<String> {
        val first = cell(form.findViewById(R.id.img_recycler), 0)
        // When the first cell has no delete button it is the add cell, so the form holds no
        // pictures.
        if (first.findViewById<View>(R.id.delete_image).visibility != View.VISIBLE) return emptyList()
        first.findViewById<View>(R.id.id_item_image).performClick()
        // Each call starts a photo view from the form as a side effect.
        return follow<PhotoViewActivity>(form).intent.getStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY)!!
    }

    private fun cell(rv: RecyclerView, position: Int): View {
        // A 540 by 2000 layout gives the list room to bind its cells.
        layOut(rv, 540, 2000)
        // This throws when no holder is bound at that position.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun pickerAsksOnceForStorageAndLoadsWhenGranted() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Denying all three makes the picker request them when it starts.
        shadowOf(app).denyPermissions(*perms)
        val picker = start(ChooseImageActivity::class.java)
        val request = shadowOf(picker).lastRequestedPermission
        // Only the permissions the picker actually requested are granted.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // An array of zeros means every result is PackageManager.PERMISSION_GRANTED, which is 0.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        waitUntil { picker.findViewById<RecyclerView>(R.id.image_grid).adapter!!.itemCount == 5 }
    }

    @Test
    fun cropWithoutBitmapKeepsTheCroppersFileAndEmptyDetailOpens() {
        val out = File(app.cacheDir, "crop.jpg")
        var picked: List<String?>? = null
        // The callback records the paths the picker hands back.
        ChooseImageUitls.addChooseSelectCallback(object : ChooseImageCallback {
            override fun selectedImages(imageInfos: List<PhoneImageInfo>) { picked = imageInfos.map { it.path } }
            override fun cancelSelect() {}
        })
        // Crop mode with an output file makes a pick start a cropper instead of returning at once.
        val picker = start(ChooseImageActivity::class.java, Intent().putExtra(ImageBundleKeys.CHOOSE_IMAGE_TYPE, ChooseImageActivity.TYPE_CROP).putExtra("outputFile", out.path))
        val grid = picker.findViewById<RecyclerView>(R.id.image_grid)
        waitUntil { grid.adapter!!.itemCount == 5 }
        // Cell 1 is c1.
        cell(grid, 1).findViewById<View>(R.id.image_view).performClick()
        val crop = shadowOf(picker).nextStartedActivityForResult
        out.writeBytes(ByteArray(64)) // the cropper writes the file and hands back no bitmap
        // The result carries null data, so no bitmap comes back and the picker reports the output
        // file.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, null)
        assertTrue(picker.isFinishing)
        assertEquals(listOf(out.path), picked)
        // The cropper's 64 bytes are still in the file.
        assertEquals(64L, out.length())

        ChooseImageUitls.setImagePaths(mutableListOf())
        ChooseImageUitls.setSelectImagePaths(mutableListOf())
        // With both lists empty, the detail screen still opens and its check is not selected.
        assertFalse(start(ChooseImageDetailActivity::class.java).findViewById<View>(R.id.photo_detail_check_btn).isSelected)
    }

    @Test
    fun imageListsKeepOneAddCellAndProgressDialogOneThread() {
        val screen = launch().get()
        val grid = GridView(screen)
        // A GridView with one picture gets the picture and the add cell.
        MultiChooseImageProxy(screen, grid).update(mutableListOf(PhoneImageInfo().apply { path = images[0] }))
        assertEquals(2, grid.adapter.count) // the picture and the add cell
        val rv = RecyclerView(screen)
        // Building the proxy sets the RecyclerView's adapter.
        MultiChooseImageProxy(screen, rv)
        val paths = mutableListOf(images[0])
        // Updating twice with the same list must neither add a second add cell nor change the
        // caller's list.
        repeat(2) { (rv.adapter as ProxyRecyclerAdapter).update(paths) }
        assertEquals(listOf(images[0]), paths)
        assertEquals(2, rv.adapter!!.itemCount)

        // shown twice at once, dismissed once: no dialog stays and its thread ends
        fun dialogThreads() = Thread.getAllStackTraces().filterValues { st -> st.any { it.className.startsWith(DialogUtil::class.java.name) } }
        DialogUtil.showProgressDialog(screen, "")
        DialogUtil.showProgressDialog(screen, "")
        // The test waits until a thread is running inside DialogUtil.
        waitUntil { dialogThreads().isNotEmpty() }
        // The 300 ms pause lets both show calls take effect before the dismiss.
        Thread.sleep(300)
        DialogUtil.dismissProgressDialog()
        // A single dismiss must end every DialogUtil thread.
        waitUntil { dialogThreads().isEmpty() }
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog && it.isShowing })
    }
}
