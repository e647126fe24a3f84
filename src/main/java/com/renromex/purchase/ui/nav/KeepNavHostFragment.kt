/*
 * A nav host fragment that adds a KeepStateNavigator, built from this fragment's context, child
 * fragment manager and container id, after the default navigators are set up.
 */
package com.renromex.purchase.ui.nav

import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

class KeepNavHostFragment : NavHostFragment() {
    override fun onCreateNavController(navController: NavController) {
        super.onCreateNavController(navController)
        navController.navigatorProvider.addNavigator(
            KeepStateNavigator(
                requireContext(),
                getChildFragmentManager(),
                getId()
            )
        )
    }
}
