/*
 * Lets the user draw a signature and saves it as an image file, then closes the host activity.
 * Setup sets the pen and background colours of the SignPaletteView. Listener setup wires a clear
 * button and a submit button. Submit picks a target file based on the Android version, writes the
 * drawing there and finishes the activity without waiting for any result.
 */
package com.renromex.purchase.ui.my.fragment

import android.os.Build
import android.os.Environment
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.common.BaseFragment
import com.nordatec.view.SignPaletteView
import com.renromex.purchase.R
import com.util.ColorUtils
import com.util.FileUtils
import com.util.constant.FileConstants
import java.io.File

class CreditSignFragment : BaseFragment() {

    private lateinit var viewModel: CreditSignViewModel

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CreditSignViewModel::class.java)
    }

    /**
     * Colours are read from resources through ColorUtils on every call, so the palette follows the
     * app's main colour and a white background.
     */
    override fun initView() {
        requireView().findViewById<SignPaletteView>(R.id.sign_view).penColor =
            ColorUtils.getColor(R.color.main_color)
        requireView().findViewById<SignPaletteView>(R.id.sign_view).backColor =
            ColorUtils.getColor(R.color.white)
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.clear_tv).setOnClickListener {
            requireView().findViewById<SignPaletteView>(R.id.sign_view).clear()
        }
        requireView().findViewById<TextView>(R.id.submit_tv).setOnClickListener {
            val signFile: File
            // On API levels above Q, SIGN_PATH is a name under the app's own Pictures directory,
            // which needs no directory creation. On older levels, SIGN_PATH is a full path, so
            // ROOT_PATH is created first so that the save has a parent directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                signFile = File(
                    requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    FileConstants.SIGN_PATH
                )
            } else {
                FileUtils.createOrExistsDir(FileConstants.ROOT_PATH)
                signFile = File(FileConstants.SIGN_PATH)
            }
            // The file is written before the activity is finished, so finishing cannot cut off the
            // save request.
            requireView().findViewById<SignPaletteView>(R.id.sign_view).save(
                signFile.path
            )
            requireActivity().finish()
        }
    }

    override fun layoutId(): Int = R.layout.credit_sign_fragment

    companion object {
        fun newInstance() = CreditSignFragment()
    }
}
