/*
 * Checks TestActivity, which opens when a particular text is searched on the main screen. It
 * stores a typed token and finishes. Asked to change the server before one is chosen, it only
 * toasts. Once release is chosen, it saves the server, clears the token, finishes the screens and
 * exits the process. exitStatus swaps in a SecurityManager so that exit is caught instead of
 * ending the test JVM.
 */
package com.renromex.purchase.ui

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.renromex.purchase.AppTestBase
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.util.SPUtils
import com.util.constant.SpKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.Permission

class TestActivityTest : AppTestBase() {

    private fun openFromSearch(main: MainActivity): Activity {
        waitUntil { main.findViewById<EditText>(R.id.search_et) != null }
        // Searching this exact text is what starts TestActivity; follow then builds the started
        // activity.
        main.findViewById<EditText>(R.id.search_et).apply { setText("&#369") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return follow(main)
    }

    private class Exit(val status: Int) : SecurityException()

    /** Runs [block], stopping the System.exit the screen ends with; returns its status. */
    @Suppress("DEPRECATION")
    private fun exitStatus(block: () -> Unit): Int? {
        /**
         * Both checkPermission overrides allow everything, so this manager blocks only exit;
         * checkExit turns System.exit into an Exit that carries the status.
         */
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        try {
            block()
        } catch (e: Exit) {
            return e.status
        } finally {
            // Removed in finally so the manager never outlives the block, whether it returned,
            // exited or threw something else.
            System.setSecurityManager(null)
        }
        /**
         * Reached only when block returns without calling System.exit.
         */
        return null
    }

    @Test
    fun searchOpensTestScreenThatSetsTokenOrServer() {
        val main = login()
        val first = openFromSearch(main)
        assertTrue(first is TestActivity)
        type(first, R.id.token_et, "dev-token")
        click(first, R.id.change_token_tv)
        assertEquals("dev-token", SPUtils.getInstance().getString(SpKeys.TOKEN))
        assertTrue(first.isFinishing)

        val second = openFromSearch(main)
        click(second, R.id.change_server_tv)
        // With no environment chosen, the click shows this toast and nothing is saved.
        assertEquals("先在顶部选择服务器环境", lastToast())
        click(second, R.id.release_rb)
        // The status 0 shows that the screen exited by calling System.exit(0), and did so after
        // the preferences below were written.
        assertEquals(0, exitStatus { click(second, R.id.change_server_tv) })
        assertEquals("https://api.example", SPUtils.getInstance().getString(SpKeys.SERVER_URL))
        assertEquals("", SPUtils.getInstance().getString(SpKeys.TOKEN))
        assertTrue(main.isFinishing && second.isFinishing)
    }
}
