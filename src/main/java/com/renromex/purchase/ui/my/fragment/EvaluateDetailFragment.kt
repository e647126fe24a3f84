/*
 * Shows one evaluation with its images and replies, and lets the user post a reply to it. The
 * caller sets the evaluation id before the fragment starts, because view-model setup opens a
 * progress dialog and requests the detail at once. Each detail delivery fills the header fields
 * and switches the image and reply lists between shown and hidden. Posting a reply goes through
 * the view model; success triggers a fresh detail fetch, and that fetch is what closes the
 * progress dialog. An optional global-layout listener pads the content view while the soft
 * keyboard is open.
 */
package com.renromex.purchase.ui.my.fragment

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.BaseFragment
import com.nordatec.view.LoadingView
import com.nordatec.view.dialog.DialogUtil
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.adapter.EvaluateCommentAdapter
import com.renromex.purchase.ui.my.adapter.EvaluateDetailImageAdapter
import com.util.BarUtils
import com.util.KeyboardUtils
import com.util.glide.ImageLoadCouplingUtil
import com.util.toast.ToastUtils

class EvaluateDetailFragment : BaseFragment() {

    private lateinit var viewModel: EvaluateDetailViewModel

    private lateinit var imgAdapter: EvaluateDetailImageAdapter
    private lateinit var commentAdapter: EvaluateCommentAdapter
    /**
     * Stays 0 unless setEvaluateId is called before view-model setup, so the first request would
     * then ask for id 0.
     */
    private var evaluateId: Int = 0
    /**
     * Filled from each delivered detail and sent with new replies, so a reply posted before the
     * first detail arrives carries 0.
     */
    private var goodsId: Int = 0
    /**
     * Set true after a successful post and false once the following detail is applied.
     */
    private var isComment: Boolean = false

    /**
     * Returns this so it can be chained after newInstance().
     */
    fun setEvaluateId(evaluateId: Int): EvaluateDetailFragment {
        this.evaluateId = evaluateId
        return this
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EvaluateDetailViewModel::class.java)
        // Shown before the request so that the evaluateDetail observer, which always dismisses it,
        // has a dialog to close.
        DialogUtil.showProgressDialog(requireContext())
        viewModel.getDetail(evaluateId)
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.img_recycler).layoutManager =
            LinearLayoutManager(requireContext())
        // A single divider instance is added to both lists, so both get the same vertical gap
        // drawable.
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(requireContext(),
                R.drawable.divider_trans_v_10dp)!!)
        }
        requireView().findViewById<RecyclerView>(R.id.img_recycler).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.comment_recycler).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.comment_recycler).addItemDecoration(divider)
        // Both adapters start empty and are filled later through update() when a detail arrives.
        imgAdapter = EvaluateDetailImageAdapter(requireContext(), ArrayList())
        requireView().findViewById<RecyclerView>(R.id.img_recycler).adapter = imgAdapter
        commentAdapter = EvaluateCommentAdapter(requireContext(), ArrayList())
        requireView().findViewById<RecyclerView>(R.id.comment_recycler).adapter = commentAdapter
    }

    override fun initData() {
        viewModel.evaluateDetail.observe(viewLifecycleOwner) { detail ->
            DialogUtil.dismissProgressDialog()
            // A null detail still closes the dialog but leaves every view as it was.
            detail?.let { evaluate ->
                goodsId = evaluate.goodsId
                val headUrl = evaluate.avatar
                if (!headUrl.isNullOrEmpty()) {
                    ImageLoadCouplingUtil.getInstance().loadCircleImage(headUrl,
                        requireView().findViewById(R.id.head_iv))
                }
                requireView().findViewById<TextView>(R.id.name_tv).text = evaluate.userName
                requireView().findViewById<TextView>(R.id.time_tv).text = evaluate.createTime
                requireView().findViewById<TextView>(R.id.desc_tv).text = evaluate.content
                requireView().findViewById<TextView>(R.id.browse_tv).text =
                    getString(R.string.browse, evaluate.views)
                // The null-safe fallback only matters for the type, because the branch runs only
                // when the list is non-empty.
                if (!evaluate.iconPaths.isNullOrEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.img_recycler).visibility =
                        View.VISIBLE
                    imgAdapter.update(evaluate.iconPaths ?: ArrayList())
                } else {
                    requireView().findViewById<RecyclerView>(R.id.img_recycler).visibility =
                        View.GONE
                }
                // With no replies, the list is hidden and the loading view shows its empty state.
                // Otherwise the loading view is hidden and the list shows the replies.
                if (evaluate.replyList.isNullOrEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.comment_recycler).visibility =
                        View.GONE
                    requireView().findViewById<LoadingView>(R.id.comment_loading).showEmpty()
                } else {
                    requireView().findViewById<LoadingView>(R.id.comment_loading).hideView()
                    requireView().findViewById<RecyclerView>(R.id.comment_recycler).visibility =
                        View.VISIBLE
                    commentAdapter.update(evaluate.replyList ?: ArrayList())
                }
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).run {
                    smoothScrollBy(0, y.toInt())
                }
                isComment = false
            }
        }
        // On success the detail is fetched again so the new reply is listed, and the input is
        // cleared. A false result closes the progress dialog and leaves the typed text in place.
        viewModel.commentResult.observe(viewLifecycleOwner) {
            if (it) {
                isComment = true
                viewModel.getDetail(evaluateId)
                KeyboardUtils.hideSoftInput(requireActivity())
                requireView().findViewById<EditText>(R.id.comment_et).setText("")
            } else {
                DialogUtil.dismissProgressDialog()
            }
        }
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.comment_btn).setOnClickListener {
            // The text is trimmed before the check, so input made only of spaces counts as blank
            // and shows the hint toast instead of posting.
            val comment = requireView().findViewById<EditText>(R.id.comment_et).text.toString().trim()
            if (comment.isBlank()) {
                ToastUtils.show(R.string.comment_hint)
            } else {
                // This dialog is dismissed by the evaluateDetail observer once the refetch after a
                // successful post delivers, or by the commentResult observer when the post fails.
                DialogUtil.showProgressDialog(requireContext())
                viewModel.addComment(comment, goodsId, evaluateId)
            }
        }
    }

    /**
     * Registers the listener on the window's decor view, so it fires on every layout pass of the
     * whole window, not just this fragment.
     */
    private fun initKeyboardListener() {
        val decorView = requireActivity().window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(getGlobalLayoutListener(decorView))
    }

    // Pads the content view while the soft keyboard takes up part of the window.
    private fun getGlobalLayoutListener(decorView: View): ViewTreeObserver.OnGlobalLayoutListener {
        return ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            // Example: heightPixels 2000 and a visible frame height of 1200 give keyboardHeight
            // 800. With a status bar of 60, 800 > 70 counts as keyboard open. A difference of 70
            // or less counts as closed and resets the bottom padding to 0.
            val displayHeight = rect.height()
            val height = decorView.context.resources.displayMetrics.heightPixels
            val keyboardHeight: Int = height - displayHeight
            if (keyboardHeight > BarUtils.getStatusBarHeight() + 10) {
                // Padding is only changed when the current bottom padding differs, which avoids
                // calling setPadding on every layout pass.
                if (contentView.paddingBottom != keyboardHeight) {
                    contentView.setPadding(0, 0, 0, BarUtils.getStatusBarHeight())
                }
            } else {
                if (contentView.paddingBottom != 0) {
                    contentView.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Names the layout that the base class inflates for this fragment.
     */
    override fun layoutId(): Int = R.layout.evaluate_detail_fragment

    companion object {
        fun newInstance() = EvaluateDetailFragment()
    }
}
