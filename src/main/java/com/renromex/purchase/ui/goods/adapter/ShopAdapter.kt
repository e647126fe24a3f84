/*
 * Binds recommended-shop rows: shop name, a star rating averaged from three service scores, up to
 * three goods thumbnails and a button that opens the shop. Taps on thumbnails and on the shop
 * button go to shopGoodsItemClickListener, which is read at tap time, so it may be set after rows
 * are bound; while it is null, taps do nothing. Each bind first resets all three thumbnails, then
 * fills as many as the shop has goods.
 */
package com.renromex.purchase.ui.goods.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.common.BaseRecycleAdapter
import com.renromex.database.bean.GoodsItem
import com.renromex.database.bean.GoodsRecommendShop
import com.renromex.purchase.R
import com.util.glide.ImageLoadCouplingUtil

class ShopAdapter(context: Context, list: MutableList<GoodsRecommendShop>) :
    BaseRecycleAdapter<GoodsRecommendShop>(context, list) {

    var shopGoodsItemClickListener: ShopGoodsItemClickListener? = null

    private val layoutId = R.layout.item_shop_list_view

    override fun getLayoutId(): Int = layoutId
    override fun convertContentView(itemView: View, item: GoodsRecommendShop?, position: Int) {
        // A null item returns before anything is reset, so the row keeps whatever it last showed.
        if (null == item) {
            return
        }
        itemView.findViewById<TextView>(R.id.name_tv).text = item.shopName

        // Plain mean of the logistics, description-match and service-attitude scores; the sum
        // becomes Float before dividing, so scores 5, 4 and 4 give 13 / 3, about 4.33 stars.
        itemView.findViewById<RatingBar>(R.id.rating).setRating(
            (item.goodsLogisticsService + item.goodsMatchDescription + item.goodsServiceAttitude)
                .toFloat() / 3
        )
        // At most three goods are shown; entries beyond the third are ignored. Only the first
        // picture of each shown goods is loaded; a goods without pictures leaves its cell blank.
        // A recycled row may have shown another shop's goods, so all three cells are cleared first
        // and those beyond this shop's goods stay empty and do nothing when tapped.
        val size = item.goodsIconPath.size
        for (id in listOf(R.id.goods_one, R.id.goods_two, R.id.goods_three)) {
            // Glide's clear cancels any load still running into the view, so a slow request for a
            // previous shop cannot land after this bind.
            Glide.with(itemView).clear(itemView.findViewById<ImageView>(id))
            itemView.findViewById<ImageView>(id).setOnClickListener(null)
        }
        // Sizes 3 and above take this branch; for 5 goods only indices 0 to 2 are shown and wired.
        if (size > 2) {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(
                item.goodsIconPath[0].iconPath.firstOrNull()?.pictureAddress,
                itemView.findViewById(R.id.goods_one)
            )
            ImageLoadCouplingUtil.getInstance().loadRoundImage(
                item.goodsIconPath[1].iconPath.firstOrNull()?.pictureAddress,
                itemView.findViewById(R.id.goods_two)
            )
            ImageLoadCouplingUtil.getInstance().loadRoundImage(
                item.goodsIconPath[2].iconPath.firstOrNull()?.pictureAddress,
                itemView.findViewById(R.id.goods_three)
            )
            itemView.findViewById<ImageView>(R.id.goods_one).setOnClickListener {
                // Each thumbnail passes its whole GoodsItem to goodsClick, not only the picture.
                shopGoodsItemClickListener?.goodsClick(item.goodsIconPath[0])
            }
            itemView.findViewById<ImageView>(R.id.goods_two).setOnClickListener {
                shopGoodsItemClickListener?.goodsClick(item.goodsIconPath[1])
            }
            itemView.findViewById<ImageView>(R.id.goods_three).setOnClickListener {
                shopGoodsItemClickListener?.goodsClick(item.goodsIconPath[2])
            }
        } else if (size == 2) {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(
                item.goodsIconPath[0].iconPath.firstOrNull()?.pictureAddress,
                itemView.findViewById(R.id.goods_one)
            )
            ImageLoadCouplingUtil.getInstance().loadRoundImage(
                item.goodsIconPath[1].iconPath.firstOrNull()?.pictureAddress,
                itemView.findViewById(R.id.goods_two)
            )
            itemView.findViewById<ImageView>(R.id.goods_one).setOnClickListener {
                shopGoodsItemClickListener?.goodsClick(item.goodsIconPath[0])
            }
            itemView.findViewById<ImageView>(R.id.goods_two).setOnClickListener {
                shopGoodsItemClickListener?.goodsClick(item.goodsIconPath[1])
            }
        } else if (size == 1) {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(
                item.goodsIconPath[0].iconPath.firstOrNull()?.pictureAddress,
                itemView.findViewById(R.id.goods_one)
            )
            itemView.findViewById<ImageView>(R.id.goods_one).setOnClickListener {
                shopGoodsItemClickListener?.goodsClick(item.goodsIconPath[0])
            }
        }

        // Set again on every bind so a recycled row opens the shop of its current item; only
        // shopId is passed.
        itemView.findViewById<TextView>(R.id.to_shop).setOnClickListener {
            shopGoodsItemClickListener?.toShop(item.shopId)
        }
    }

    /**
     * Callbacks for a row: toShop receives the tapped row's shopId, and goodsClick receives one of
     * that shop's first three GoodsItem entries.
     */
    interface ShopGoodsItemClickListener {
        fun toShop(shopId: Int)
        fun goodsClick(goodsItem: GoodsItem)

    }
}
