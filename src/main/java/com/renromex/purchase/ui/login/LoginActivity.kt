package com.renromex.purchase.ui.login

import android.os.Bundle

import com.common.BaseActivity
import com.renromex.purchase.R
import com.renromex.purchase.ui.login.fragment.LoginFragment
import com.util.SPUtils
import com.util.constant.SpKeys

/**
 * 登录Activity（启动页）
 */
class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hides the toolbar before super.onCreate runs, so the base setup sees the flag.
        hiddenToolbar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.http.R.id.container, LoginFragment.newInstance())
                .commitNow()
        }
        // 首次安装：先同意隐私协议. The flag stays 1 until the user agrees.
        if (SPUtils.getInstance().getInt(SpKeys.IS_FIRST, 1) == 1) {
            showAgreementDialog()
        }
    }

    private fun showAgreementDialog() {
        val dialog = PrivateAgreementDialog(this)
        // show() runs the dialog's onCreate, so its views exist only after this call.
        dialog.show()
        // Replaces the dialog's own dismiss-only listener: not agreeing closes the app.
        dialog.getCancelTv().setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.getAgreeTv().setOnClickListener {
            SPUtils.getInstance().put(SpKeys.IS_FIRST, 0)
            dialog.dismiss()
        }
    }
}
