/*
 * Lets the user pick gallery images from several albums and put them in order for a slideshow. At
 * most 15 images are allowed, minus however many the caller says it already has. A background task
 * loads the albums: onLoaddingAlbum fills the album list first, then onSuccess supplies a map from
 * album id to images, which sets each album's count and shows the first album. Tapping an image
 * passes its path to the selected-images adapter, whose list can be reordered by dragging. Apply
 * either returns the paths as a result, or runs the ratio and title dialogs and opens
 * SlideShowActivity.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.Log
import android.view.View
import android.widget.Toast

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.AlbumImageAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ImageAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ImageSelectedAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.AlbumObject
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.LoadImageListener
import com.jalvomex.slideshow.videoslideshowmaker.tasks.LoadImageGalleryTask
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.EditTextBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.InputTitleDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.RatioDialog
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationHorizontal
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationVertical

import kotlinx.android.synthetic.main.activity_choose_image.*

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class ChooseImageActivity : AppCompatActivity() {

    private lateinit var albumAdapter: AlbumImageAdapter
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var imageSelectedAdapter: ImageSelectedAdapter

    /**
     * Stays null until onSuccess, so an album tap before loading finishes moves the highlight but
     * shows no images.
     */
    private var hashMap: HashMap<String, ArrayList<AlbumObject>>? = null
    /**
     * Position of the highlighted album; it starts at 0 to match the first album that onSuccess
     * marks.
     */
    private var indexAlbum = 0
    private var listImageSize: Int = 0
    /**
     * How many more images may be picked, set once in onCreate.
     */
    private var listImageSizeChoose: Int = 0
    /**
     * The launching intent's action; it decides between returning a result and starting a new
     * slideshow.
     */
    private var action: String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_image)

        action = intent.action
        listImageSize = intent.getIntExtra("INT_LIST_IMAGE_SIZE", 0)
        // Example: a caller with 5 images gets 15 - 5 = 10 more picks, and a missing extra gives
        // 15 - 0 = 15, the value the apply handler checks to spot a fresh start.
        listImageSizeChoose = 15 - listImageSize
        initView()
    }

    private fun initView() {
        img_back.setOnClickListener(onClickListener)
        img_apply.setOnClickListener(onClickListener)
        tv_got_it.setOnClickListener(onClickListener)
        initRecyclerViewAlbum()
        initRecyclerViewImage()
        initRecyclerViewImageSelected()
        // The adapters must already exist here, because loadImageListener writes into all of them
        // when the task reports back.
        LoadImageGalleryTask(baseContext, loadImageListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        // The guide appears only once, because the flag is cleared as soon as it is shown, even if
        // "got it" is never tapped.
        if (AppPreferences.isShowGuide) {
            layout_guide.visibility = View.VISIBLE
            AppPreferences.isShowGuide = false
        } else {
            layout_guide.visibility = View.GONE
        }
    }

    private fun showDialogChooseRatio() {
        val dialog = RatioDialog(this)
        // Saving a ratio leads straight into the title dialog, so the slideshow starts only after
        // both dialogs.
        dialog.callBack = (object : RatioDialog.CallBack {
            override fun onSaveRatio() {
                showDialogInputTitle()
            }
        })
        dialog.show()
    }

    private fun showDialogInputTitle() {
        val dialog = InputTitleDialog(this, "")
        dialog.callback = (object : InputTitleDialog.Callback {
            override fun onClick(view: View) {
                val intent = Intent(this@ChooseImageActivity, SlideShowActivity::class.java)
                // A null title field falls back to an empty title rather than the text "null".
                if (dialog.findViewById<EditTextBold>(R.id.edt_title_video).text != null) {
                    intent.putExtra("STRING_TITLE_VIDEO", dialog.findViewById<EditTextBold>(R.id.edt_title_video).text.toString())
                } else {
                    intent.putExtra("STRING_TITLE_VIDEO", "")
                }
                // arr holds the selected paths in their current drag order, and that order is the
                // order the slideshow receives.
                intent.putStringArrayListExtra("STRING_PATH_IMAGES", imageSelectedAdapter.arr)
                dialog.dismiss()
                startActivity(intent)
                // Finishing removes this picker from the back stack once the slideshow opens.
                finish()
            }
        })
        dialog.show()
    }

    private fun initRecyclerViewAlbum() {
        rc_albums.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        rc_albums.addItemDecoration(SpaceItemDecorationVertical(resources.getDimensionPixelSize(R.dimen._5sdp)))
        albumAdapter = AlbumImageAdapter(baseContext, object : AlbumImageAdapter.AlbumClickListener {
            override fun onClick(pos: Int) {
                // Tapping the album that is already selected does nothing, so the image grid is
                // not reloaded.
                if (indexAlbum == pos) return
                val idAlbum: String = albumAdapter.getItem(pos).idAlbum
                // The old and new positions are both passed so the highlight can move from one
                // album to the other.
                albumAdapter.changeStatus(indexAlbum, pos)
                indexAlbum = pos
                // The !! throws if the map has no entry for the chosen album id.
                if (hashMap != null) imageAdapter.setList(hashMap!![idAlbum]!!)
            }
        })
        rc_albums.adapter = albumAdapter
    }

    private fun initRecyclerViewImage() {
        rc_images.layoutManager = GridLayoutManager(this, 2)
        rc_images.addItemDecoration(SpaceItemDecorationVertical(resources.getDimensionPixelSize(R.dimen._5sdp)))
        imageAdapter = ImageAdapter(baseContext, object : ImageAdapter.ImageClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(pos: Int) {
                // Example: with a cap of 10 and 10 images already selected, the next tap shows "…
                // 10 …" and adds nothing.
                if (imageSelectedAdapter.itemCount >= listImageSizeChoose) {
                    Toast.makeText(this@ChooseImageActivity,
                            "${resources.getString(R.string.you_only_select_max)} $listImageSizeChoose ${resources.getString(R.string.images)}!", Toast.LENGTH_SHORT).show()
                } else {
                    val item = imageAdapter.getItem(pos)
                    imageSelectedAdapter.insertItem(item.path)
                    // Scrolls to the last position so the image just added is visible.
                    rc_image_selected.scrollToPosition(imageSelectedAdapter.itemCount - 1)
                    txt_number_frame.text = "${imageSelectedAdapter.itemCount} ${getString(R.string.photos_selected)}"
                }
            }
        })
        rc_images.adapter = imageAdapter
    }

    private fun initRecyclerViewImageSelected() {
        rc_image_selected.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        rc_image_selected.addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._3sdp)))
        imageSelectedAdapter = ImageSelectedAdapter(this, object : ImageSelectedAdapter.ImageClickListener {
            @SuppressLint("SetTextI18n")
            override fun onRemove(pos: Int) {
                txt_number_frame.text = "${imageSelectedAdapter.itemCount} ${getString(R.string.photos_selected)}"
            }
        })
        rc_image_selected.adapter = imageSelectedAdapter

        val itemTouch = object : ItemTouchHelper.Callback() {

            override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
                // Drag only, in every direction; no swipe
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
                // Only the drag state gets direction flags, which is why onSwiped can stay empty.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags)
            }

            override fun onMove(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // The backing list is swapped before notifying, so the data and the views stay in
                // step. Each step swaps only neighbours, so a long drag moves the item one slot at
                // a time.
                Collections.swap(imageSelectedAdapter.arr, holder.adapterPosition, target.adapterPosition)
                imageSelectedAdapter.notifyItemMoved(holder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }

        val itemTouchHelper = ItemTouchHelper(itemTouch)
        itemTouchHelper.attachToRecyclerView(rc_image_selected)
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.img_back -> onBackPressed()
            R.id.img_apply -> {
                if (imageSelectedAdapter.itemCount == 0) {
                    Toast.makeText(baseContext, R.string.please_select_an_image, Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                } else if (listImageSizeChoose == 15 && imageSelectedAdapter.itemCount < 2) {
                    Toast.makeText(baseContext, R.string.please_select_at_least_2_images, Toast.LENGTH_SHORT).show()

                    return@OnClickListener
                }
                Log.e("MAIN_RESULT_CHOOSE", action.toString())
                // This branch sends the selected paths back to the caller as an OK result instead
                // of opening the dialogs.
                if (action != null && action == "ACTION_ADD_NEW_IMAGE") {
                    val intent = Intent(this@ChooseImageActivity, MainActivity::class.java)
                    intent.putStringArrayListExtra("STRING_PATH_IMAGES", imageSelectedAdapter.arr)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    showDialogChooseRatio()
                }

            }
            R.id.tv_got_it -> {
                // Tapping "got it" clears the preference again and hides the guide overlay.
                AppPreferences.isShowGuide = false
                layout_guide.visibility = View.GONE
            }
        }
    }

    private val loadImageListener = object : LoadImageListener {
        override fun onSuccess(map: java.util.HashMap<String, java.util.ArrayList<AlbumObject>>) {
            hashMap = map
            // If no albums arrived through onLoaddingAlbum, the "no data" message is shown and the
            // map goes unused.
            if (!albumAdapter.getList().isEmpty()) {
                val list = ArrayList<AlbumObject>()
                for (albumObject in albumAdapter.getList()) {
                    // Each album's count comes from its map entry; the !! throws if a listed album
                    // has no entry.
                    val arrayList = hashMap!![albumObject.idAlbum]!!
                    albumObject.imageLength = arrayList.size
                    // Only the first album added is marked, while the list is still empty,
                    // matching the starting indexAlbum of 0.
                    if (list.size == 0) {
                        albumObject.status = (true)
                    }
                    list.add(albumObject)
                }
                albumAdapter.setList(list)
                // The grid starts on the first album's images.
                imageAdapter.setList(hashMap!![albumAdapter.getItem(0).idAlbum]!!)
                tv_no_data.visibility = View.GONE
            } else {
                tv_no_data.visibility = View.VISIBLE
            }
        }

        override fun onLoaddingAlbum(album: java.util.ArrayList<com.jalvomex.slideshow.videoslideshowmaker.entities.AlbumObject>) {
            // Album names appear before the image map arrives; the counts are filled in later by
            // onSuccess.
            albumAdapter.setList(album)
        }

        // On failure the screen is left as it is, with no message and no change to visibility.
        override fun onFail() {

        }
    }
}
