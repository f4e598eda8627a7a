/*
 * Shows a grid of editing tools, six per row, that does not scroll vertically. The list comes from
 * InitData.initEditTool for the host SlideShowActivity, and when a tool is tapped its type goes to
 * the EditFragmentListener given to newInstance. onAttach must store the activity before
 * onViewCreated builds the list, because that field is lateinit.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.EditToolAdapter
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.EditFragmentListener
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationHorizontal

class EditFragment : Fragment() {
    /**
     * Assigned only when the host is a SlideShowActivity; reading it while unassigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: SlideShowActivity
    private var listener: EditFragmentListener? = null
    private lateinit var adapter: EditToolAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        initRCEdit()
    }

    /**
     * The layout manager refuses vertical scrolling, so the tools stay in fixed grid positions and
     * rows beyond the view's height cannot be scrolled into view.
     */
    private fun initRCEdit() {
        requireView().findViewById<RecyclerView>(R.id.rc_edittool)
            .layoutManager = object :
            GridLayoutManager(requireContext(), 6) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Item spacing comes from the _5sdp dimension, converted to pixels.
        requireView().findViewById<RecyclerView>(R.id.rc_edittool).addItemDecoration(
            SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._5sdp))
        )
        val list = InitData.initEditTool(activity)
        adapter =
            EditToolAdapter(
                requireContext(),
                list,
                object : EditToolAdapter.ItemListener {
                    // The tapped position is mapped back to that item's type through the adapter;
                    // with no listener the tap is simply dropped because of the ?. call.
                    override fun onClickItem(pos: Int) {
                        Log.e("POS_FRAG", "${adapter.getItem(pos).type}")
                        listener?.onClickEdit(adapter.getItem(pos).type)
                    }
                }
            )
        requireView().findViewById<RecyclerView>(R.id.rc_edittool).adapter = adapter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if(context is SlideShowActivity){
            this.activity = context
        }
    }
    companion object {
        /**
         * The listener is held on the instance; no arguments Bundle is set.
         */
        fun newInstance(listener: EditFragmentListener): EditFragment{
            val fragment = EditFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
