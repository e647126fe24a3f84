/*
 * Shows confirm dialogs from one shared instance, either a custom one built on CommonDialogView or
 * a plain AlertDialog with standard buttons. The custom path creates a fresh view for each call,
 * fills it, and wraps the caller's callback so the dialog is dismissed before the caller learns
 * which button was pressed. The system path passes labels and listeners straight to
 * AlertDialog.Builder.
 */
package com.nordatec.view.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class DialogCommon private constructor(){

    private object Holder{
        val dialogCommon=DialogCommon()
    }
    companion object{
        @Volatile
        private var INSTANCE: DialogCommon?=null
        /**
         * The first call stores the Holder's object in INSTANCE, and later calls return that same
         * object, so all callers share one.
         */
        fun instance(): DialogCommon {
            return if (INSTANCE!= null){
                INSTANCE!!
            }else{
                val bean= Holder.dialogCommon
                INSTANCE=bean
                bean
            }
        }
    }

    /**
     * 显示 自定义dialog
     * @param context 上下文
     * @param msg 提示文本
     * @param callback 回调函数
     * @param title 弹窗标题
     * @param positiveBtnStr 正按钮文本--默认文本：确认
     * @param negativeBtnStr 反按钮文本--默认文本：取消
     */
    fun showCommonDialog(context: Context, msg: CharSequence?, callback: CommonDialogView.MainDialogCallback, title:CharSequence=  "", positiveBtnStr:CharSequence= "确认", negativeBtnStr:CharSequence= "取消",hideNetiveBtn:Boolean = false){
        val view= CommonDialogView(context)
        if (hideNetiveBtn){
            view.hideNetiveBtn()
        }
        val dialog= AlertDialog.Builder(context)
            .setView(view)
            .create()
        // A null message becomes empty, which setMessage turns into a hidden message view.
        view.setMessage(msg?:"")
        view.setTitle(title)
        view.setPositionText(positiveBtnStr)
        view.setNetiveText(negativeBtnStr)
        view.setMainDialogCallback(object : CommonDialogView.MainDialogCallback{
            override fun buttonClick(isSure: Boolean) {

                // Dismissing first means the caller's callback runs after the dialog is closed,
                // and the isShowing check skips dismiss when it is already gone.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                callback.buttonClick(isSure)
            }

        })

        dialog.show()

    }

    /**
     * 显示 系统dialog
     * @param context 上下文
     * @param msg 提示文本
     * @param positiveBtnStr 正按钮文本--默认文本：确认
     * @param negativeBtnStr 反按钮文本--默认文本：取消
     * @param confirmListener 确认按钮点击监听
     * @param cancelListener 取消按钮点击监听
     */
    fun showSysConfirm(context: Context, msg: String?, title: String? = "提示", positiveBtnStr:String="确认", negativeBtnStr:String="取消",confirmListener:DialogInterface.OnClickListener?,cancelListener:DialogInterface.OnClickListener?){
        val builder= AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(positiveBtnStr,confirmListener)
        builder.setNegativeButton(negativeBtnStr,cancelListener)
        builder.create().show()
    }
}
