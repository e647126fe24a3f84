/*
 * Drives the chat features through the UI under Robolectric, and both tests begin by logging in
 * through the shared base class. The first test checks that the connection opened after login
 * belongs to the user id returned by the server's token request. It then checks how the
 * conversation list groups and filters rows, and opens a seller's chat from that list. The second
 * test opens seller chats from the goods, order and after-sale detail screens, then checks that
 * the messages tab lists them. Both tests reach the list through MessageFragment and its child
 * ConversationListFragment, and they read or clear private client fields by reflection, so they
 * depend on those field names.
 */
package com.renromex.purchase.ui.message

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renladex.RetrofitManage
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.R
import com.renromex.purchase.http.GeneralService
import com.renromex.purchase.ui.goods.GoodsDetailActivity
import com.renromex.purchase.ui.goods.fragment.GoodsDetailViewModel
import com.renromex.purchase.ui.my.order.OrderDetailActivity
import com.renromex.purchase.ui.my.order.RefundSaleDetailActivity
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.RongConversationActivity
import io.rong.imkit.conversationlist.ConversationListFragment
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation.ConversationType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The IM conversation list and chatting with a shop's admin. */
class MessageTest : AppTestBase() {

    @Test
    fun messagesTabShowsConversationsOfTheConnectionMadeAtLogin() {
        // Disconnecting first means the CONNECTED state awaited below can only come from the
        // connection that login starts.
        RongIM.getInstance().disconnect() // a fresh start holds no IM connection
        val main = login()
        // the token request runs after the login result opens the main screen
        waitUntil { RongIM.getInstance().currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED }
        // The token is fetched again off the main thread through io and compared with the client's
        // private userId field, so the assert holds only when the client's user id equals the
        // token body.
        val token = io { runBlocking { RetrofitManage.getService(GeneralService::class.java).getRongCloudToken().body()!!.body } }
        assertEquals(token, RongIMClient::class.java.getDeclaredField("userId").apply { isAccessible = true }.get(RongIMClient.getInstance()))

        // conversations as they arrive: a seller's chat, two system notices, an encrypted chat
        val client = RongIMClient.getInstance()
        // These are added before the tab opens. The assertions below expect the two SYSTEM
        // conversations to fold into one gathered row and the ENCRYPTED one to be left out of the
        // list.
        client.addConversation(ConversationType.SYSTEM, "notice-a")
        client.addConversation(ConversationType.SYSTEM, "notice-b")
        client.addConversation(ConversationType.ENCRYPTED, "secret")
        client.addConversation(ConversationType.PRIVATE, "13900000002")
        click(main, R.id.main_message_rb)
        var list: ListView? = null
        // conversationList returns null until the list fragment is resumed, so this wait both
        // polls and captures the ListView in list.
        waitUntil { conversationList(main)?.also { list = it } != null }
        assertEquals(View.GONE, main.findViewById<View>(R.id.unread_tv).visibility)
        val rows = (0 until list!!.adapter.count).map { list!!.adapter.getItem(it) as BaseUiConversation }
        val system = rows.filter { it.conversation.conversationType == ConversationType.SYSTEM }
        assertEquals(1, system.size)
        // Using count >= 2 rather than == 2 leaves room for system conversations the client
        // already held.
        assertTrue(system[0].isGathered && system[0].count >= 2)
        assertTrue(rows.none { it.conversation.conversationType == ConversationType.ENCRYPTED })
        val seller = rows.indexOfFirst { it.conversation.targetId == "13900000002" }
        // performItemClick needs a row view, so the adapter builds one for the seller's position;
        // that index serves as both position and id.
        list!!.performItemClick(list!!.adapter.getView(seller, null, list), seller, seller.toLong())
        assertConversation(main, "13900000002")
    }

    @Test
    fun chatWithSellerFromGoodsOrderAndAfterSale() {
        // a fresh start holds no conversations: the messages tab shows its empty text
        (RongIMClient::class.java.getDeclaredField("conversations").apply { isAccessible = true }.get(RongIMClient.getInstance()) as MutableList<*>).clear()
        // With the client's private conversations list cleared on the line above, the tab has
        // nothing to show and the list itself turns GONE in favour of its empty text.
        val main = login()
        click(main, R.id.main_message_rb)
        waitUntil { conversationList(main)?.visibility == View.GONE }
        click(main, R.id.main_home_rb)
        // Waiting for null proves the list fragment left the resumed state, so the later return to
        // the tab resumes it and reloads the new chats.
        waitUntil { conversationList(main) == null }

        // goods 3 is sold by shop 2, order P100003 by shop 1, after-sale P100006 by shop 2
        val goods = start(GoodsDetailActivity::class.java, Intent().putExtra("goods_id", 3))
        // The contact button relies on the goods detail held by the view model of the container
        // fragment, so the click waits until goodsDetail has a value.
        waitUntil { ViewModelProvider(detailFragment(goods)).get(GoodsDetailViewModel::class.java).goodsDetail.value != null }
        click(goods, R.id.service_tv)
        assertConversation(goods, "13900000002")

        val order = start(OrderDetailActivity::class.java, Intent().putExtra("order_code", "P100003"))
        awaitShopUser(order)
        click(order, R.id.contact_seller_tv)
        assertConversation(order, "13900000001")

        val refund = start(RefundSaleDetailActivity::class.java,
            Intent().putExtra("refund_return_type", 2).putExtra("order_code", "P100006"))
        awaitShopUser(refund)
        click(refund, R.id.contact_seller_tv)
        assertConversation(refund, "13900000002")

        // back on the messages tab, the two sellers' chats show
        click(main, R.id.main_message_rb)
        var list: ListView? = null
        waitUntil { conversationList(main)?.also { list = it } != null }
        // Three chats were opened but only two sellers were involved: the goods and the after-sale
        // chats both target the same id, so 3 chats with 2 distinct targets give 2 rows.
        assertEquals(2, list!!.adapter.count)
        assertEquals(View.VISIBLE, list!!.visibility)
        assertEquals(View.GONE, list!!.emptyView.visibility)
    }

    /**
     * The detail screens host their fragment in a container whose id comes from com.http.R. The !!
     * makes a missing fragment fail the test at once.
     */
    private fun detailFragment(a: FragmentActivity): Fragment = a.supportFragmentManager.findFragmentById(com.http.R.id.container)!!

    /**
     * The order and after-sale screens are read through the same GoodsDetailViewModel class, keyed
     * on their container fragment. The wait ends once shopUser is loaded, which the contact button
     * needs.
     */
    private fun awaitShopUser(a: FragmentActivity) =
        waitUntil { ViewModelProvider(detailFragment(a)).get(GoodsDetailViewModel::class.java).shopUser.value != null }

    /**
     * Returns null while MessageFragment is absent, its child ConversationListFragment is absent,
     * or that child is not resumed. Otherwise it takes the first child of the fragment's root
     * FrameLayout as the ListView, which the casts assume.
     */
    private fun conversationList(main: FragmentActivity): ListView? {
        val message = main.supportFragmentManager.fragments.firstOrNull { it is MessageFragment } ?: return null
        val fragment = message.childFragmentManager.fragments.firstOrNull { it is ConversationListFragment }
        if (fragment?.isResumed != true) return null
        return (fragment.requireView() as FrameLayout).getChildAt(0) as ListView
    }

    /** The conversation screen opened from [from] is a private chat with [phone]. */
    private fun assertConversation(from: Activity, phone: String) {
        // follow returns the activity started from from, typed by this declaration, and the two
        // extras then name the chat's type and target.
        val conversation: RongConversationActivity = follow(from)
        assertEquals(ConversationType.PRIVATE.name, conversation.intent.getStringExtra(RouteUtils.CONVERSATION_TYPE))
        assertEquals(phone, conversation.intent.getStringExtra(RouteUtils.TARGET_ID))
    }
}
