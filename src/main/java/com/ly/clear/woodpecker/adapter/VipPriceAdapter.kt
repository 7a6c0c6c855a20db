/*
 * Shows VIP price plans as selectable cards. Each card shows the grade name, the price converted
 * from hundredths into a "¥" string, an original-price text built per grade, and optional
 * recommend and mark labels. The selected card gets its own background and colours. A tap first
 * reports the plan to OnPriceClickListener, then clears isSelect on every item, marks the tapped
 * one and redraws the list, so one card is selected after each tap. The selection state lives in
 * the PayPrice items themselves.
 */
package com.ly.clear.woodpecker.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.PayPrice
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.ArithUtil
import com.ly.clear.woodpecker.util.PixelUtil
import java.text.NumberFormat

class VipPriceAdapter(val activity: VipOpenConfirmActivity) :
    BaseQuickAdapter<PayPrice, BaseViewHolder>(
        R.layout.item_vip_price
    ) {
    /**
     * Optional: when it is null, a tap still moves the selection but is not reported.
     */
    private var listener: OnPriceClickListener? = null

    interface OnPriceClickListener {
        fun onClickEvent(item: PayPrice)
    }

    fun setOnPriceClickListener(listener: OnPriceClickListener?) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: PayPrice) {
        // An exception in the price block is swallowed, and binding goes on with the grade,
        // colours and labels below.
        try {
            // amount is in hundredths. For example, 1990 divided by 100 to 2 places is 19.9, which
            // the default-locale NumberFormat writes as "19.9", giving "¥19.9".
            val pay_price = SpannableString(
                "¥" + NumberFormat.getInstance()
                    .format(ArithUtil.div(item.amount.toDouble(), 100.00, 2))
            )
            // The span from 0 to 1 covers only the "¥" sign and sizes it at 15dp in pixels, while
            // the digits keep the view's text size.
            pay_price.setSpan(
                AbsoluteSizeSpan(PixelUtil.dp2px(15.0f)),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tv_price, pay_price)
            holder.getView<TextView>(R.id.tv_origin_price).text =
                buildPriceText(item)
            // Grade 0 gets 12sp and every other grade 10sp, even a grade that falls back to the
            // same one-line default text.
            if (item.vipGrade == 0) {
                holder.getView<TextView>(R.id.tv_origin_price).textSize = 12f
            } else {
                holder.getView<TextView>(R.id.tv_origin_price).textSize = 10f
            }
        } catch (e: Exception) {
        }
        holder.setText(R.id.tv_grade, getGradeName(item.vipGrade))
        // Both branches set the background and all three colours, so a reused row never keeps the
        // look of the other state.
        if (item.isSelect) {
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.bg_vip_price_select)
            holder.setTextColor(R.id.tv_grade, Color.parseColor("#6E450E"))
            holder.setTextColor(R.id.tv_price, Color.parseColor("#FF383A"))
            holder.setTextColor(R.id.tv_origin_price, Color.parseColor("#D47B00"))
        } else {
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.bg_vip_price_unselect)
            holder.setTextColor(R.id.tv_grade, Color.parseColor("#333333"))
            holder.setTextColor(R.id.tv_price, Color.parseColor("#333333"))
            holder.setTextColor(R.id.tv_origin_price, Color.parseColor("#A4A4A4"))
        }
        // The recommend label is shown only when inText is non-empty, and its background, colour
        // and margins are set again on every bind.
        if (!item.inText.isNullOrEmpty()) {
            holder.setVisible(R.id.tv_recommend, true)
            holder.setText(R.id.tv_recommend, item.inText)
            if (item.isSelect) {
                holder.setBackgroundResource(
                    R.id.tv_recommend,
                    R.drawable.bg_vip_price_recommend_select
                )
                holder.setTextColor(R.id.tv_recommend, Color.parseColor("#8F5B3A"))
                // This cast needs tv_recommend's layout params to be ConstraintLayout params. It
                // sits outside the try, so a mismatch throws.
                val lp =
                    holder.getView<TextView>(R.id.tv_recommend).layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(0, 0, 0, 0)
                holder.getView<TextView>(R.id.tv_recommend).layoutParams = lp
            } else {
                holder.setBackgroundResource(
                    R.id.tv_recommend,
                    R.drawable.bg_vip_price_recommend
                )
                holder.setTextColor(R.id.tv_recommend, Color.parseColor("#E7C595"))
                val lp =
                    holder.getView<TextView>(R.id.tv_recommend).layoutParams as ConstraintLayout.LayoutParams
                // An unselected card insets the label by 1dp on the left, right and bottom, while
                // a selected one uses zero margins.
                lp.setMargins(
                    PixelUtil.dp2px(1.0f), 0, PixelUtil.dp2px(1.0f), PixelUtil.dp2px(1.0f)
                )
                holder.getView<TextView>(R.id.tv_recommend).layoutParams = lp
            }
        } else {
            holder.setVisible(R.id.tv_recommend, false)
        }
        if (!item.markText.isNullOrEmpty()) {
            holder.setVisible(R.id.riv_tip, true)
            holder.setText(R.id.riv_tip, item.markText)
        } else {
            holder.setVisible(R.id.riv_tip, false)
        }
        val clItem = holder.getView<ConstraintLayout>(R.id.cl_item)
        // A new listener is set on each bind, and it reads adapterPosition when tapped.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The index must be below data.size; if this check fails, the list is only
                // redrawn.
                if (data != null && data.size > 0 && holder.adapterPosition < data.size) {
                    if (listener != null) {
                        // The listener gets the item before the flags change, so its isSelect
                        // still holds the old value.
                        listener!!.onClickEvent(data.get(holder.adapterPosition))
                    }
                    for (i in data.indices) {
                        data.get(i).isSelect = false
                    }
                    data.get(holder.adapterPosition).isSelect = true
                    // Every row is rebound, so the card selected before this tap loses its
                    // selected look.
                    notifyDataSetChanged()
                } else {
                    notifyDataSetChanged()
                }
            }
        })
    }

    // Strikes through the original price and shows the price per day for the grade
    fun buildPriceText(item: PayPrice): SpannableString {
        // The default locale's NumberFormat is used, so separators follow the device settings.
        val nf = NumberFormat.getInstance()
        // This text stays for grade 0 and for any grade other than 1, 3 or 5.
        var originPrice = SpannableString("超低价格")
        when (item.vipGrade) {
            0 -> originPrice = SpannableString("超低价格")
            1 -> {
                // Grade 1's second line is fixed text, not worked out from amount.
                val week = nf.format(ArithUtil.div(item.originAmount.toDouble(), 100.0, 2))
                originPrice = SpannableString("原价 ¥$week\n¥0.01/天")
                // "原价 " is 3 characters, so the span from 3 to 4 plus the length covers "¥" and
                // the number. For example, originAmount 990 gives "9.9", and the span from 3 to 7
                // strikes "¥9.9".
                originPrice.setSpan(
                    StrikethroughSpan(), 3, 4 + week.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Dividing by 36500 turns hundredths into a per-day price over 365 days. For example,
            // amount 9900 gives 9900/36500, which rounds to 0.27, shown as "¥0.27/天".
            3 -> {
                val year = nf.format(ArithUtil.div(item.originAmount.toDouble(), 100.0, 2))
                originPrice = SpannableString(
                    "原价 ¥" + year + "\n¥" + nf.format(
                        ArithUtil.div(
                            item.amount.toDouble(),
                            36500.00,
                            2
                        )
                    ) + "/天"
                )
                originPrice.setSpan(
                    StrikethroughSpan(), 3, 4 + year.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Dividing by 9000 spreads the price over 90 days. For example, amount 4500 gives 0.5,
            // shown as "¥0.5/天".
            5 -> {
                val year = nf.format(ArithUtil.div(item.originAmount.toDouble(), 100.0, 2))
                originPrice = SpannableString(
                    "原价 ¥" + year + "\n¥" + nf.format(
                        ArithUtil.div(
                            item.amount.toDouble(),
                            9000.00,
                            2
                        )
                    ) + "/天"
                )
                originPrice.setSpan(
                    StrikethroughSpan(), 3, 4 + year.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return originPrice
    }

    /**
     * Only grades 0, 3 and 5 have their own names. Any other grade, including 1, falls back to the
     * initial "永久会员".
     */
    fun getGradeName(grade: Int): String {
        var gradeName = "永久会员"
        when (grade) {
            0 -> gradeName = "1小时试用"
            3 -> gradeName = "年度会员"
            5 -> gradeName = "季度会员"
        }
        return gradeName
    }
}
