/*
 * Gives fragments a fixed setup sequence: onCreateView inflates the layout from layoutId into
 * contentView, then onViewCreated runs the initViewModel, initView, initData and initLis hooks in
 * that order, each empty until a subclass overrides it. The fragment is also a main-thread
 * coroutine scope whose jobs are cancelled in onDestroy. Helpers set up a RecyclerView with an
 * optional divider, switch a list to a LoadingView empty state and back, and end refresh and
 * load-more on a RefreshLayout. Receiver forms forward to those helpers.
 */
package com.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.nordatec.view.LoadingView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * MainScope uses a SupervisorJob on Dispatchers.Main, so coroutines launched here run on the UI
 * thread and a failing child does not cancel its siblings.
 */
abstract class BaseFragment: Fragment(),
    CoroutineScope by MainScope() {

    /**
     * page layout id
     */
    abstract fun layoutId(): Int

    /**
     * page view
     */
    protected lateinit var contentView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // contentView is not initialized before this, so reading it earlier throws.
        contentView = inflater.inflate(layoutId(), container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses can rely on this order: initView may use what initViewModel set up, and
        // initData runs before initLis adds listeners.
        initViewModel()
        initView()
        initData()
        initLis()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine still running in this scope, here in onDestroy rather than when
        // the view is destroyed.
        cancel()
    }


    /**
     * create viewModel
     */
    protected open fun initViewModel() {}

    /**
     * create view, and assign value
     */
    protected open fun initView() {}

    /**
     * load data
     */
    protected open fun initData() {}

    /**
     * other listener
     */
    protected open fun initLis() {}

    /**
     * init recycleview
     */
    protected open fun initRecycler(
        recyclerView: RecyclerView,
        layoutManager: RecyclerView.LayoutManager,
        drawableRes: Int = -1,
        orientation: Int = DividerItemDecoration.VERTICAL
    ) {
        recyclerView.layoutManager = layoutManager
        // Only a positive resource id adds a divider, so the default -1 sets the layout manager
        // alone.
        if (drawableRes > 0) {
            val decoration = DividerItemDecoration(
                requireContext(),
                orientation
            )
            decoration.setDrawable(ContextCompat.getDrawable(requireContext(), drawableRes)!!)
            // Each call adds one more decoration to the list.
            recyclerView.addItemDecoration(decoration)
        }
    }

    /**
     * show/hide empty
     */
    protected open fun showEmpty(recyclerView: RecyclerView, loadingView: LoadingView, isShow: Boolean = true) {
        // true hides the list and shows the empty state, and false reverses both.
        if(isShow) {
            recyclerView.visibility = View.GONE
            loadingView.showEmpty()
        } else {
            loadingView.hideView()
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * stop refresh
     */
    protected open fun stopRefresh(refreshLayout: RefreshLayout) {
        // Both are ended because the caller may have started either a pull-to-refresh or a
        // load-more.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * Receiver forms of initRecycler, showEmpty and stopRefresh.
     */
    protected fun RecyclerView.initRecycler(layoutManager: RecyclerView.LayoutManager, drawableRes: Int = -1) =
        initRecycler(this, layoutManager, drawableRes)

    /**
     * The extension compiles to showEmpty(RecyclerView, LoadingView, boolean), the same as the
     * member, so it needs a separate JVM name.
     */
    @JvmName("showEmptyOf")
    protected fun RecyclerView.showEmpty(loadingView: LoadingView, isShow: Boolean = true) =
        showEmpty(this, loadingView, isShow)

    /**
     * Same reason: its compiled form takes one RefreshLayout, like the member stopRefresh.
     */
    @JvmName("stopRefreshOf")
    protected fun RefreshLayout.stopRefresh() = stopRefresh(this)
}
