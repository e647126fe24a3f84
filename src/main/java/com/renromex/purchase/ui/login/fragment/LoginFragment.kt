/*
 * Runs the login screen, where the user enters a phone number and either a password or a six-digit
 * code, and must tick a consent toggle whose text holds two links. login() checks the input and
 * shows a progress dialog. If companyId is not yet known, it asks for the company list by phone,
 * and that list's observer stores the first company and sends the login request itself. Otherwise
 * it sends the request straight away. Observers in initData close the dialog, run the code
 * button's countdown, and open MainActivity on success. companyId and isClickSpan are shared
 * between the click handlers.
 */
package com.renromex.purchase.ui.login.fragment

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.common.BaseFragment
import com.common.SpanClickable
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.Company
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.common.CompanyViewModel
import com.renromex.purchase.ui.OaWebActivity
import com.renromex.purchase.ui.login.ForgetPwdActivity
import com.renromex.purchase.ui.login.RegisterActivity
import com.util.ColorUtils
import com.util.CountDownTimerUtils
import com.util.RegexUtils
import com.util.SPUtils
import com.util.constant.BundleKeys
import com.util.constant.SpKeys
import com.util.toast.ToastUtils

/**
 * 登录页面
 */
class LoginFragment : BaseFragment() {
    private lateinit var viewModel: LoginViewModel
    /**
     * Set by either link span's onClick so that the shared click handler skips toggling consent
     * once and then clears it.
     */
    private var isClickSpan = false
    private lateinit var timerUtils: CountDownTimerUtils
    private lateinit var companyViewModel: CompanyViewModel
    /**
     * -1 means no company resolved yet. Once the company list observer sets it, later login
     * attempts skip the company query.
     */
    private var companyId = -1  // 公司id

    override fun initViewModel() {
        // Both view models use this fragment as their scope, so the observers in initData and the
        // calls in login() talk to the same instances.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        companyViewModel = ViewModelProvider(this)[CompanyViewModel::class.java]
    }

    override fun initView() {
        // Countdown tied to the code button. It starts only after a successful code request and is
        // cancelled whenever a login result arrives.
        timerUtils = CountDownTimerUtils(requireView().findViewById(R.id.code_tv))
        setProtocol()

        // A saved phone also pre-selects protocol_cb, and that selected state is the consent that
        // login() checks.
        var phone = SPUtils.getInstance().getString(SpKeys.PHONE)!!
        if (phone.isNotBlank()) {
            requireView().findViewById<EditText>(R.id.phone_et).setText(SPUtils.getInstance().getString(SpKeys.PHONE))
            requireView().findViewById<TextView>(R.id.protocol_cb).isSelected = true
        }
        // The saved password is filled in only when it is not blank.
        var pwd = SPUtils.getInstance().getString(SpKeys.PWD)!!
        if (pwd.isNotBlank()) {
            requireView().findViewById<EditText>(R.id.pwd_et).setText(SPUtils.getInstance().getString(SpKeys.PWD))
        }
    }

    override fun initData() {
        // Any result closes the dialog and stops the countdown. Only true opens MainActivity and
        // finishes this activity, so Back does not return to login.
        viewModel.loginResult.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            timerUtils.cancel()
            if (it) {
                startActivity(Intent(requireContext(), MainActivity::class.java))
                requireActivity().finish()
            }
        }

        // On false the countdown is not started, so the code button can be pressed again.
        viewModel.loginCode.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it) {
                timerUtils.start()
            }
        }

        // Continues the login started in login(). A null or empty list only ends the progress
        // dialog. Otherwise the radio state picks the request, and the fields are read again from
        // the inputs.
        companyViewModel.companyList.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                DialogUtil.dismissProgressDialog()
            } else {
                // For a list [A, B], A's id and name are used and B is ignored.
                companyId = it[0].companyId
                SPUtils.getInstance().put(SpKeys.DEFAULT_COMPANY_NAME, it[0].companyName)
                // 开始登陆
                if (requireView().findViewById<RadioButton>(R.id.pwd_rb).isChecked) {
                    // 密码登录
                    var phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
                    var pwd = requireView().findViewById<EditText>(R.id.pwd_et).text.toString().trim()

                    viewModel.login(phone, pwd, companyId)
                } else {
                    // 验证码登录
                    var phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
                    var codeStr = requireView().findViewById<EditText>(R.id.code_et).text.toString().trim()

                    viewModel.codeLogin(phone, codeStr, companyId)
                }
            }
        }
    }

    override fun initLis() {
        // Shows only one input block at a time. The hidden block's field keeps its text but is not
        // checked in login().
        requireView().findViewById<RadioGroup>(R.id.type_rg).setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.code_rb -> {//验证码登录
                    requireView().findViewById<ConstraintLayout>(R.id.pwd_lay).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.code_lay).visibility = View.VISIBLE
                }
                R.id.pwd_rb -> { //密码登录
                    requireView().findViewById<ConstraintLayout>(R.id.code_lay).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.pwd_lay).visibility = View.VISIBLE
                }
            }
        }

        //获取验证码
        requireView().findViewById<TextView>(R.id.code_tv).setOnClickListener {
            // Only the phone is checked here. The dialog shown below is closed by the loginCode
            // observer.
            val phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
            // 验证手机号
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.show(R.string.please_input_phone)
                return@setOnClickListener
            }

            // 获取验证码
            DialogUtil.showProgressDialog(requireContext())
            viewModel.getLoginCode(phone)
            timerUtils.setPhone(phone)
        }

        // 忘记密码
        requireView().findViewById<TextView>(R.id.forget_tv).setOnClickListener {
            startActivity(Intent(requireContext(), ForgetPwdActivity::class.java))
        }

        //登录按钮
        requireView().findViewById<TextView>(R.id.login_btn).setOnClickListener { login() }

        //注册
        requireView().findViewById<TextView>(R.id.register_btn).setOnClickListener {
            startActivity(Intent(requireContext(), RegisterActivity::class.java))
        }
    }


    /**
     * 登录
     */
    private fun login() {
        // All three fields are read, but only the one for the checked mode is checked. The first
        // failed check shows a toast and returns before any dialog appears.
        val phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
        val pwd = requireView().findViewById<EditText>(R.id.pwd_et).text.toString().trim()
        val codeStr = requireView().findViewById<EditText>(R.id.code_et).text.toString().trim()
        // 验证手机号
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.show(R.string.please_input_phone)
            return
        }
        if (requireView().findViewById<RadioButton>(R.id.pwd_rb).isChecked && !RegexUtils.isPwd(pwd)) {
            //验证登陆界面输入的密码
            ToastUtils.show(R.string.please_input_pwe_by_rule_6_16)
            return
        }
        if (requireView().findViewById<RadioButton>(R.id.code_rb).isChecked && !RegexUtils.isNum6(codeStr)) {
            //验证验证码
            ToastUtils.show(R.string.please_input_code)
            return
        }

        // Consent is the selected state of protocol_cb, flipped by taps on its text outside the
        // links.
        if (!requireView().findViewById<TextView>(R.id.protocol_cb).isSelected) {
            ToastUtils.show(R.string.register_protocol_agree)
            return
        }

        // 请求公司
        DialogUtil.showProgressDialog(requireContext())
        // For example, on the first attempt with -1 the request goes through getCompanyList and
        // its observer. After companyId becomes, say, 12, a later attempt calls login or codeLogin
        // directly.
        if (companyId > -1) {
            // 有了公司  开始登入
            if (requireView().findViewById<RadioButton>(R.id.pwd_rb).isChecked) {
                // 密码登录
                viewModel.login(phone, pwd, companyId)
            } else {
                // 验证码登录
                viewModel.codeLogin(phone, codeStr, companyId)
            }
        } else {
            // 没有公司查询公司
            companyViewModel.getCompanyList(phone)
        }
    }

    /**
     * 设置用户协议
     */
    private fun setProtocol() {
        //登录Span点击事件
        val click = onClick@{ _: View ->
            if (isClickSpan) {
                // A link tap has just set the flag, so this call is consumed and consent does not
                // flip along with opening the page.
                isClickSpan = false
                return@onClick
            }
            val tv = requireView().findViewById<TextView>(R.id.protocol_cb)
            tv.isSelected = !tv.isSelected
        }

        // The tip string is split into two clickable ranges by fixed character offsets. If the
        // resource text changes, those offsets must be changed with it.
        val registerProtocolTip = getString(R.string.register_protocol_tip)
        // 使用SpannableString设置部分文字的点击事件
        val spannableStr = SpannableString(registerProtocolTip)
        // 获取需要点击的字符串在整个字符串中的索引
        val startIndex = 2
        // Exclusive end, so the user agreement span covers characters 2 through 7.
        val endIndex = 8
        val userAgreementSpan = object : SpanClickable(click, ColorUtils.getColor(R.color.main_color)) {
            override fun onClick(v: View) {
                // Marks the tap as a link tap before opening the web page with its address and
                // title extras.
                isClickSpan = true
                startActivity(
                    Intent(requireContext(), OaWebActivity::class.java)
                        .putExtra(BundleKeys.WEB_URL, "https://oa.purchase.example/#/userForget")
                        .putExtra(BundleKeys.WEB_TITLE, getString(R.string.register_protocol))
                )
            }
        }
        spannableStr.setSpan(
            userAgreementSpan,
            startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacyPolicySpan = object : SpanClickable(click, ColorUtils.getColor(R.color.main_color)) {
            // Works like the agreement span but opens the privacy page with its own title.
            override fun onClick(v: View) {
                isClickSpan = true
                startActivity(
                    Intent(requireContext(), OaWebActivity::class.java)
                        .putExtra(BundleKeys.WEB_URL, "https://www.purchase.example/view/conceal.html")
                        .putExtra(BundleKeys.WEB_TITLE, getString(R.string.private_protocol))
                )
            }
        }
        // The range runs to the end of the string, so for a 20-character tip it covers characters
        // 9 through 19.
        spannableStr.setSpan(privacyPolicySpan, 9, registerProtocolTip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 将点击事件应用于TextView
        requireView().findViewById<TextView>(R.id.protocol_cb).text = spannableStr
        // Routes touches inside the text to its spans; without it the spans' onClick would not
        // fire.
        requireView().findViewById<TextView>(R.id.protocol_cb).movementMethod = LinkMovementMethod.getInstance()
        // The same handler is passed to each SpanClickable and set here as the view's click
        // listener, so it also toggles consent for taps outside the links.
        requireView().findViewById<TextView>(R.id.protocol_cb).setOnClickListener(click)
    }

    override fun layoutId(): Int {
        // Every findViewById lookup in this class expects its id in this layout.
        return R.layout.login_fragment
    }

    companion object {
        /**
         * Takes no arguments, because the fragment reads its starting values from SPUtils rather
         * than from a bundle.
         */
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

}
