/*
 * Shows one goods item's detail screen and turns the user's choices into a cart entry or a direct
 * order. initViewModel starts three concurrent loads for goodsId: the detail, the unit list and
 * the first evaluation page. initData's LiveData observers then fill the views. The detail
 * observer sets goods, and every click handler that needs it checks first whether it is
 * initialized. The specification dialog calls back into joinCart, which merges the selection into
 * the local Room cart and posts a CartMessage, or into buyNow, which opens ConfirmOrderActivity
 * and closes this screen when it returns RESULT_OK.
 */
package com.renromex.purchase.ui.goods.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.solrolix.PhotoViewActivity
import com.common.BaseFragment
import com.common.RecycleViewOnItemClickListener
import com.common.RoundBackgroundColorSpan
import com.nordatec.view.NoScrollWebView
import com.nordatec.view.dialog.DialogUtil
import com.google.android.material.tabs.TabLayout
import com.renromex.database.AppDatabase
import com.renromex.database.bean.Cart
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsEvaluate
import com.renromex.database.bean.GoodsUnit
import com.renromex.database.bean.User
import com.renromex.database.image.ServerImg
import com.renromex.purchase.MainActivity
import com.renromex.purchase.R
import com.renromex.purchase.event.CartMessage
import com.renromex.purchase.ui.goods.EvaluateActivity
import com.renromex.purchase.ui.goods.ShopGoodsListActivity
import com.renromex.purchase.ui.goods.adapter.EvaluateAdapter
import com.renromex.purchase.ui.goods.dialog.GoodsArgumentDialog
import com.renromex.purchase.ui.goods.dialog.GoodsUnitDialog
import com.renromex.purchase.ui.my.EvaluateDetailActivity
import com.renromex.purchase.ui.my.order.ConfirmOrderActivity
import com.renromex.purchase.view.PriceSymbol
import com.util.ColorUtils
import com.util.SizeUtils
import com.util.glide.ImageLoadCouplingUtil
import com.util.toast.ToastUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import io.rong.imkit.utils.RouteUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus

class GoodsDetailFragment : BaseFragment() {

    companion object {
        /**
         * Returns a fragment with goodsId still 0. Callers chain setGoodsId so the loads in
         * initViewModel ask for a real item.
         */
        fun newInstance() = GoodsDetailFragment()
    }

    lateinit var viewModel: GoodsDetailViewModel

    private lateinit var evaluateAdapter: EvaluateAdapter

    /**
     * This same list object is handed to GoodsUnitDialog. The unit observer clears and refills it
     * in place rather than replacing it.
     */
    private val goodsUnitList = mutableListOf<GoodsUnit>()

    /**
     * Created once, on the first showSpecificationDialog call, and reused after that, so its title
     * and price come from the goods loaded at that moment.
     */
    private var specificationDialog: GoodsUnitDialog? = null

    /**
     * Drives all three loads, the link to the full evaluation list and the local cart lookup in
     * joinCart.
     */
    private var goodsId = 0

    /**
     * Holds the first unit of the loaded list, whose value is shown in unit_tv.
     */
    private var goodsUnit: GoodsUnit? = null

    private lateinit var user: User

    /**
     * Set only by the goodsDetail observer. Handlers check isInitialized because a tap can arrive
     * before the detail loads.
     */
    private lateinit var goods: Goods

    /**
     * Built once, from the parameters of the goods loaded when it is first opened.
     */
    private var paramDialog: GoodsArgumentDialog? = null

    /**
     * Returns this so it can be chained after newInstance. It must run before initViewModel, which
     * reads goodsId.
     */
    fun setGoodsId(goodsId: Int):GoodsDetailFragment{
        this.goodsId = goodsId
        return this
    }

    override fun initViewModel() {
        // initData reads this viewModel for its observers, so this method has to run before
        // initData.
        viewModel = ViewModelProvider(this).get(GoodsDetailViewModel::class.java)
        // The goodsDetail observer dismisses this dialog whether the detail arrived or came back
        // null.
        DialogUtil.showProgressDialog(requireContext(), "")
        launch {
            // The three requests run concurrently. The awaited values are thrown away, so the
            // screen is filled only through the observers registered in initData.
            val detailAsync = async { viewModel.getGoodsDetail(goodsId) }
            val unitAsync = async { viewModel.getGoodsUnitList(goodsId) }
            // Passes an empty filter map and page 1, so only the first page of evaluations shows
            // inline.
            val evaluateAsync = async { viewModel.getEvaluate(mutableMapOf(), goodsId, 1) }
            detailAsync.await()
            unitAsync.await()
            evaluateAsync.await()
        }
    }

    override fun layoutId(): Int = R.layout.goods_detail_fragment

    override fun initView() {
        // The tab bar starts fully transparent. Only the scroll listener in initLis raises its
        // alpha.
        requireView().findViewById<TabLayout>(R.id.tab).alpha = 0f
        requireView().findViewById<RecyclerView>(R.id.evaluate_recycler).layoutManager =
            LinearLayoutManager(requireContext())
        val decoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved.
        decoration.setDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.divider_v_1px)!!)
        requireView().findViewById<RecyclerView>(R.id.evaluate_recycler).addItemDecoration(decoration)
        // Starts with an empty list. The evaluateModel observer fills it through update.
        evaluateAdapter = EvaluateAdapter(requireContext(), arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.evaluate_recycler).adapter = evaluateAdapter
    }

    override fun initData() {
        // The first user row is taken, so the user table must hold at least one row; the price
        // views below read its companyTypeId, so it is read before the detail is observed.
        user = runBlocking(Dispatchers.IO) { AppDatabase.instance().userDao().getAll()[0] }
        viewModel.goodsDetail.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()
            if (it != null) {
                goods = it
                // iconPath holds a JSON array of ServerImg. Each pictureAddress goes into imgUrls,
                // the list the photo viewer receives.
                val serverImg = JSON.parseArray(it.iconPath, ServerImg::class.java)
                val imgUrls = arrayListOf<String>()
                imgUrls.addAll(serverImg.map { img-> img.pictureAddress })

                val bannerView =
                    requireView().findViewById<Banner<ServerImg, BannerImageAdapter<ServerImg>>>(R.id.banner_view)

                bannerView.setAdapter(object :
                    BannerImageAdapter<ServerImg>(serverImg) {

                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: ServerImg,
                        position: Int,
                        size: Int
                    ) {
                        holder.imageView.scaleType = ImageView.ScaleType.FIT_XY
                        //图片加载自己实现
                        ImageLoadCouplingUtil.getInstance().loadImage(data.pictureAddress,holder.imageView)
                    }
                })
                // Sends the whole URL list and the tapped position, so the viewer opens on the
                // image that was tapped.
                bannerView.setOnBannerListener { data, position ->
                    startActivity(
                        Intent(requireContext(), PhotoViewActivity::class.java)
                            .putStringArrayListExtra(PhotoViewActivity.IMAGE_URL_LIST_KEY,imgUrls)
                            .putExtra(PhotoViewActivity.CURRENT_POINT_KEY,position)
                    )
                }

                // getText gives the brand a small rounded badge in front of the goods name.
                requireView().findViewById<TextView>(R.id.name_tv).text =
                    getText(it.brandName, it.goodsName)

                // Renders as the sales label, the virtual sales count and the unit name, for
                // example "<label> 120 box".
                requireView().findViewById<TextView>(R.id.turnover_value_tv).text =
                    "${getString(R.string.total_sales_volume)} ${it.virtualSales} ${it.unitName}"

                requireView().findViewById<TextView>(R.id.parameter_tv).text = it.getParamsStr()

                //proprietary 0 否 1 是
                if (it.proprietary == 1) {
                    requireView().findViewById<TextView>(R.id.self_tv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.self_tv).visibility = View.GONE
                }

                // Only a status of 0 hides alone_iv. buyNow separately treats a status of 1 as a
                // special item.
                if (it.status == 0) {
                    requireView().findViewById<ImageView>(R.id.alone_iv).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.alone_iv).visibility = View.VISIBLE
                }

                // A null or empty decript hides the web view, so nothing is loaded into it.
                if (it.decript.isNullOrEmpty()) {
                    requireView().findViewById<NoScrollWebView>(R.id.detail_web).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<NoScrollWebView>(R.id.detail_web).visibility =
                        View.VISIBLE
                    requireView().findViewById<NoScrollWebView>(R.id.detail_web)
                        .loadData(it.decript)
                }
                // One goodsMatchDescription value drives both the numeric text and the star count.
                requireView().findViewById<TextView>(R.id.evaluate_value_tv).text =
                    it.goodsMatchDescription.toString()
                requireView().findViewById<RatingBar>(R.id.rating).rating =
                    it.goodsMatchDescription

                // The price range depends on the user's companyTypeId, so the same goods can show
                // different prices to different company types.
                requireView().findViewById<PriceSymbol>(R.id.price_view)
                    .setValueText(it.getPriceRange(user.companyTypeId))

            }
        }

        // A null or empty list is ignored, which keeps any earlier units and unit text.
        viewModel.goodsUnitList.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                goodsUnitList.clear()
                goodsUnitList.addAll(it)
                // Defaults to the first unit. The !! below is safe only because the list was
                // checked as non-empty.
                goodsUnit = it[0]
                requireView().findViewById<TextView>(R.id.unit_tv).text = goodsUnit!!.getUnitValue()
            }
        }
        // A null model and a model with no records both show the empty state and hide more_tv.
        // Only a non-null model updates the count.
        viewModel.evaluateModel.observe(viewLifecycleOwner) {
            if (it == null) {
                showEmpty(
                    requireView().findViewById<RecyclerView>(R.id.evaluate_recycler),
                    requireView().findViewById(R.id.evaluate_loading)
                )
                requireView().findViewById<TextView>(R.id.more_tv).visibility = View.GONE
            } else {
                // For example, a totalSize of 12 shows "(12)".
                requireView().findViewById<TextView>(R.id.evaluate_num_tv).text =
                    "(${it.totalSize})"

                if (it.records.isNullOrEmpty()) {
                    showEmpty(
                        requireView().findViewById<RecyclerView>(R.id.evaluate_recycler),
                        requireView().findViewById(R.id.evaluate_loading)
                    )
                    requireView().findViewById<TextView>(R.id.more_tv).visibility = View.GONE
                } else {
                    // The trailing false sets this call apart from the two empty-state calls;
                    // after it the list is filled and more_tv is shown.
                    showEmpty(
                        requireView().findViewById<RecyclerView>(R.id.evaluate_recycler),
                        requireView().findViewById(R.id.evaluate_loading),
                        false
                    )
                    requireView().findViewById<TextView>(R.id.more_tv).visibility = View.VISIBLE

                    evaluateAdapter.update(it.records)
                }
            }
        }

        // Fires after service_tv calls getShopUser, and dismisses the progress dialog shown there.
        // The shop user's phone is the target id of a private conversation.
        viewModel.shopUser.observe(viewLifecycleOwner) {
            DialogUtil.dismissProgressDialog()

            if (it != null) {

                RouteUtils.routeToConversationActivity(
                    requireContext(), io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                    it.phone)
            }
        }
    }

    override fun initLis() {
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            requireActivity().finish()
        }

        // View.setOnScrollChangeListener exists only from API 23, so the tab fade and the tab
        // syncing run only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The alpha is scrollY divided by 360dp in pixels. At a density of 3 that is 1080px,
            // so a scrollY of 540 gives 0.5.
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                requireView().findViewById<TabLayout>(R.id.tab).alpha =
                    (scrollY / SizeUtils.dp2px(360.0f).toFloat())
                // The checks run from the lowest section upward and the first match wins. For
                // example, a detail_tv y of 2000 and a scrollY of 1750 leave 250, which is under
                // 300, so tab 2 is marked.
                if (requireView().findViewById<TextView>(R.id.detail_tv).y - scrollY < 300f) {
                    requireView().findViewById<TabLayout>(R.id.tab)
                        .setScrollPosition(2, 0f, true)
                } else if (requireView().findViewById<ConstraintLayout>(R.id.evaluate_lay).y - scrollY < 100f) {
                    requireView().findViewById<TabLayout>(R.id.tab)
                        .setScrollPosition(1, 0f, true)
                } else if (scrollY - requireView().findViewById<Banner<*,*>>(R.id.banner_view).y < 100f) {
                    requireView().findViewById<TabLayout>(R.id.tab)
                        .setScrollPosition(0, 0f, true)
                }
            }
        }

        requireView().findViewById<TabLayout>(R.id.tab)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tab 0 scrolls by the negative of the current scrollY, which lands exactly at
                    // the top.
                    when (tab?.position) {
                        0 -> {
                            requireView().findViewById<NestedScrollView>(R.id.scroll_view)
                                .scrollBy(0, -requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollY)
                        }
                        1 -> { //评价section
                            // Scrolls so the section's top sits 180px below the viewport top. With
                            // an evaluate_lay y of 1500 and a scrollY of 200, it scrolls by 1120
                            // to 1320.
                            val y = (requireView().findViewById<ConstraintLayout>(R.id.evaluate_lay).y
                                    - requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollY - 180)
                            requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollBy(0, y.toInt())
                        }
                        2 -> {//详情 section
                            val y = (requireView().findViewById<TextView>(R.id.detail_tv).y -
                                    requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollY - 180)
                            requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollBy(0, y.toInt())
                        }
                    }
                }

                // Unselecting or reselecting a tab does nothing, so tapping the current tab again
                // does not scroll.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

        evaluateAdapter.setOnItemClickListener(object :
            RecycleViewOnItemClickListener<GoodsEvaluate> {
            override fun onItemClick(view: View, item: GoodsEvaluate, position: Int) {
                // EvaluateDetailActivity receives the evaluation's id under "goods_evaluate_id".
                startActivity(Intent(requireContext(), EvaluateDetailActivity::class.java).putExtra("goods_evaluate_id",item.id))
            }

        })

        requireView().findViewById<TextView>(R.id.more_tv).setOnClickListener {
            // Opens the full evaluation list for the same goodsId used by the loads.
            startActivity(Intent(requireContext(), EvaluateActivity::class.java).putExtra("goods_id",goodsId))
        }

        requireView().findViewById<ConstraintLayout>(R.id.specification_content_lay).setOnClickListener {
            // Status 0 opens the dialog for viewing only, 1 for adding to the cart and 2 for
            // buying now.
            showSpecificationDialog(0)
        }

        requireView().findViewById<TextView>(R.id.parameter_tv).setOnClickListener {
            showParamDialog()
        }

        requireView().findViewById<ImageView>(R.id.home_iv).setOnClickListener {
            // Home passes main_index 0 and the cart button passes 2. Both finish this activity so
            // it is not left on the back stack.
            startActivity(Intent(requireContext(), MainActivity::class.java).putExtra("main_index",0))
            requireActivity().finish()
        }

        requireView().findViewById<ImageView>(R.id.cart_iv).setOnClickListener {
            startActivity(Intent(requireContext(), MainActivity::class.java).putExtra("main_index",2))
            requireActivity().finish()
        }

        requireView().findViewById<TextView>(R.id.buy_tv).setOnClickListener {
            showSpecificationDialog(2)
        }

        requireView().findViewById<TextView>(R.id.join_tv).setOnClickListener {
            showSpecificationDialog(1)
        }

        requireView().findViewById<TextView>(R.id.shop_tv).setOnClickListener {
            // Before the detail loads there is no shopId, so the tap is ignored.
            if (!::goods.isInitialized) return@setOnClickListener
            startActivity(Intent(requireContext(), ShopGoodsListActivity::class.java).putExtra("goods_shop_id",goods.shopId))
        }

        requireView().findViewById<TextView>(R.id.service_tv).setOnClickListener {
            if (!::goods.isInitialized) return@setOnClickListener
            // The shopUser observer dismisses this dialog when getShopUser delivers its result.
            DialogUtil.showProgressDialog(requireContext())
            viewModel.getShopUser(goods.shopId)
        }
    }

    /**
     * Only the brand range [0, brandName.length) gets the smaller size and the rounded background.
     * With brand "Abc" and name "Tea", "Abc" is styled while " Tea" keeps the normal look.
     */
    private fun getText(
        brandName: String,
        goodsName: String
    ): SpannableString {
        //品牌 + 商品名
        val text = SpannableString("$brandName $goodsName")
        //开始下标
        val start = 0
        //结束下标
        val end = brandName.length
        //配置需要修饰的大小尺寸
        val relativeSpan = RelativeSizeSpan(0.8f)
        //Span.EXCLUSIVE_EXCLUSIVE 可以理解为 "含头不含尾". 即[start, end).
        text.setSpan(relativeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //背景配置
        val span = RoundBackgroundColorSpan(ColorUtils.getColor(R.color.main_color), Color.WHITE)
        // The background span covers the same range as the size span, so the badge wraps exactly
        // the shrunken brand text.
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private fun showParamDialog(){
        // Without a loaded detail there is nothing to show.
        if (!::goods.isInitialized) return
        // Null or empty parameters give a toast instead of a dialog.
        if (goods.getParams().isNullOrEmpty()){
            ToastUtils.show(R.string.not_goods_params)
        }else{
            if (paramDialog == null){
                paramDialog = GoodsArgumentDialog(requireContext(),goods.getParams()!!)
            }

            // The dialog is not shown while the activity is finishing, or a second time while it
            // is already visible.
            if (!requireActivity().isFinishing && !paramDialog!!.isShowing){
                paramDialog!!.show()
            }
        }
    }
    /***
     * status = 0 显示规格
     *          1 点击加入购物车
     *          2 点击立即购买
     */
    private fun showSpecificationDialog(status : Int){
        if (!::goods.isInitialized) return
        if (specificationDialog == null){
            // The title, price range and companyTypeId are captured here once and are not
            // refreshed by later detail updates.
            specificationDialog = GoodsUnitDialog(requireContext(),goodsUnitList,getText(goods.brandName,goods.goodsName),goods.getPriceRange(user.companyTypeId),user.companyTypeId)
            specificationDialog!!.onItemSelectListener = object :GoodsUnitDialog.OnItemSelectListener{
                // isBuy sends the chosen units to buyNow. Otherwise they go to joinCart.
                override fun selected(unitList: List<GoodsUnit>, isBuy: Boolean) {
                    if (isBuy){
                        buyNow(unitList)
                    }else{
                        joinCart(unitList)
                    }
                }

            }
        }
        if (!requireActivity().isFinishing && !specificationDialog!!.isShowing){
            // setShowStatus is called after show, on the same dialog instance, each time it is
            // opened.
            specificationDialog!!.show()
            specificationDialog!!.setShowStatus(status)
        }
    }

    /***
     * 加入购物车
     */
    private fun joinCart(unitList: List<GoodsUnit>) {
        // The database work runs on the IO dispatcher, while the success toast below is shown at
        // once without waiting for it.
        launch (Dispatchers.IO){
            val cartGoodsDao = AppDatabase.instance().cartGoodsDao()
            // Cart rows are grouped by shop. A CartGoods row for this shopId is created only when
            // none exists yet.
            var dbCartGoods = cartGoodsDao.loadAllById(goods.shopId)
            if (dbCartGoods == null) {
                //购物车中没有该商户
                dbCartGoods = CartGoods(goods.shopId.toLong(),goods.shopName ?: "")
                cartGoodsDao.insert(dbCartGoods)
            }
            //购物车商品存储
            val goodsDao = AppDatabase.instance().goodsDao()
            // The stored goods is looked up by the fragment's goodsId.
            var dbGoods = goodsDao.loadAllById(goodsId)
            if (dbGoods == null) {//购物车中没有该商品
                // A first add stores the whole goods with the selected units as its unit list.
                goods.unitList = unitList.toMutableList()
                goodsDao.insertAll(goods)
            } else {//购物车中有该商品
                val dbUnitList = dbGoods.unitList
                val addGoodsUnitList = mutableListOf<GoodsUnit>()
                // Each selected unit adds its buyNum to the stored unit with the same skuId, and
                // units with no match are appended. With stored A×2 and a selection of A×3 and
                // B×1, the result is A×5 and B×1.
                for (unit in unitList) {
                    var isHas = false
                    for (dbUnit in dbUnitList) {
                        if (unit.skuId == dbUnit.skuId) {//该商品已有对应的规格
                            dbUnit.buyNum += unit.buyNum
                            isHas = true
                        }
                    }
                    if (!isHas) {//该商品没有对应的规格,添加规格
                        addGoodsUnitList.add(unit)
                    }
                }
                dbGoods.unitList.addAll(addGoodsUnitList)
                goodsDao.update(dbGoods)
            }
            // Posted from the IO coroutine after the write, so listeners read a cart that already
            // holds the change.
            EventBus.getDefault().post(CartMessage())
        }
        ToastUtils.show(R.string.join_cart_succeed)
    }

    /***
     * 立即购买
     */
    private fun buyNow(unitList: List<GoodsUnit>) {
        // The loaded goods object itself takes the chosen units, then goes into a one-shop,
        // one-goods cart list.
        goods.unitList = unitList.toMutableList()
        val cartGoods = CartGoods(goods.shopId.toLong(),goods.shopName?:"")
        val cartList = arrayListOf<Cart>()
        val cart = Cart(cartGoods, mutableListOf(goods))
        cartList.add(cart)
        // A status of 1 marks the order as special. Request code 10005 is matched in
        // onActivityResult.
        startActivityForResult(Intent(requireContext(),ConfirmOrderActivity::class.java)
            .putExtra("goods_is_special",goods.status == 1)
            .putParcelableArrayListExtra("cart_data_list", cartList), 10005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 10005 closes this screen. Any other result leaves the detail
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == 10005){
            requireActivity().finish()
        }
    }
}
