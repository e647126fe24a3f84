/*
 * Drives a sign-up screen that collects company, user, phone, password and one license image, then
 * submits them. A tap on register checks the fields. If the chosen image has no server record yet,
 * it is uploaded first through UploadFileViewModel. The upload observer then stores the record and
 * calls register() again, which sends the form through RegisterViewModel. The register result
 * observer closes the progress dialog and, on success, navigates to the success destination.
 */
package com.renromex.purchase.ui.login.fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.alibaba.fastjson.JSON
import com.solrolix.ChooseImageActivity
import com.solrolix.ImageBundleKeys
import com.solrolix.PhotoViewActivity
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.ChooseImageCallback
import com.solrolix.util.ChooseImageUitls
import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.common.UploadFileViewModel
import com.renromex.purchase.ui.login.LoginActivity
import com.util.RegexUtils
import com.util.glide.ImageLoadCouplingUtil
import com.util.toast.ToastUtils

import java.io.File

class RegisterFragment : BaseFragment() {
    private lateinit var viewModel: RegisterViewModel
    private lateinit var uploadViewModel: UploadFileViewModel
    /**
     * Local file path of the chosen license image. Blank means none is chosen, and
     * chooseLicenseImg uses this to decide between picking and previewing.
     */
    private var licensePath: String = ""
    /**
     * Server record returned by the upload for licensePath. Null means the image still has to be
     * uploaded before registering.
     */
    private var licenseServerPath: ServerImg? = null
    /**
     * Set once register() starts an upload, so the upload observer knows to continue into
     * registration.
     */
    private var isClick = false

    companion object {
        fun newInstance() = RegisterFragment()
    }

    override fun layoutId(): Int {
        return R.layout.register_fragment
    }

    override fun initData() {
        // A null or empty upload result only closes the progress dialog. Otherwise the first
        // returned record becomes licenseServerPath. If register() started the upload, the form is
        // submitted again and now takes the branch that calls RegisterViewModel.
        uploadViewModel.uploadFiles.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                DialogUtil.dismissProgressDialog()
            } else {
                licenseServerPath = it[0]
                if (isClick) {
                    register()
                }
            }
        }

        // Any result closes the dialog opened before the upload. Only true moves on to the success
        // screen; false leaves the user on the form.
        viewModel.registerResult.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it) {
                toSucceed()
            }
        }
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.back_btn).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    LoginActivity::class.java
                )
            )
            requireActivity().finish()
        }
        requireView().findViewById<ImageView>(R.id.license_iv).setOnClickListener {
            chooseLicenseImg()
        }
        requireView().findViewById<TextView>(R.id.license_tv).setOnClickListener {
            chooseLicenseImg()
        }
        // Clears both the local path and the server record, so a new image must be picked and
        // uploaded before the next submit.
        requireView().findViewById<ImageView>(R.id.delete_image).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.delete_image).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.license_iv).setImageResource(R.mipmap.icon_upload)
            licensePath = ""
            licenseServerPath = null
        }
        requireView().findViewById<TextView>(R.id.register_btn).setOnClickListener {
            register()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        uploadViewModel = ViewModelProvider(this).get(UploadFileViewModel::class.java)
    }

    /**
     * Checks run in order and only the first failing one shows a toast. For example, a blank
     * company name with an invalid phone reports just the company name.
     */
    private fun register() {
        val companyName = requireView().findViewById<EditText>(R.id.company_et).text.toString().trim()
        val userName = requireView().findViewById<EditText>(R.id.user_et).text.toString().trim()
        val phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
        val pwd = requireView().findViewById<EditText>(R.id.pwd_et).text.toString().trim()
        val rePwd = requireView().findViewById<EditText>(R.id.re_pwd_et).text.toString().trim()
        if (companyName.isBlank()) {
            ToastUtils.show(R.string.please_input_company_name)
        } else if (userName.isBlank()) {
            ToastUtils.show(R.string.please_input_company_user_name)
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.show(R.string.please_input_company_user_phone)
        } else if (!RegexUtils.isPwd(pwd)) {
            ToastUtils.show(R.string.please_input_pwe_by_rule_6_16)
        } else if (!RegexUtils.isPwd(rePwd)) {
            ToastUtils.show(R.string.please_input_pwe_by_rule_6_16)
        } else if (pwd != rePwd) {
            ToastUtils.show(R.string.pwd_not_fit)
        } else if (licensePath.isBlank()) {
            ToastUtils.show(R.string.please_upload_business_license)
        } else {
            // Two-step submit. Without a server record, the image is uploaded first and the upload
            // observer calls back into this method. With one, the record is serialized to JSON and
            // sent as the license field.
            if (licenseServerPath == null) {
                isClick = true
                val imageInfo = PhoneImageInfo()
                imageInfo.path = licensePath
                DialogUtil.showProgressDialog(requireContext(), "")
                uploadViewModel.uploadFiles(mutableListOf(imageInfo))
            } else {
                val licenseJson: String = JSON.toJSONString(licenseServerPath)
                viewModel.register(companyName, userName, phone, pwd, licenseJson)
            }
        }
    }

    /**
     * Looks up the register navigation host in the activity and moves to its success destination.
     * The cast requires that container to hold a NavHostFragment.
     */
    private fun toSucceed() {
        val navHostFragment =
            requireActivity().supportFragmentManager.findFragmentById(
                R.id.nav_host_fragment_register
            ) as NavHostFragment

        val navController = navHostFragment.navController
        navController.navigate(R.id.register_succeed)
    }

    private fun chooseLicenseImg() {
        // With no image chosen, a tap opens the picker limited to one image. Once one is chosen,
        // the same tap previews it full screen instead.
        if (licensePath.isBlank()) {
            // Registered before the picker activity starts. Only the first selected image is kept;
            // it is shown in the license view and the delete button appears.
            ChooseImageUitls.addChooseSelectCallback(object : ChooseImageCallback {
                override fun selectedImages(imageInfos: MutableList<PhoneImageInfo>) {
                    if (imageInfos.isNotEmpty()) {
                        licensePath = imageInfos[0].path!!
                        val file = File(licensePath)
                        ImageLoadCouplingUtil.getInstance()
                            .loadRoundImage(file, requireView().findViewById(R.id.license_iv))
                        requireView().findViewById<ImageView>(R.id.delete_image).visibility =
                            View.VISIBLE
                    }
                }

                override fun cancelSelect() {
                }
            })
            val intent = Intent(requireContext(), ChooseImageActivity::class.java)
            intent.putExtra(ImageBundleKeys.LITMIT_SELECT, 1)
            startActivity(intent)
        } else {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putStringArrayListExtra(
                PhotoViewActivity.IMAGE_URL_LIST_KEY,
                arrayListOf(licensePath)
            )
            startActivity(intent)
        }
    }
}
