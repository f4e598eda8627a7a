/*
 * Shows the user's saved slideshow videos and an optional saved draft, and lets the user delete
 * videos, discard or reopen the draft, or start a new slideshow. onAttach must run before
 * onCreate, because onCreate builds the removal dialog and the adapter from the attached
 * MainActivity. The row index chosen in the adapter's remove callback is kept in position so that
 * the dialog's confirm callback can delete that file and row. When the last video is removed, the
 * listener passed to newInstance is told through onEmpty.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.GalleryAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.DraftObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.VideoObject
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.ChooseImageActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.MainActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewItalic
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.RemoveVideoDialog
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.UiExtension.startActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class GalleryFragment : Fragment() {

    /**
     * Lists saved videos newest first; it is built once in onCreate from the video folder, so
     * files added later appear only when the fragment is created again.
     */
    private lateinit var adapter: GalleryAdapter
    private lateinit var activity: MainActivity
    private lateinit var listVideo: ArrayList<VideoObject>
    private lateinit var removeDialog: RemoveVideoDialog
    private var listener: OnGalleryFragmentListener? = null
    /**
     * Index of the row waiting for removal; it stays -1 until the adapter's remove callback sets
     * it, just before the dialog is shown.
     */
    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        removeDialog = RemoveVideoDialog(
                activity,
                object : RemoveVideoDialog.Callback {
                    // The file is deleted before its row is dropped, because the row is looked up
                    // by position and removeVideo shifts later indexes.
                    override fun onRemove() {
                        val videoFile = adapter.listVideo[position].videoFile
                        videoFile.delete()
                        adapter.removeVideo(position)
                        // Only the removal that empties the list triggers onEmpty; the safe call
                        // does nothing after onDetach has cleared the listener.
                        if (adapter.itemCount == 0) {
                            listener?.onEmpty()
                        }
                    }
                })

        listVideo = ArrayList()
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty.
        val files = File(Constants.Path.FOLDER_VIDEO).listFiles()
        if (files != null) {
            if (files.size > 1) {
                // Newest first: files modified at 200 and 100 end up in the order 200, 100.
                files.sortByDescending { it.lastModified() }
            }
            for (file in files) {
                listVideo.add(VideoObject(file.name, file))
            }
        }

        adapter = GalleryAdapter(
                activity,
                listVideo,
                object : GalleryAdapter.GalleryVideoListener {
                    override fun removeVideo(position: Int) {
                        // The qualified this is needed because the callback's own parameter, also
                        // named position, shadows the fragment field.
                        this@GalleryFragment.position = position
                        removeDialog.show()
                    }
                })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val draft = AppPreferences.draft
        // An empty string means no saved draft, the same value the delete button writes, so the
        // draft card is hidden.
        if (draft == "") {
            requireView().findViewById<RelativeLayout>(R.id.layout_draft).visibility = View.GONE
        } else {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            requireView().findViewById<RelativeLayout>(R.id.layout_draft).visibility =
                    View.VISIBLE
            // The stored draft is JSON, and Gson turns it into a DraftObject that supplies the
            // thumbnail path and the save time.
            val draftObject: DraftObject =
                    Gson().fromJson(draft, DraftObject::class.java)
            Glide.with(activity)
                    .load(draftObject.pathThumb)
                    .into(requireView().findViewById<RoundedImageView>(R.id.img_thumb))

            requireView().findViewById<TextViewBold>(R.id.tv_draft_name).text =
                    requireContext().resources.getString(R.string.draft_name)
            // timeDraft is read as epoch milliseconds by Date and shown as day/month/year in the
            // device's time zone.
            requireView().findViewById<TextViewItalic>(R.id.tv_draft_time).text =
                    sdf.format(Date(draftObject.timeDraft)) + " "
        }

        // All three clickable views share one listener, which chooses what to do from the view id.
        requireView().findViewById<AppCompatImageView>(R.id.img_delete)
                .setOnClickListener(onClickListener)
        requireView().findViewById<AppCompatImageView>(R.id.img_create_video)
                .setOnClickListener(onClickListener)

        requireView().findViewById<RelativeLayout>(R.id.layout_draft)
                .setOnClickListener(onClickListener)

        requireView().findViewById<RecyclerView>(R.id.rv_video).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_video).layoutManager =
                object : LinearLayoutManager(activity) {
                    // Turns off the list's own vertical scrolling.
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
        requireView().findViewById<RecyclerView>(R.id.rv_video).adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a MainActivity host is stored; with any other host, the lateinit activity is still
        // unset when onCreate reads it, and that read throws.
        if (context is MainActivity) {
            this.activity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.img_create_video -> {
                activity.startActivity<ChooseImageActivity>()
            }
            // Hides the card and clears the stored draft, so on the next view creation the draft
            // check sees an empty string and keeps the card hidden.
            R.id.img_delete -> {
                requireView().findViewById<RelativeLayout>(R.id.layout_draft).visibility = View.GONE
                AppPreferences.draft = ""
            }
            R.id.layout_draft -> {
                // The boolean extra tells SlideShowActivity to open the saved draft and not to
                // start a new project.
                activity.startActivity<SlideShowActivity> {
                    putExtra("STRING_EDIT_DRAFT", true)
                }
            }
        }
    }

    /**
     * Host callback; onEmpty is called once the last video has been deleted.
     */
    interface OnGalleryFragmentListener {
        fun onClick(view: View, position: Int)
        fun onEmpty()
    }


    companion object {
        @JvmStatic
        fun newInstance(
                listener: OnGalleryFragmentListener
        ) =
                GalleryFragment().apply {
                    // The listener is set on the instance and not saved in arguments, so it exists
                    // only on fragments made through this factory.
                    this.listener = listener
                }
    }
}
