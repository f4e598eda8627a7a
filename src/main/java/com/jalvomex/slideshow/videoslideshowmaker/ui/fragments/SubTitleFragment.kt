/*
 * Shows a panel with font and color buttons that edit the subtitle whose id is held in
 * chooseSubtitleId. Each button first refuses with a toast while the host activity reports video
 * playing, then refuses when no subtitle is chosen, and otherwise opens a dialog. The value picked
 * in the dialog is sent to the listener with that id, and then the dialog is dismissed. The
 * listener comes from newInstance and the activity from onAttach, and both must be set before any
 * click.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.SubTitleObj
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.SubtitleFragmentListener
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ColorDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.FontSubDialog
import com.znitenda.A

class SubTitleFragment : Fragment() {
    private var arrSubtitle: ArrayList<SubTitleObj>? = null
    /**
     * Public so the host can record the selected subtitle; the empty string means none is
     * selected, and both buttons only show a toast while it stays empty.
     */
    var chooseSubtitleId: String? = ""

    /**
     * Assigned only in onAttach when the context is a SlideShowActivity; in any other host, the
     * first button click would hit an uninitialized lateinit property.
     */
    private lateinit var slideShowActivity: SlideShowActivity
    /**
     * Assigned only by newInstance, so an instance built with the plain constructor has no
     * listener to report to.
     */
    private lateinit var listener: SubtitleFragmentListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arrSubtitle = ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sub_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The playing check runs before the selection check, so while video plays the user sees
        // the playback message even if no subtitle is chosen.
        view.findViewById<ConstraintLayout>(R.id.layout_font).setOnClickListener {
            if (slideShowActivity.isVideoRunning) {
                Toast.makeText(
                    activity,
                    R.string.cannot_edit_video_when_play_video,
                    Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            if (chooseSubtitleId != "") dialogFont(chooseSubtitleId!!)
            else
                Toast.makeText(
                    activity,
                    R.string.please_choose_subtitle,
                    Toast.LENGTH_SHORT
                )
                    .show()
        }

        view.findViewById<ConstraintLayout>(R.id.layout_color).setOnClickListener {
            if (slideShowActivity.isVideoRunning) {
                Toast.makeText(
                    activity,
                    R.string.cannot_edit_video_when_play_video,
                    Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            if (chooseSubtitleId != "") dialogColor(chooseSubtitleId!!)
            else
                Toast.makeText(
                    activity,
                    R.string.please_choose_subtitle,
                    Toast.LENGTH_SHORT
                )
                    .show()
        }

        // Consume clicks on the fragment background
        this.view!!.findViewById<RelativeLayout>(R.id.layout_fragment).setOnClickListener {  }
    }


    /**
     * The id is captured when the dialog opens, so the font is applied to that subtitle even if
     * chooseSubtitleId changes while the dialog is showing.
     */
    private fun dialogFont(stickerId: String) {
        val dialog = FontSubDialog(slideShowActivity, stickerId)
        dialog.setListener(object : FontSubDialog.FontDialogListener {
            override fun onClickChooseFont(view: View, fontName: String) {
                listener.onChangeFont(stickerId, fontName)
                dialog.dismiss()
                A.f(slideShowActivity)
            }

        })
        dialog.show()
    }

    /**
     * Unlike the font dialog, ColorDialog is not given the id; the id reaches onChangeColor only
     * through this closure.
     */
    private fun dialogColor(stickerId: String) {
        val dialog = ColorDialog(slideShowActivity)
        dialog.setListener(object : ColorDialog.ColorDialogListener {
            override fun onChooseColor(view: View, color: Int) {
                listener.onChangeColor(stickerId, color)
                dialog.dismiss()
                A.f(slideShowActivity)
            }

        })
        dialog.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SlideShowActivity) {
            slideShowActivity = context
        }
    }

    companion object {
        /**
         * The listener is set directly on the new instance rather than through arguments.
         */
        fun newInstance(listener: SubtitleFragmentListener): SubTitleFragment {
            val subTitleFragment = SubTitleFragment()
            subTitleFragment.listener = listener
            return subTitleFragment
        }
    }
}
