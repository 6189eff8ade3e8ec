/*
 * Shows saved bookmarks in a RecyclerView and forwards taps to the host Activity when it
 * implements BookmarkSelectListener. A left swipe deletes an item and shows a snackbar that offers
 * undo. onViewCreated builds the repository, factory and view model, and initView then sets up the
 * list, collects viewModel.bookmarks and attaches the swipe helper. The binding exists only from
 * onCreateView to onDestroyView, so all code that touches it runs inside that window. The snackbar
 * is dismissed on pause and released with the view.
 */
package com.valtalia.bookmark.view

import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListLayoutBinding
import app.bookmark.BookmarkAdapter
import app.bookmark.BookmarkClickListener
import app.bookmark.BookmarkSelectListener
import app.bookmark.BookmarkViewHolder
import bookmark.model.Bookmark
import app.res.Drawables
import app.res.Strings
import app.bookmark2.BookmarkViewModel
import app.bookmark2.BookmarkViewModelFactory
import bookmark.repo.BookmarkRepository
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect

class BookmarkFragment : Fragment() {

    private var _binding: ListLayoutBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView clears _binding. Any access outside that window throws
     * NullPointerException.
     */
    val binding: ListLayoutBinding
        get() = _binding!!
    private var adapter: BookmarkAdapter? = null
    private lateinit var viewModel: BookmarkViewModel
    private var viewModelFactory: BookmarkViewModelFactory? = null
    private var actionListener: BookmarkSelectListener? = null
    private var snackbar: Snackbar? = null
    /**
     * The adapter gets this listener, which reads actionListener at click time, so taps do nothing
     * while no listener is set.
     */
    private val itemListener: BookmarkClickListener = object: BookmarkClickListener {

        override fun onClick(item: Bookmark) {
            actionListener?.onSelected(item)
        }

    }

    companion object {
        private val TAG = BookmarkFragment::class.java.name
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host is not a BookmarkSelectListener, the cast throws, the exception is printed
        // and actionListener stays null.
        try {
            actionListener = context as BookmarkSelectListener
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                    savedInstanceState: Bundle?): View {
        _binding = ListLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The snackbar was made on binding.root, so its reference is released together with the
        // view.
        snackbar = null
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    override fun onPause() {
        super.onPause()
        snackbar?.dismiss()
        snackbar = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(getString(Strings.bookmarksTitle))
        // A new repository and factory are built each time the view is created, but
        // ViewModelProvider scoped to this fragment returns any BookmarkViewModel that already
        // exists, so the factory only matters the first time.
        val repo = BookmarkRepository(requireActivity())
        val factory = BookmarkViewModelFactory(repo, requireActivity().applicationContext as Application)
        viewModelFactory = factory
        viewModel = ViewModelProvider(this, factory).get(BookmarkViewModel::class.java)
        initView()
    }

    private fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        val bookmarkAdapter = BookmarkAdapter(itemListener)

        // Collection pauses while the view lifecycle is below STARTED and is cancelled when the
        // view is destroyed, so binding is read only while it is valid.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.bookmarks.collect { items ->
                if (items.size > 1) {
                    binding.title.visibility = View.GONE
                    binding.image.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    bookmarkAdapter.submitList(items)
                } else {
                    binding.recyclerView.visibility = View.GONE
                    // collect handles one value at a time, so a new emission during this 100 ms
                    // pause waits until the title and image are shown.
                    delay(100)
                    binding.title.visibility = View.VISIBLE
                    binding.image.visibility = View.VISIBLE
                }
            }
        }

        // The field lets the swipe callback read currentList; the collector above uses the local
        // reference.
        adapter = bookmarkAdapter
        binding.recyclerView.adapter = adapter
        attachSwipeHelper()
    }

    /**
     * Builds left-swipe deletion. The paint, red background and delete icon are created once here
     * and captured by the callback, so drawing a frame allocates none of them.
     */
    private fun attachSwipeHelper() {
        val paint = Paint()
        val background: ColorDrawable = ColorDrawable(Color.RED)
        val deleteIcon = ContextCompat.getDrawable(
            requireActivity().applicationContext,
            Drawables.deleteIcon
        )
        val iconWidth = deleteIcon?.intrinsicWidth
        val iconHeight = deleteIcon?.intrinsicHeight

        // No drag directions and only leftward swipes.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            /**
             * Deletes the swiped bookmark and shows a snackbar whose action restores it.
             */
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (viewHolder is BookmarkViewHolder) {
                    val position: Int = viewHolder.adapterPosition
                    // The item is captured before deletion so the undo action can reinsert its
                    // bookmark after the list has changed.
                    val item = adapter?.currentList!![position]
                    viewModel.deleteBookmark(adapter?.currentList!![position].bookmark!!)

                    // With exactly three entries in currentList, the swiped row is rebound at its
                    // position, which redraws it in place.
                    if (adapter!!.currentList.size == 3) {
                        adapter?.notifyItemChanged(position)
                    }
                    // Stored so onPause and onDestroyView can dismiss or drop it; undo reinserts
                    // the captured bookmark through the view model.
                    snackbar = Snackbar
                            .make(binding.root, getString(Strings.bookmarkRemoved), Snackbar.LENGTH_SHORT)
                    snackbar?.setActionTextColor(Color.RED)
                    snackbar?.setAction(getString(Strings.undo)) { viewModel.insertBookmark(item.bookmark!!) }
                        ?.show()
                }
            }

            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                // A row must travel 70% of its width before release counts as a swipe, more than
                // the default half.
                return 0.7f
            }

            override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                            actionState: Int, isCurrentlyActive: Boolean) {

                if (viewHolder is BookmarkViewHolder) {
                    // ItemTouchHelper draws through its decoration before the children, so what is
                    // drawn here after the default translation appears behind the moving row.
                    super.onChildDraw(
                        canvas,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                    val itemView = viewHolder.itemView
                    val itemHeight = itemView.height

                    // At rest and untouched, the rectangle from right + dX to right has zero
                    // width, so no red area is left behind after a cancelled swipe.
                    if (dX == 0f && !isCurrentlyActive) {
                        drawRect(canvas, itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                        super.onChildDraw(
                            canvas,
                            recyclerView,
                            viewHolder,
                            dX,
                            dY,
                            actionState,
                            isCurrentlyActive
                        )
                        return
                    }

                    // dX is negative for a left swipe, so the red area grows back from the right
                    // edge; with dX = -200 on a row ending at 1080 it fills 880 to 1080.
                    background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                    background.draw(canvas)

                    // The icon is centred vertically and kept as far from the right edge as from
                    // the top and bottom: a 150-pixel row with a 48-pixel icon gives a margin of
                    // 51, so the icon spans top+51 to top+99 and right-99 to right-51.
                    val deleteIconTop = itemView.top + (itemHeight - iconHeight!!) / 2
                    val deleteIconMargin = (itemHeight - iconHeight) / 2
                    val deleteIconLeft = itemView.right - deleteIconMargin - iconWidth!!
                    val deleteIconRight = itemView.right - deleteIconMargin
                    val deleteIconBottom = deleteIconTop + iconHeight

                    deleteIcon!!.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
                    deleteIcon.draw(canvas)
                }
            }

            private fun drawRect(c: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
                c.drawRect(left, top, right, bottom, paint)
            }
            // Dragging is disabled, so no move is ever accepted.
            override fun onMove(recyclerView: RecyclerView,
                               viewHolder: RecyclerView.ViewHolder,
                               target: RecyclerView.ViewHolder): Boolean = false

        })
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }
}
