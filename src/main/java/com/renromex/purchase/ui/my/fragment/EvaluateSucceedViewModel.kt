/*
 * Empty view model obtained by EvaluateSucceedFragment; it holds no state.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application

import com.dorreria.BaseViewModel

class EvaluateSucceedViewModel(application: Application): BaseViewModel(application) {
}
