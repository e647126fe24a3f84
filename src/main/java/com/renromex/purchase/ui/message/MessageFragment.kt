/*
 * Fills this screen's container with the chat kit's conversation list as a child fragment, and
 * hides the unread counter. The view model is created but nothing here reads it.
 */
package com.renromex.purchase.ui.message

import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.http.R

import io.rong.imkit.conversationlist.ConversationListFragment

class MessageFragment : BaseFragment() {
    private lateinit var messageViewModel: MessageViewModel

    override fun initViewModel() {
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
    }

    override fun initView() {
        val fragment = ConversationListFragment()

        /**
         * 注:必须是 ConversationListFragment 或者是其子类的实例
         */
        val transaction = childFragmentManager.beginTransaction()
        // Replace rather than add, so a repeated initView leaves only one list in the container.
        transaction.replace(R.id.container, fragment)
        // Allows the commit even after the host's state is saved, at the cost of the change
        // possibly not surviving a restore.
        transaction.commitAllowingStateLoss()
    }

    override fun initData() {
        view?.findViewById<TextView>(com.renromex.purchase.R.id.unread_tv)!!.visibility = View.GONE
    }

    override fun initLis() {


    }

    override fun layoutId(): Int = com.renromex.purchase.R.layout.fragment_message

    companion object {
        fun newInstance() = MessageFragment()
    }

}
