/*
 * Covers goods evaluations across several screens. The tests publish one from the
 * awaiting-evaluation order tab, with its rating and remark checks and an image. They also read an
 * evaluation and comment on it, and page the user's own evaluations. Finally they check how the
 * screens behave after recreation, after a failed load and when a comment row is recycled. myTab
 * opens a My tab entry. orderList finds the RecyclerView of the ViewPager2 page currently shown,
 * through its fragment tag, and waits for that page's order codes to meet a condition.
 */
package com.renromex.purchase.ui.my

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.EvaluateReply
import com.renromex.database.bean.Goods
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.layOut
import com.renromex.purchase.ui.my.adapter.EvaluateCommentAdapter
import com.renromex.purchase.ui.my.adapter.MyEvaluateAdapter
import com.renromex.purchase.ui.my.adapter.OrderAdapter
import com.renromex.purchase.ui.my.fragment.OrderFragment
import com.renromex.purchase.view.EvaluatePublishGoodsView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Evaluations. Seed: P100002 awaits evaluation; evaluation 401 is 13800000001's. */
class EvaluateTest : AppTestBase() {

    /**
     * Waits for the entry view to exist on the My tab before clicking it, then returns the started
     * activity.
     */
    private fun myTab(entry: Int): Activity {
        val main = login()
        click(main, R.id.main_my_rb)
        waitUntil { main.findViewById<View>(entry) != null }
        click(main, entry)
        return follow(main)
    }

    /** The codes in the shown order tab once [cond] holds for them. */
    private fun orderList(orders: Activity, cond: (List<String>) -> Boolean): RecyclerView {
        val pager = orders.findViewById<ViewPager2>(R.id.view_pager)
        var recycler: RecyclerView? = null
        waitUntil {
            // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id,
            // which by default is its position. The current item therefore maps to the fragment of
            // the shown tab.
            recycler = (orders as OrderActivity).supportFragmentManager.findFragmentByTag("f${pager.currentItem}")
                ?.let { it as OrderFragment }?.view?.findViewById(R.id.recycler_view)
            // The wait ends only when the list is visible and its codes meet cond; the recycler is
            // looked up again on each pass.
            recycler?.visibility == View.VISIBLE && cond(codes(recycler!!))
        }
        layOut(recycler!!)
        return recycler!!
    }

    private fun codes(recycler: RecyclerView) = (recycler.adapter as OrderAdapter).let { a -> (0 until a.itemCount).map { a.getObject(it)!!.orderCode } }

    @Test
    fun publishAnEvaluationWithRatingsTextAndImages() {
        val orders = myTab(R.id.wait_evaluate_tv)
        val recycler = orderList(orders) { "P100002" in it }
        recycler.findViewHolderForAdapterPosition(codes(recycler).indexOf("P100002"))!!.itemView.findViewById<View>(R.id.pay_btn).performClick()
        val publish = follow<EvaluatePublishActivity>(orders)
        // Publishing needs all three ratings, so the same rating toast shows with none set and
        // again with only two set.
        click(publish, R.id.publish_tv)
        assertEquals(str(R.string.evaluate_rating_null), lastToast())
        publish.findViewById<RatingBar>(R.id.desc_rating).rating = 4f
        publish.findViewById<RatingBar>(R.id.logistics_rating).rating = 5f
        click(publish, R.id.publish_tv)
        assertEquals(str(R.string.evaluate_rating_null), lastToast())
        publish.findViewById<RatingBar>(R.id.serve_rating).rating = 3f
        // A service rating of 3 shows the "general" label text.
        assertEquals(str(R.string.general), text(publish, R.id.serve_evaluate_str))
        val goods = publish.findViewById<ViewGroup>(R.id.goods_lay).getChildAt(0) as EvaluatePublishGoodsView
        goods.findViewById<EditText>(R.id.remark_et).setText("Even colour, covers well")
        // The counter shows the typed length over the 200 limit; "Even colour, covers well" has 24
        // characters.
        assertEquals("24/200", goods.findViewById<android.widget.TextView>(R.id.remark_num_tv).text.toString())
        pickImage(publish, goods.findViewById(R.id.img_recycler))
        waitUntil { goods.imageList.size == 1 }
        click(publish, R.id.publish_tv)
        waitUntil { publish.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(publish).resultCode)
        // The result is handed back by hand, so the order list reloads and P100002 drops out of
        // it.
        shadowOf(orders).receiveResult(publish.intent, Activity.RESULT_OK, null)
        orderList(orders) { "P100002" !in it }
    }

    @Test
    fun evaluationDetailAndACommentOnIt() {
        login()
        val detail = start(EvaluateDetailActivity::class.java, Intent().putExtra("goods_evaluate_id", 401))
        val comments = detail.findViewById<RecyclerView>(R.id.comment_recycler)
        waitUntil { text(detail, R.id.name_tv) == "Li Wei" && (comments.adapter as EvaluateCommentAdapter).itemCount > 0 }
        assertEquals("Even colour and no breakage in delivery. Will buy again.", text(detail, R.id.desc_tv))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.img_recycler).visibility)
        val before = comments.adapter!!.itemCount
        // A comment of spaces only is rejected with the comment hint toast, so blank text counts
        // as empty.
        type(detail, R.id.comment_et, "   ")
        click(detail, R.id.comment_btn)
        assertEquals(str(R.string.comment_hint), lastToast())
        type(detail, R.id.comment_et, "Thanks, ordering the same tile")
        click(detail, R.id.comment_btn)
        // An accepted comment adds one row and clears the input field.
        waitUntil { comments.adapter!!.itemCount == before + 1 }
        assertEquals("", text(detail, R.id.comment_et))
    }

    @Test
    fun myEvaluationsPaged() {
        val mine = myTab(R.id.evaluate_tv)
        val recycler = mine.findViewById<RecyclerView>(R.id.evaluate_recycler)
        val adapter = recycler.adapter as MyEvaluateAdapter
        waitUntil { (0 until adapter.itemCount).any { adapter.getObject(it)!!.id == 401 } }
        layOut(recycler)
        val row = recycler.findViewHolderForAdapterPosition((0 until adapter.itemCount).first { adapter.getObject(it)!!.id == 401 })!!.itemView
        assertEquals("Porcelain floor tile 600x600", text(row, R.id.goods_name_tv))
        assertEquals("Eastbridge Hardware", text(row, R.id.shop_name_tv))
        assertTrue(adapter.itemCount < 10)
        assertFalse(mine.findViewById<SmartRefreshLayout>(R.id.refresh_lay).autoLoadMore()) // one page: no more to load
    }

    @Test
    fun publishAfterTheScreenIsRecreated() {
        val intent = Intent(app, EvaluatePublishActivity::class.java).putExtra("order_code", "P100002")
            .putParcelableArrayListExtra("goods_source", arrayListOf(Goods(goodsId = 1, goodsName = "Tile", shopName = "Eastbridge Hardware")))
        // setup followed by recreate rebuilds the activity from its saved state. The shop name
        // from the goods_source extra and the rating check must both survive that.
        val publish = Robolectric.buildActivity(EvaluatePublishActivity::class.java, intent).setup().recreate().get()
        assertEquals("Eastbridge Hardware", text(publish, R.id.company_tv2))
        click(publish, R.id.publish_tv)
        assertEquals(str(R.string.evaluate_rating_null), lastToast())
    }

    @Test
    fun aRefusedCommentClosesTheProgressDialog() {
        login()
        val detail = start(EvaluateDetailActivity::class.java, Intent().putExtra("goods_evaluate_id", 999))
        // Evaluation 999 does not exist, so the screen shows that toast and must close its
        // progress dialog.
        waitUntil { lastToast() == "This evaluation does not exist" && !DialogUtil.isShowing() }
        // Counting toasts lets the wait detect the refusal toast of the comment whatever its text,
        // apart from the earlier one.
        val toasts = ShadowToast.shownToastCount()
        type(detail, R.id.comment_et, "Thanks")
        click(detail, R.id.comment_btn)
        waitUntil { ShadowToast.shownToastCount() > toasts && !DialogUtil.isShowing() }
    }

    @Test
    fun aReplyWithoutAvatarDropsTheAvatarOfTheRecycledRow() {
        // Both replies are bound to one holder. The first has an avatar URL on the test server
        // that fails to load; the second has no avatar.
        val adapter = EvaluateCommentAdapter(app, mutableListOf(EvaluateReply(avatar = serverUrl() + "/no-such.png"), EvaluateReply(avatar = null)))
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        val head = holder.itemView.findViewById<ImageView>(R.id.head_iv)
        adapter.onBindViewHolder(holder, 0)
        waitUntil { head.drawable == null }
        adapter.onBindViewHolder(holder, 1)
        // Rebinding the same holder to the reply without an avatar must set a drawable of its own,
        // so the recycled row does not keep the state left by the first reply.
        waitUntil { head.drawable != null }
    }

    /**
     * This overload reads a text from a row view rather than from an activity.
     */
    private fun text(view: View, id: Int) = view.findViewById<android.widget.TextView>(id).text.toString()
}
