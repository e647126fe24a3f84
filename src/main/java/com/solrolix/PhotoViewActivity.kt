/*
 * Shows a swipeable gallery of images whose urls or paths come in the launching intent. onCreate
 * reads the list, using an empty one when the extra is missing, then sets a PhotoPageAdapter on
 * the ViewPager and jumps to the requested start page. The adapter creates a PhotoView for each
 * page only when the pager asks for it, and ImageLoadCouplingUtil loads the image into that view.
 * The view is removed again when the pager destroys the page.
 */
package com.solrolix

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solrolix.photoview.PhotoView
import com.util.glide.ImageLoadCouplingUtil

/**
 * 查看大图。
 * IMAGE_URL_LIST_KEY carries the image urls or paths, CURRENT_POINT_KEY the index shown first
 * (0 when absent).
 */
class PhotoViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        val imageUrls = intent.getStringArrayListExtra(IMAGE_URL_LIST_KEY) ?: ArrayList()
        val viewPager = findViewById<ViewPager>(R.id.photo_view_pager)
        viewPager.adapter = PhotoPageAdapter(imageUrls)
        // This runs after the adapter is attached because ViewPager clamps the index to the page
        // count. With 5 urls, an index of 9 opens page 4.
        viewPager.currentItem = intent.getIntExtra(CURRENT_POINT_KEY, 0)
    }

    private inner class PhotoPageAdapter(private val imageUrls: List<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return imageUrls.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(this@PhotoViewActivity)
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ImageLoadCouplingUtil.getInstance().loadImage(imageUrls[position], photoView)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // An identity check works here because instantiateItem returns the view it added, and
            // that view is the page key.
            return view === `object`
        }
    }

    companion object {
        const val IMAGE_URL_LIST_KEY = "image_url_list"
        const val CURRENT_POINT_KEY = "current_point"
    }
}
