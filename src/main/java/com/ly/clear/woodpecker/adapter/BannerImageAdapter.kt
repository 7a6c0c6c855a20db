/*
 * Drives the home-screen banner pager, where each BannerBean's viewType decides how its page is
 * bound. Type 1 is a junk-scan page, and types 2 to 4 show a fixed button label with a Lottie
 * animation named by the bean. The scan page reads the scanState field, which updateScanState and
 * the size view's end listener both change before posting a full rebind. That rebind moves the
 * page from the scanning look to the scanned look. Sizes come from HomeYHManager's totalSize and
 * are scaled to B, KB, MB or GB, and button taps are reported through clickListener with the
 * page's view type.
 */
package com.ly.clear.woodpecker.adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.BannerBean
import com.ly.clear.woodpecker.manager.HomeYHManager
import com.ly.clear.woodpecker.view.NumberAnimTextView
import com.youth.banner.adapter.BannerAdapter

import java.text.DecimalFormat

class BannerImageAdapter(imageUrls: MutableList<BannerBean>) :
    BannerAdapter<BannerBean, BannerImageAdapter.BannerViewHolder>(imageUrls) {

    /**
     * Receives the tapped page's view type (1 to 4 for the styled pages); while it is null, button
     * taps do nothing.
     */
    var clickListener: ((viewType: Int) -> Unit)? = null

    // 0: 扫描中, 1: 扫描完成待清理, 其他: 已完成
    private var scanState = 0

    override fun getItemViewType(position: Int): Int {
        // getRealData maps the pager position to the underlying list item, so the view type always
        // comes from that item's bean.
        return getRealData(position).viewType
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // One layout is inflated for every view type, and onBindView alone makes the types look
        // different.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_banner_image_lottie, parent, false)
        return BannerViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView(holder: BannerViewHolder, data: BannerBean, position: Int, size: Int) {
        val viewType = holder.itemViewType
    
        // The scan page's content depends only on scanState and totalSize, not on the bean, so
        // each rebind re-reads both.
        if (viewType == 1) {

            holder.scanLayout.visibility = View.VISIBLE

            when (scanState) {
                // In state 0 the size goes to animateSize, whose end listener later moves
                // scanState to 1; each rebind while still in state 0 calls animateSize again and
                // sets the listener again.
                0 -> {
                    holder.tipText.text = "正在扫描系统垃圾"
                    holder.buttonText.setBackgroundResource(R.drawable.banner_background_green)
                    holder.buttonText.text = "立即清理"
                    animateSize(holder.sizeText, holder.sizeTipText, HomeYHManager.getInstance().totalSize())
                    holder.animView.imageAssetsFolder = "home_scanning/images"
                    holder.animView.setAnimation("home_scanning/data.json")
                    holder.animView.playAnimation()
                }

                // State 1 shows the size at once through formatSize and switches to the scanned
                // Lottie assets and the blue button.
                1 -> {
                    holder.tipText.text = "垃圾待清理"
                    holder.buttonText.setBackgroundResource(R.drawable.banner_background_blue)
                    holder.buttonText.text = "立即清理"
                    formatSize(holder.sizeText, holder.sizeTipText, HomeYHManager.getInstance().totalSize())
                    holder.animView.imageAssetsFolder = "home_scanned/images"
                    holder.animView.setAnimation("home_scanned/data.json")
                    holder.animView.playAnimation()
                }

                else -> {
                    // Any other state writes a fixed 0.00 but leaves the unit label with whatever
                    // text it held before.
                    holder.sizeText.text="0.00"
                    holder.tipText.text="已完成"
                    holder.buttonText.setBackgroundResource(R.drawable.banner_background_green)
                    holder.buttonText.text = "立即清理"
                    holder.animView.imageAssetsFolder = "home_scanning/images"
                    holder.animView.setAnimation("home_scanning/data.json")
                    holder.animView.playAnimation()
                }
            }

        } else if (viewType == 2) {
            // Types 2 to 4 hide the scan block and take the Lottie image folder and JSON path from
            // the bean; they differ only in button colour and label.
            holder.scanLayout.visibility = View.GONE

            holder.buttonText.setBackgroundResource(R.drawable.banner_background_blue)
            holder.buttonText.text = "立即加速"
            holder.animView.imageAssetsFolder = data.lottieimages
            holder.animView.setAnimation(data.lottieData)
            holder.animView.playAnimation()
        } else if (viewType == 3) {
            holder.scanLayout.visibility = View.GONE
            holder.buttonText.setBackgroundResource(R.drawable.banner_background_green)
            holder.buttonText.text = "智能清理"
            holder.animView.imageAssetsFolder = data.lottieimages
            holder.animView.setAnimation(data.lottieData)
            holder.animView.playAnimation()
        } else if (viewType == 4) {
            holder.scanLayout.visibility = View.GONE
            holder.buttonText.setBackgroundResource(R.drawable.banner_background_green)
            holder.buttonText.text = "专项清理"
            holder.animView.imageAssetsFolder = data.lottieimages
            holder.animView.setAnimation(data.lottieData)
            holder.animView.playAnimation()
        }
        
        // A new listener is set on every bind, replacing the one from the holder's previous page,
        // and it reads itemViewType at tap time; view types other than 1 to 4 still get it even
        // though their views are left unchanged.
        holder.buttonText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 把当前的 viewType 回调出去
                clickListener?.invoke(holder.itemViewType)
            }
        })
    }

    /**
     * Looks up the six views once per inflated holder so that binds reuse them; a missing id
     * throws when the holder is built, because the properties are non-null.
     */
    class BannerViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val scanLayout: LinearLayout = view.findViewById(R.id.ll_home_banner_scan)
        val sizeText: NumberAnimTextView = view.findViewById(R.id.tv_home_banner_garbage_size)
        val sizeTipText: TextView = view.findViewById(R.id.tv_home_banner_garbage_size_tip)
        val tipText: TextView = view.findViewById(R.id.tv_home_banner_tip)
        val buttonText: TextView = view.findViewById(R.id.tv_home_banner_button)
        val animView: LottieAnimationView = view.findViewById(R.id.lav_home_banner_anim)

    }
    
    /**
     * 更新扫描状态
     */
    fun updateScanState(state: Int) {
        // Accepts any int, and values other than 0 and 1 fall to the completed branch. The notify
        // is posted through a Handler on the calling thread's Looper, so it runs after this call
        // returns, and the caller needs a thread with a Looper.
        scanState = state
        Handler().post {
          notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    fun formatSize(sizeText: NumberAnimTextView, unitText: TextView, size: Long) {
        // The pattern always prints two decimals: 512 bytes gives 512.00 B, 1536 gives 1.50 KB,
        // and 3221225472 gives 3.00 GB.
        val formatter = DecimalFormat("#.00")

        when {
            // A size of 0 changes neither view, so both keep their previous text.
            size == 0L -> {

            }
            //  < 1 KB
            size < 1024 -> {
                sizeText.setText(formatter.format(size.toDouble()))
                unitText.setText("B")
            }
            //  < 1 MB
            size < 1024 * 1024 -> {
                sizeText.setText(formatter.format(size.toDouble()  / 1024))
                unitText.setText("KB")
            }
            //  < 1 GB
            size < 1024 * 1024 * 1024 -> {
                sizeText.setText(formatter.format(size.toDouble()  / (1024 * 1024)))
                unitText.setText("MB")
            }
            //  >= 1 GB
            else -> {
                sizeText.setText(formatter.format(size.toDouble()  / (1024 * 1024 * 1024)))
                unitText.setText("GB")
            }
        }
    }


    @SuppressLint("SetTextI18n")
    fun animateSize(sizeText: NumberAnimTextView, unitText: TextView, size: Long) {
        val formatter = DecimalFormat("#.00")
        // A zero size returns before anything is set, so no end listener is attached and this call
        // never moves scanState to 1.
        if (size == 0L) {
            return
        }
        // The 5000 ms duration, the first argument "1" and the formatted size are passed to
        // NumberAnimTextView, with the same B/KB/MB/GB scaling as formatSize.
        sizeText.setDuration(5000L)
        when {
            //  < 1 KB
            size < 1024 -> {
                sizeText.setNumberString("1", formatter.format(size.toDouble()))
                unitText.setText("B")
            }
            //  < 1 MB
            size < 1024 * 1024 -> {
                sizeText.setNumberString("1", formatter.format(size.toDouble()  / 1024))
                unitText.setText("KB")
            }
            //  < 1 GB
            size < 1024 * 1024 * 1024 -> {
                sizeText.setNumberString("1", formatter.format(size.toDouble()  / (1024 * 1024)))
                unitText.setText("MB")
            }
            //  >= 1 GB
            else -> {
                sizeText.setNumberString("1", formatter.format(size.toDouble()  / (1024 * 1024 * 1024)))
                unitText.setText("GB")
            }
        }
        // When the size view reports its end, scanState becomes 1, and a posted full rebind
        // redraws the scan page through the state-1 branch.
        sizeText.setOnEndLisenter(object :NumberAnimTextView.OnEndListener{
            override fun onEndListener() {
                scanState = 1
                Handler().post {
                    notifyDataSetChanged()
                }
            }

        })
    }


}
