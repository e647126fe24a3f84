/*
 * Shows the after-sale options an order allows and opens the apply screen for the one chosen. A
 * host builds it with newInstance and the chained setters, and onCreate restores the same three
 * values from the saved Bundle. goodsList must be set or restored before initView and initLis,
 * since both read it with !!. Each option starts RefundAfterSaleApplyActivity with a copy of the
 * goods, the order code, the status and a return type. A RESULT_OK reply to request 10010 then
 * finishes the host activity with RESULT_OK as well.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.common.BaseFragment
import com.renromex.database.bean.Goods
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.order.RefundAfterSaleApplyActivity
import com.renromex.purchase.view.RefundOrderItemView

class RefundAfterSaleChooseFragment : BaseFragment() {

    companion object {
        fun newInstance() = RefundAfterSaleChooseFragment()
    }

    private var orderStatus = 0
    private var orderCode = ""
    private var goodsList: List<Goods>? = null

    /**
     * The setters return this so they can be chained after newInstance(). The values live in
     * fields, which onSaveInstanceState keeps, so a fragment the system recreates gets them back.
     */
    fun setOrderCode(orderCode: String): RefundAfterSaleChooseFragment {
        this.orderCode = orderCode
        return this
    }

    fun setOrderStatus(orderStatus: Int): RefundAfterSaleChooseFragment {
        this.orderStatus = orderStatus
        return this
    }

    fun setGoodsList(goodsList: List<Goods>): RefundAfterSaleChooseFragment {
        this.goodsList = goodsList
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Bundle is only non-null when the system recreates the fragment, so on first creation
        // the setter values stay. A missing goods key restores null.
        savedInstanceState?.apply {
            orderStatus = getInt("order_status")
            orderCode = getString("order_code", "")
            goodsList = getParcelableArrayList("goods_source")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("order_status", orderStatus)
        outState.putString("order_code", orderCode)
        // The list is copied into an ArrayList because the Bundle stores only ArrayLists of
        // Parcelable, and a null goods list is saved as null.
        outState.putParcelableArrayList("goods_source", goodsList?.let { ArrayList(it) })
    }

    override fun layoutId(): Int {
        return R.layout.refund_after_sale_choose_fragment
    }

    override fun initView() {
        // Status 1 offers only a refund; statuses above 2 offer return or exchange
        when {
            orderStatus == 1 -> {
                requireView().findViewById<ConstraintLayout>(R.id.return_goods_lay).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.return_change_lay).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.return_money_lay).visibility =
                    View.VISIBLE
            }
            orderStatus > 2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.return_money_lay).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.return_goods_lay).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.return_change_lay).visibility =
                    View.VISIBLE
            }
        }

        val orderView = requireView().findViewById<RefundOrderItemView>(R.id.order_view)
        // This throws if no goods list was set or restored.
        orderView.setOrder(goodsList!!)
    }

    override fun initLis() {
        requireView().findViewById<ConstraintLayout>(R.id.return_money_lay).setOnClickListener {
            // A new ArrayList is built because putParcelableArrayListExtra accepts only an
            // ArrayList.
            val list = ArrayList<Goods>()
            list.addAll(goodsList!!)
            // The three options differ only in refund_return_type: 0 for a refund here, 2 for
            // returning goods and 1 for an exchange. All three use request code 10010, which
            // onActivityResult checks.
            startActivityForResult(
                Intent(requireContext(), RefundAfterSaleApplyActivity::class.java)
                    .putParcelableArrayListExtra("goods_source", list)
                    .putExtra("order_code", orderCode)
                    .putExtra("order_status", orderStatus)
                    .putExtra("refund_return_type", 0),
                10010
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.return_goods_lay).setOnClickListener {
            val list = ArrayList<Goods>()
            list.addAll(goodsList!!)
            startActivityForResult(
                Intent(requireContext(), RefundAfterSaleApplyActivity::class.java)
                    .putParcelableArrayListExtra("goods_source", list)
                    .putExtra("order_code", orderCode)
                    .putExtra("order_status", orderStatus)
                    .putExtra("refund_return_type", 2),
                10010
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.return_change_lay).setOnClickListener {
            val list = ArrayList<Goods>()
            list.addAll(goodsList!!)
            startActivityForResult(
                Intent(requireContext(), RefundAfterSaleApplyActivity::class.java)
                    .putParcelableArrayListExtra("goods_source", list)
                    .putExtra("order_code", orderCode)
                    .putExtra("order_status", orderStatus)
                    .putExtra("refund_return_type", 1),
                10010
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, so a cancelled or failed apply screen leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 10010){
            // The success is passed on to whoever started the host activity before that activity
            // closes.
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

}
