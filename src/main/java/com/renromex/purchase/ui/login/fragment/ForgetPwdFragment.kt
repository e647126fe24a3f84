/*
 * Collects phone, verification code and a new password, checks each with RegexUtils and shows a
 * toast for the first failure. initView builds the countdown helper around code_tv, and the code
 * button's listener depends on it. A valid phone starts the countdown and disables the button;
 * submit runs its checks in a fixed order.
 */
package com.renromex.purchase.ui.login.fragment

import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.renromex.purchase.R
import com.util.CountDownTimerUtils
import com.util.RegexUtils
import com.util.toast.ToastUtils

class ForgetPwdFragment : BaseFragment() {

    companion object {
        fun newInstance() = ForgetPwdFragment()
    }

    private lateinit var viewModel: ForgetPwdViewModel
    private lateinit var timerUtils: CountDownTimerUtils

    override fun initViewModel() {
        viewModel =
            ViewModelProvider(this).get(ForgetPwdViewModel::class.java)
    }

    override fun initView() {
        timerUtils = CountDownTimerUtils(requireView().findViewById(R.id.code_tv))
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.code_tv).setOnClickListener {
            // Input is trimmed, so leading or trailing spaces do not make a valid number fail the
            // check.
            val phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.show(R.string.please_input_phone)
            } else {
                // Disabling the button stops repeated taps from restarting the countdown for the
                // same number.
                timerUtils.setPhone(phone)
                requireView().findViewById<TextView>(R.id.code_tv).isEnabled = false
            }
        }
        requireView().findViewById<TextView>(R.id.back_btn).setOnClickListener {
            requireActivity().finish()
        }
        requireView().findViewById<TextView>(R.id.sure_btn).setOnClickListener {
            submit()
        }
    }

    /**
     * Stops at the first failing check, e.g. a valid phone with a code rejected by isNum4 shows
     * only please_input_code, and neither password is examined.
     */
    private fun submit() {
        val phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
        val code = requireView().findViewById<EditText>(R.id.code_et).text.toString().trim()
        val pwd = requireView().findViewById<EditText>(R.id.pwd_et).text.toString().trim()
        val repwd = requireView().findViewById<EditText>(R.id.repwd_et).text.toString().trim()
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.show(R.string.please_input_phone)
        } else if (!RegexUtils.isNum4(code)) {
            ToastUtils.show(R.string.please_input_code)
        } else if (!RegexUtils.isPwd(pwd)) {
            ToastUtils.show(R.string.please_input_pwd)
        }else if (!RegexUtils.isPwd(repwd)) {
            ToastUtils.show(R.string.please_confirm_pwd)
        }else if (pwd != repwd) {
            ToastUtils.show(R.string.pwd_not_fit)
        }
    }

    override fun layoutId(): Int {
        return R.layout.forget_pwd_fragment
    }

}
