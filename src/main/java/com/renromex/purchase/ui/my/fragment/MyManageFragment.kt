/*
 * Shows a paged list of a company's managed users and lets them be added, edited or deleted. On an
 * IO coroutine, initData reads the stored User to get the company id, then asks the view model for
 * page one. A LiveData observer renders each page: it replaces the list on page 1 and appends on
 * later pages. Add, edit and delete requests go through the view model, and a successful operation
 * resets pageNo to 1 and reloads. The user field is set only by that coroutine, so refresh, load
 * more and dialog submits depend on it having run first.
 */
package com.renromex.purchase.ui.my.fragment

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.BaseFragment
import com.common.RecycleViewOnChildClickListener
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.AppDatabase
import com.renromex.database.bean.ManageUser
import com.renromex.database.bean.User
import com.renromex.purchase.R
import com.renromex.purchase.ui.my.adapter.MyManageUserAdapter
import com.renromex.purchase.ui.my.dialog.AddUserDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.my_manage_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyManageFragment : BaseFragment(), OnRefreshLoadMoreListener {

    companion object {
        fun newInstance() = MyManageFragment()
    }

    private lateinit var viewModel: MyManageViewModel

    private lateinit var adapter: MyManageUserAdapter

    /**
     * Current 1-based page. onLoadMore raises it before requesting, while refresh and successful
     * operations reset it to 1, and the list observer compares against it to choose between
     * replacing and appending.
     */
    private var pageNo = 1

    private lateinit var user:User

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MyManageViewModel::class.java)
    }

    override fun initView() {
        loading_view.showLoading()
        val layoutManager = LinearLayoutManager(requireContext())
        initRecycler(recycler_view, layoutManager,R.drawable.divider_trans_v_10dp)
        adapter = MyManageUserAdapter(requireContext(), mutableListOf())
        recycler_view.adapter = adapter
    }

    override fun initData() {
        // Load the logged-in user from the local database, then fetch the company's user list
        launch(Dispatchers.IO){
            // Takes the first stored row as the current user, and its companyId scopes every later
            // list request.
            user = AppDatabase.instance().userDao().getAll()[0]
            viewModel.getUserList(pageNo,user.companyId)
        }
        viewModel.getUserList().observe(viewLifecycleOwner){
            stopRefresh(refresh_lay)
            DialogUtil.dismissProgressDialog()
            // The refresh and progress indicators are already stopped here. A null result on page
            // 1 shows the empty state, and on later pages it leaves the shown rows as they were.
            if (it==null){
                if (pageNo==1){
                    showEmpty(recycler_view, loading_view)
                }
                return@observe
            }
            // Load more stays enabled only while the reported page count exceeds the current page.
            // For example, pages=3 with pageNo=2 enables it, and pageNo=3 disables it.
            refresh_lay.setEnableLoadMore(it.pages>pageNo)
            if (it.records.isNullOrEmpty()&&pageNo==1){
                showEmpty(recycler_view, loading_view)
                return@observe
            }
            showEmpty(recycler_view, loading_view,false)
            // Page 1 replaces the adapter contents, so a refresh or a reload after add, edit or
            // delete drops stale rows.
            if (pageNo==1){
                adapter.update(it.records)
                return@observe
            }
            adapter.addData(it.records)
        }

        // On true, page 1 is reloaded and the list observer dismisses the progress dialog. On
        // false, only the progress dialog is dismissed here.
        viewModel.getUserOperationResult().observe(viewLifecycleOwner){
            if (it){
                pageNo =1
                viewModel.getUserList(pageNo,user.companyId)
            }else{
                DialogUtil.dismissProgressDialog()
            }
        }
    }

    override fun initLis() {
        refresh_lay.setOnRefreshLoadMoreListener(this)
        adapter.childClickListener = object :RecycleViewOnChildClickListener<ManageUser>{
            override fun onItemClick(view: View, item: ManageUser, position: Int) {
                when(view.id){
                    R.id.edit_iv->{
                        showDialog(false,item)
                    }
                    R.id.delete_iv->{
                        showDeleteDialog(item)
                    }
                }
            }
        }
    }

    fun addManage(){
        showDialog()
    }

    /**
     * Defaults describe the add case with no user, and edit passes the tapped item. The add map is
     * keyed by companyId, while the edit map is keyed by usersId taken from generalUserId, which
     * is dereferenced only in the edit branch.
     */
    private fun showDialog(isAdd:Boolean =true,manageUser:ManageUser?=null){
        val dialog = AddUserDialog(requireContext(),isAdd,manageUser)
        dialog.userDataSubmitListener = object :AddUserDialog.UserDataSubmitListener{
            override fun submit(name: String, phone: String, pwd: String) {
                DialogUtil.showProgressDialog(requireContext())
                if (isAdd){
                    val param = mutableMapOf(
                        Pair("companyId",user.companyId.toString()),
                        Pair("mobile",phone),
                        Pair("passwd",pwd),
                        Pair("userName",name)
                    )
                    viewModel.addUser(param)
                }else{
                    val param = mutableMapOf(
                        Pair("usersId",manageUser!!.generalUserId.toString()),
                        Pair("mobile",phone),
                        Pair("passwd",pwd),
                        Pair("userName",name)
                    )
                    viewModel.editUser(param)
                }
            }
        }
        // The dialog is not shown while the hosting activity is finishing.
        if (!requireActivity().isFinishing){
           dialog.show()
        }
    }

    /**
     * Deletion runs only from the positive button, and closing the dialog any other way sends
     * nothing. The parameter shadows the user field, so generalUserId comes from the tapped row.
     */
    private fun showDeleteDialog(user:ManageUser){
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage("是否确认删除用户【"+user.userName+"】？")
        builder.setPositiveButton("确定") { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            DialogUtil.showProgressDialog(requireContext())
            viewModel.deleteUser(user.generalUserId)
        }
        builder.create().show()
    }

    override fun layoutId(): Int {
        return R.layout.my_manage_fragment
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        viewModel.getUserList(1,user.companyId)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The prefix increment raises the page before the call, so after page 1 this requests page
        // 2.
        viewModel.getUserList(++pageNo,user.companyId)
    }
}
