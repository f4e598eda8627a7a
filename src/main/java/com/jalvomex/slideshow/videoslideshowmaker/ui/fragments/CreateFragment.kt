/*
 * Shows the start screen: it inflates a layout, sends clicks on the create button to a listener,
 * loads two drawables at reduced resolution, and starts a banner ad whose container shows or hides
 * as the ad changes state. The listener is set only by newInstance and cleared in onDetach. The
 * MainActivity reference comes from onAttach and is read by initAds, so onViewCreated expects the
 * fragment to be attached to a MainActivity. Each image goes through a two-pass decode, with
 * calculateInSampleSize choosing the subsampling factor between the passes.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.MainActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBoldItalic
import com.jalvomex.slideshow.videoslideshowmaker.utils.Ads

class CreateFragment : Fragment() {
    /**
     * Set only through newInstance and cleared in onDetach; clicks on the create button go to it.
     */
    private var listener: OnCreateFragmentListener? = null
    /**
     * Stays null unless the host is a MainActivity; initAds passes it to the banner setup.
     */
    private var activity: MainActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The clicked view itself is passed on, so the listener receives the button that fired.
        view.findViewById<TextViewBoldItalic>(R.id.btn_create)
            .setOnClickListener {
                listener!!.onClick(it)
            }
        // The 500 by 720 request limits subsampling: each decoded side stays at least the
        // requested size, within power-of-two steps, and images already within bounds decode at
        // full size.
        requireView().findViewById<AppCompatImageView>(R.id.img_main)
            .setImageBitmap(
                decodeSampledBitmapFromResource(
                    requireContext().resources,
                    R.drawable.bg_main,
                    500,
                    720
                )
            )
        requireView().findViewById<AppCompatImageView>(R.id.img_main_logo)
            .setImageBitmap(
                decodeSampledBitmapFromResource(
                    requireContext().resources,
                    R.drawable.bg_main_logo,
                    500,
                    720
                )
            )
        // Runs last because it looks up the ad container in the view inflated for this fragment.
        initAds()

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            activity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        activity = null
    }

    interface OnCreateFragmentListener {
        fun onClick(v: View)
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: OnCreateFragmentListener) =
            CreateFragment().apply {
                // The listener is kept in a field on the instance; the arguments Bundle carries no
                // values.
                this.listener = listener
                arguments = Bundle().apply {
                }
            }
    }

    private fun decodeSampledBitmapFromResource(
        res: Resources,
        resId: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap {
        // The first pass, with inJustDecodeBounds set, only fills outWidth and outHeight without
        // allocating pixels. The second pass decodes at the chosen sample size, so
        // inJustDecodeBounds must be cleared first or that call would return no bitmap either.
        return BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeResource(res, resId, this)

            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            inJustDecodeBounds = false

            BitmapFactory.decodeResource(res, resId, this)
        }
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Worked case, 2000 wide by 2880 high against 500 by 720: the halves are 1000 and 1440.
        // Sample 1 passes, so it becomes 2; 720 and 500 still pass, so it becomes 4; 360 fails, so
        // 4 is returned and the decode is 500 by 720.
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        // Both halves must reach the request before the sample grows, so at 400 wide by 2000 high
        // the half width 200 is below 500 and the result stays 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            while (halfHeight / inSampleSize >= reqHeight &&
                halfWidth / inSampleSize >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
    /**
     * The banner container is visible only while an ad is loaded or open, and hidden on close or
     * error. The callbacks use the container found here, so one that fires after the view is gone
     * only touches a detached view.
     */
    private fun initAds() {
        // The callbacks below capture this container and change only its visibility.
        val relativeLayoutAds = requireView().findViewById<RelativeLayout>(R.id.rl_ads)
        Ads.initBanner(
            activity!!,
            relativeLayoutAds,
            object : Ads.OnAdsListener {
                override fun onAdLoaded() {
                    relativeLayoutAds.visibility =
                        View.VISIBLE
                }

                override fun onAdClose() {
                    relativeLayoutAds.visibility =
                        View.GONE
                }

                override fun onAdOpened() {
                    relativeLayoutAds.visibility =
                        View.VISIBLE
                }

                override fun onError() {
                    relativeLayoutAds.visibility =
                        View.GONE
                }

            })
    }
}
