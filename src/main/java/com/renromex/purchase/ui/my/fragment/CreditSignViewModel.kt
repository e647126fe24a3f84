/*
 * Adds no members to BaseViewModel; the signature screen keeps nothing here.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Application
import com.dorreria.BaseViewModel

class CreditSignViewModel(application: Application) : BaseViewModel(application) {

}
