/*
 * Reset-screen view model that adds nothing to BaseViewModel.
 */
package com.renromex.purchase.ui.login.fragment

import android.app.Application

import com.dorreria.BaseViewModel

class ForgetPwdViewModel(application: Application) : BaseViewModel(application) {
}
