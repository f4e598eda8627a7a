/*
 * Lets the user trim one AudioObject and set its volume. A range seek bar picks the start and end
 * times, shown as mm:ss, and a volume seek bar picks a percentage. The done button writes the
 * range and volume back onto that same object and hands it to the listener. The object and the
 * listener arrive through newInstance and must be set before onViewCreated, which reads the
 * object's volume at once. The close and delete buttons only notify the listener and leave the
 * object unchanged.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSeekBar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.CustomRangeSeekBar
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class EditAudioFragment : Fragment() {
    /**
     * Created in onCreate; the range listener formats with it, so it must not fire before onCreate
     * has run.
     */
    private lateinit var sdf: SimpleDateFormat
    /**
     * The done button edits this instance in place, and it is the same reference passed to
     * newInstance, so the caller's object sees the new range and volume.
     */
    private var audioObject: AudioObject? = null
    private var activity: SlideShowActivity? = null
    private var listener: OnEditAudioFragmentListener? = null
    /**
     * The working volume. Its default of 10 is replaced by the object's value in onViewCreated,
     * and it is written back only on done, so closing discards volume changes.
     */
    private var volumeAudio : Int = 10
    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Formats millisecond values as minutes and seconds, in UTC so that a zone's offset does
        // not shift them. Minutes wrap at the hour, so 3,725,000 ms (1:02:05) shows as 02:05.
        sdf = SimpleDateFormat("mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_audio, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomRangeSeekBar>(R.id.range_seek_bar).listener = onChangeRangeValueListener

        // The audio is assigned in a later main-thread message via post, after onViewCreated has
        // returned.
        requireView().findViewById<CustomRangeSeekBar>(R.id.range_seek_bar).post{
            requireView().findViewById<CustomRangeSeekBar>(R.id.range_seek_bar).audio = audioObject
        }
        requireView().let {
            it.findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener{
                listener!!.onClose()
            }
            it.findViewById<AppCompatImageView>(R.id.img_done).setOnClickListener{
                // Start and end are read from the bar when done is pressed, so only the last
                // chosen range is saved.
                audioObject!!.timeStart = requireView().findViewById<CustomRangeSeekBar>(R.id.range_seek_bar).timeStart
                audioObject!!.timeEnd = requireView().findViewById<CustomRangeSeekBar>(R.id.range_seek_bar).timeEnd
                audioObject!!.volumeAudio = volumeAudio
                listener!!.onSuccess(audioObject!!)
            }
            it.findViewById<AppCompatImageView>(R.id.img_delete).setOnClickListener{
                listener!!.onRemove()
            }
            // Consumes clicks so they don't reach views underneath
            it.findViewById<ConstraintLayout>(R.id.item_layout).setOnClickListener {
            }
        }

        // Needs audioObject set by newInstance; it seeds both the volume bar and its label.
        volumeAudio = audioObject!!.volumeAudio
        Log.e("VOLUME", "$volumeAudio ${audioObject!!.volumeAudio}")

        // Progress is set before the change listener is attached, so this first value never passes
        // through onProgressChanged, and the label is filled in by hand on the next line.
        requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar_volume).progress = volumeAudio
        requireView().findViewById<TextViewNormal>(R.id.tv_volume).text = "$volumeAudio%"
        requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar_volume).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Runs for both drags and programmatic changes, since fromUser is not checked; the
                // value stays in the field until done.
                volumeAudio = progress
                requireView().findViewById<TextViewNormal>(R.id.tv_volume).text = "${volumeAudio}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SlideShowActivity) {
            activity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnEditAudioFragmentListener {
        fun onSuccess(audio: AudioObject)
        fun onClose()
        fun onRemove()
    }

    companion object {
        @JvmStatic
        fun newInstance(audio: AudioObject,editAudioListener: OnEditAudioFragmentListener) =
            EditAudioFragment().apply {
                this.audioObject = audio
                this.listener = editAudioListener
            }
    }
    /**
     * Created with the fragment, but it touches sdf and the view only when called, so both must
     * exist by then. Values are treated as milliseconds, so an end of 185000 shows as 03:05.
     */
    private val onChangeRangeValueListener =
        object : CustomRangeSeekBar.OnChangeRangeValueListener {
            override fun onChangeRangeValue(startValue: Long, endValue: Long) {
                Log.e("RANGE_CHANGE", "$startValue $endValue")
                requireView().findViewById<TextViewNormal>(R.id.tv_start_time).text =
                    sdf.format(Date(startValue))
                requireView().findViewById<TextViewNormal>(R.id.tv_total_time).text =
                    sdf.format(Date(endValue))
                Log.e("RANGE_CHANGE", sdf.format(Date(startValue)))
            }
        }
}
