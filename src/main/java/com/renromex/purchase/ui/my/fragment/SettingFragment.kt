/*
 * Settings screen that opens two web pages in OaWebActivity, logs the user out, and cancels the
 * account after a confirmation. Clicks are wired in initLis, and the cancellation result is
 * observed in initData. A successful cancellation reuses the logout button's click handler rather
 * than repeating its steps. The fragment only starts the cancel request through SettingViewModel
 * and shows a progress dialog around it.
 */
package com.renromex.purchase.ui.my.fragment

import android.content.Intent
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.purchase.R
import com.renromex.purchase.ui.OaWebActivity
import com.renromex.purchase.ui.login.LoginActivity
import com.util.ActivityUtils
import com.util.SPUtils
import com.util.constant.SpKeys

import androidx.appcompat.app.AlertDialog

import io.rong.imkit.RongIM

class SettingFragment : BaseFragment() {

    private lateinit var viewModel: SettingViewModel

    companion object {
        fun newInstance() = SettingFragment()
    }

    override fun layoutId(): Int = R.layout.setting_fragment

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.register_protocol_btn).setOnClickListener {
            // The page address and title reach OaWebActivity under the extra keys toto8_web_url
            // and toto8_web_title.
            startActivity(Intent(requireContext(), OaWebActivity::class.java).putExtra("toto8_web_url", "https://moa.purchase.example/#/userForget")
                .putExtra("toto8_web_title", getString(R.string.register_protocol)))
        }
        requireView().findViewById<TextView>(R.id.private_protocol_btn).setOnClickListener {
            startActivity(Intent(requireContext(), OaWebActivity::class.java).putExtra("toto8_web_url", "https://www.purchase.example/view/conceal.html")
                .putExtra("toto8_web_title", getString(R.string.private_protocol)))
        }
        requireView().findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            showDeleteAlert()
        }
        requireView().findViewById<TextView>(R.id.logout_btn).setOnClickListener {
            // The token is overwritten and RongIM disconnected before
            // ActivityUtils.finishAllActivities runs and LoginActivity is started. initData
            // triggers this same handler after a successful cancellation, so both paths end on the
            // login screen.
            SPUtils.getInstance().put(SpKeys.TOKEN,"")
            RongIM.getInstance().disconnect()
            ActivityUtils.finishAllActivities()
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }
    }

    override fun initData() {
        // The progress dialog of the confirm button closes on either outcome; a cancelled account
        // leaves for the login screen as logging out does.
        viewModel.cancelUser.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it) requireView().findViewById<TextView>(R.id.logout_btn).performClick()
        }
    }

    private fun showDeleteAlert() {
        val sureDialog = AlertDialog.Builder(requireContext())
            .setMessage("您是否确认注销当前用户？注销后您的历史数据将一并清除。")
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                // The progress dialog stays open until the cancelUser observer in initData
                // dismisses it, which happens on success and on failure alike.
                DialogUtil.showProgressDialog(requireContext())
                viewModel.cancelUser()
            }
            .create()
        sureDialog.show()
    }
}
