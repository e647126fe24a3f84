package com.nordatec.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.nordatec.R

class DialogUtil {

    companion object{

        private var mlodingParams: WindowManager.LayoutParams? = null
        private var customProgressDialog: AlertDialog? = null
        /**
         * The looper of the thread that shows the dialog; dismissProgressDialog quits it.
         */
        private var dialogLooper: Looper? = null
        /**
         * Set when a show starts and cleared only by dismissProgressDialog. While it is true,
         * every showProgressDialog overload returns without doing anything.
         */
        private var isShow = false

        /**
         * 判断加载弹窗是否已经显示
         */
        fun isShowing(): Boolean {
            return isShow
        }

        fun showProgressDialog(context: Context, msg: String? = "", onCancelListener: DialogInterface.OnCancelListener? = null) {
            if (isShow) return
            isShow = true
            Thread(Runnable {
                // This gives the new thread a message queue for the dialog. Looper.loop() at the
                // end then blocks the thread to process those messages until the dismiss quits it.
                Looper.prepare()
                dialogLooper = Looper.myLooper()
                if (customProgressDialog != null) {
                    if (customProgressDialog!!.isShowing) {
                        return@Runnable //已经显示了，那么我们直接返回
                    }
                }
                val view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null)
                customProgressDialog = AlertDialog.Builder(context, R.style.CustomDialog)
                        .setView(view)
                        .setCancelable(false)
                        .create()
                if (onCancelListener != null) {
                    customProgressDialog?.setOnCancelListener(onCancelListener)
                }
                // Without a message, msg_tv keeps the visibility set in load_dialog.
                if (!TextUtils.isEmpty(msg)) {
                    val tv = view.findViewById<TextView>(R.id.msg_tv)
                    tv?.visibility = View.VISIBLE
                    tv?.text = msg
                }

                try {
                    // An exception from show() is printed and swallowed, and isShow stays true.
                    customProgressDialog?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Looper.loop()
            }).start()
        }

        /**
         * 显示加载弹窗-根据资源id
         */
        fun showProgressDialog(context: Context, resId: Int?=0) {
            if (isShow){
                return
            }
            // A resId of 0, the default, means no message text.
            val str: String = if (resId != 0) {
                context.resources.getString(resId!!)
            } else {
                ""
            }
            showProgressDialog(context,str,null)
        }

        /**
         * 显示加载弹窗
         */
        fun showProgressDialog(context: Context?, msg: String? = "") {
            // A null context is ignored silently.
            if (context == null || isShow) {
                return
            }
            showProgressDialog(context, msg, null)
        }


        /**
         * 取消加载弹窗
         */
        fun dismissProgressDialog() {
            // This does nothing if no dialog was created. Clearing the reference makes the next
            // show build a new dialog, and the dialog's thread ends once the dismiss has run.
            if (customProgressDialog != null) {
                customProgressDialog?.dismiss()
                customProgressDialog = null
                dialogLooper?.quitSafely()
                dialogLooper = null
                isShow = false
            }
        }


    }

}
