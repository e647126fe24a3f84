/*
 * Full-screen pager for browsing the images held by ChooseImageUitls and toggling each one in its
 * shared selection list, capped by a limit read from the intent. onCreate reads the intent extras,
 * drops a leading entry whose path is empty and moves the start index down by one to match, then
 * builds the pager. Page changes refresh the check button from the shared selection, and clicks on
 * that button add or remove the current image there. finish always sets RESULT_OK, so the caller
 * reads the result from the shared selection.
 */
package com.solrolix

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solrolix.entity.PhoneImageInfo
import com.solrolix.photoview.PhotoView
import com.solrolix.util.ChooseImageUitls
import com.util.glide.ImageLoadCouplingUtil
import com.util.toast.ToastUtils

import java.io.File

class ChooseImageDetailActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackIv: ImageView? = null

    private var mTitleTv: TextView? = null

    private var mRithtTv: TextView? = null

    private var mViewPager: ViewPager? = null

    private var mCheckLay: RelativeLayout? = null

    private var mCheckTv: TextView? = null

    private var mImageInfos: List<PhoneImageInfo>? = null

    /**
     * Upper bound on selected images; it is 9 when the intent omits it.
     */
    private var mLimitSelectCount = 0

    private var mCurPosition = 0

    /**
     * Index into mImageInfos to open on, shifted in onCreate when the leading entry is dropped.
     */
    private var mStartPosition = 0

    /**
     * Returns true and shows a warning once the shared selection holds mLimitSelectCount or more
     * images; with a limit of 9 and 9 already selected, adding is refused.
     */
    private fun isFullSeclect(): Boolean {
        val selectImagePaths = ChooseImageUitls.getSelectImagePaths()!!
        if (selectImagePaths.size >= mLimitSelectCount) {
            ToastUtils.show(getString(R.string.selected_image_warning, mLimitSelectCount))
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before setContentView, so both requests come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.activity_zoomin, 0)
        setTranslucentStatus()
        setContentView(R.layout.activity_choose_image_detail)
        initIntent()
        // A blank first entry is skipped: a list of 5 with an empty first path leaves 4 images,
        // and a start position of 3 becomes 2.
        if (ChooseImageUitls.getImagePaths()!!.size > 0
                && TextUtils.isEmpty(ChooseImageUitls.getImagePaths()!!.get(0).path)) {
            mImageInfos = ChooseImageUitls.getImagePaths()!!.subList(1, ChooseImageUitls.getImagePaths()!!.size)
            --mStartPosition
        } else {
            mImageInfos = ChooseImageUitls.getImagePaths()
        }
        initView()
    }

    private fun initIntent() {
        mLimitSelectCount = intent.getIntExtra(ImageBundleKeys.LITMIT_SELECT, 9)
        mStartPosition = intent.getIntExtra(ImageBundleKeys.POSITION_SELECT, 0)
    }

    private fun setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.BLACK
            // The stable layout flag keeps the content layout from changing size when system bars
            // show or hide.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    private fun initView() {
        mBackIv = findViewById(R.id.photo_detail_back_btn)
        mTitleTv = findViewById(R.id.photo_detail_title_tx)
        mRithtTv = findViewById(R.id.photo_detail_right_text)
        mViewPager = findViewById(R.id.photo_detail_view_pager)
        mCheckLay = findViewById(R.id.photo_detail_check_lay)
        mCheckTv = findViewById(R.id.photo_detail_check_btn)
        mBackIv!!.setOnClickListener(this)
        mCheckTv!!.setOnClickListener(this)
        mViewPager!!.adapter = ImageDetailPageAdapter()
        mCurPosition = mStartPosition
        // The page is set before the listener is added, so setSelectTvStatus is called explicitly
        // below to sync the button for the start page.
        mViewPager!!.currentItem = mCurPosition
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mCurPosition = position
                setSelectTvStatus()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        setSelectTvStatus()
    }

    private fun setSelectTvStatus() {
        val selectImagePaths = ChooseImageUitls.getSelectImagePaths()!!
        // The range check keeps an out-of-range position, such as -1 after the shift, from
        // throwing; the button then simply shows as unselected.
        val contains = mCurPosition in mImageInfos!!.indices && selectImagePaths.contains(mImageInfos!![mCurPosition])
        mCheckTv!!.setSelected(contains)
    }

    override fun onClick(v: View) {
        if (v == mBackIv) {
            finish()
        } else if (v == mCheckTv) {
            if (mCurPosition >= mImageInfos!!.size || mCurPosition < 0) {
                return
            }
            val path = mImageInfos!![mCurPosition].path
            // An image whose file is missing on disk can be neither selected nor unselected.
            if (!File(path).exists()) {
                // 文件不存在
                ToastUtils.show(R.string.file_not_exist)
                return
            }
            // the limit only applies when adding a new selection
            if (!mCheckTv!!.isSelected() && isFullSeclect()) {
                return
            }
            // The button's selected state mirrors membership in the shared list, so it decides
            // between remove and add before the button is flipped.
            if (mCheckTv!!.isSelected()) {
                ChooseImageUitls.getSelectImagePaths()!!.remove(mImageInfos!![mCurPosition])
            } else {
                ChooseImageUitls.getSelectImagePaths()!!.add(mImageInfos!![mCurPosition])
            }
            mCheckTv!!.setSelected(!mCheckTv!!.isSelected())
        }
    }

    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
    }

    inner class ImageDetailPageAdapter : PagerAdapter() {
        override fun getCount(): Int {
            // One page per entry in mImageInfos.
            return mImageInfos!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page is inflated fresh and added to the container. destroyItem removes that
            // same view, and isViewFromObject relies on the returned key being the view itself.
            val item = LayoutInflater.from(this@ChooseImageDetailActivity).inflate(R.layout.photo_view_page_item, null)
            container.addView(item)
            val photoView = item.findViewById<View>(R.id.photo_item) as PhotoView
            photoView.setOnClickListener(null)
            photoView.setAbleZoomMinScale(0.5f)
            // The image is loaded by its path for each page as it is created.
            ImageLoadCouplingUtil.getInstance().loadImage(mImageInfos!![position].path!!, photoView)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }
}
