/*
 * Declares an empty ViewModel with no state and no methods.
 */
package com.renromex.purchase.ui.my.order.fragment

import androidx.lifecycle.ViewModel

class OrderDataPtfViewModel : ViewModel()
