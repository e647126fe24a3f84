/*
 * Shows the registration success screen. Its login button starts LoginActivity and finishes the
 * hosting activity, so Back does not return to the registration flow.
 */
package com.renromex.purchase.ui.login.fragment

import android.content.Intent
import android.widget.TextView

import com.common.BaseFragment
import com.renromex.purchase.R
import com.renromex.purchase.ui.login.LoginActivity

class RegisterSucceedFragment : BaseFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_register_succeed
    }


    override fun initLis() {
        requireView().findViewById<TextView>(R.id.login_btn).setOnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            requireActivity().finish()
        }
    }
}
