/*
 * Downloads a PDF from url and shows it in a page viewer. initView shows the loading view and
 * creates a RemotePDFViewPager, which starts the download and reports back through this fragment's
 * DownloadFile.Listener callbacks. On success a PDFPagerAdapter is built over the downloaded file
 * and the pager replaces the contents of order_data_ptf. On failure the loading view switches to
 * its empty state. The url survives recreation under the "order_pdf_url" key, and the adapter is
 * closed in onDestroy.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.nordatec.view.LoadingView
import com.renromex.purchase.R

import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class OrderDataPtfFragment : BaseFragment(), DownloadFile.Listener {

    /**
     * setUrl must run before initView, because the download starts there. onSaveInstanceState
     * keeps it for a recreated fragment.
     */
    private var url: String? = ""

    private var viewModel: OrderDataPtfViewModel? = null

    /**
     * lateinit: initView assigns it and onSuccess attaches the adapter to it.
     */
    private lateinit var remotePDFViewPager: RemotePDFViewPager

    /**
     * Stays null until a download succeeds, so onDestroy closes it only after that.
     */
    private var adapter: PDFPagerAdapter? = null

    fun setUrl(url: String): OrderDataPtfFragment {
        this.url = url
        return this
    }

    companion object {

        fun newInstance(): OrderDataPtfFragment {
            return OrderDataPtfFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved url replaces the one given to setUrl only when there is saved state; if the key
        // is missing it falls back to "".
        savedInstanceState?.apply { url = getString("order_pdf_url", "") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("order_pdf_url", url)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(OrderDataPtfViewModel::class.java)
    }

    override fun layoutId(): Int = R.layout.order_data_ptf_fragment

    override fun initView() {
        requireView().findViewById<LoadingView>(R.id.loading_view).showLoading()
        remotePDFViewPager = RemotePDFViewPager(context, url, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.close()
    }

    /**
     * Progress is ignored, so the loading view stays until onSuccess or onFailure.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {

    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        // The download outlives the screen; once the view is gone there is nothing to show it in.
        if (view == null) return
        // Here url is the callback parameter, which shadows the field; the file name is taken from
        // it.
        adapter = PDFPagerAdapter(requireContext(), FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager.adapter = adapter
        requireView().findViewById<LoadingView>(R.id.loading_view).hideView()
        // Whatever is in the container is cleared first, so the pager is its only child: full
        // width, height wrapping its content.
        requireView().findViewById<FrameLayout>(R.id.order_data_ptf).removeAllViewsInLayout()
        requireView().findViewById<FrameLayout>(R.id.order_data_ptf).addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onFailure(e: Exception?) {
        // Same guard as onSuccess: there is no view left to show the empty state in.
        if (view == null) return
        requireView().findViewById<LoadingView>(R.id.loading_view).showEmpty()
    }
}
