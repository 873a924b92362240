/*
 * Shows the components of a Carousel model as a horizontally paging, snap-to-tile list inside a
 * frame layout. setup builds the RecyclerView, adapter and listeners, and fills the adapter only
 * in a post, so the container width is known; drawViewPager then lays out the pager and the
 * optional page indicator. When a scroll settles, the listener maps the snapped adapter position
 * to a real tile index, jumps off the copy tiles in infinite mode, swaps the hidden and displayed
 * children, and applies that tile's plan and presentation selection. With autoplay on, a coroutine
 * advances one page per interval and restarts on each touch release. Holder builds, sizes and sets
 * up each tile's child view and wires its click and TV focus actions.
 */
package io.fenteno.views.template.containers

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ComponentState
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.getComponentView
import io.fenteno.views.parseColor
import io.fenteno.views.px
import io.fenteno.views.template.PLYViewController
import io.fenteno.views.template.PagerIndicator
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.children.ImageView
import io.fenteno.views.template.children.LabelView
import io.fenteno.views.template.children.LottieView
import io.fenteno.views.template.children.VideoView
import io.fenteno.views.template.models.Carousel
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Frame
import io.fenteno.views.template.models.Image
import io.fenteno.views.template.models.Label
import io.fenteno.views.template.models.Lottie
import io.fenteno.views.template.models.Stack
import io.fenteno.views.template.models.Video
import io.fenteno.views.template.views.PLYFrameLayout
import kotlinx.coroutines.*

internal class CarouselView(override val context: Context): ContainerView<Carousel>(context) {

    override val view: PLYFrameLayout = PLYFrameLayout(context)
    // Created in setup; any member that touches it before setup has run throws.
    private lateinit var viewPager: RecyclerView
    // Assigned only in drawViewPager, which runs from the post in setup, so it is unset until that
    // post has run.
    private lateinit var pagerIndicator: PagerIndicator

    // Component whose selection was last applied; the selectedPlan and selectedPresentation checks
    // and the hiding of the previous child on page change read it.
    private var selectedChild: Component? = null

    private lateinit var adapter: Adapter
    // Adapter position of the last settled page; starting at -1 lets the first settle always go
    // through.
    private var lastPosition: Int = -1
    // The pager, the scroll listener and startRotation all share this manager and the snap helper,
    // so they read the same positions.
    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()
    // Autoplay coroutine; onHidden and onDestroy cancel it, and a touch release replaces it.
    private var rotationJob: Job? = null

    // Reads currentItem as an index into the real tiles, not an adapter position; out of range
    // gives a null child, which is passed on with null ids.
    private suspend fun applySelectionOfChild(component: Carousel) {
        val child = component.components().getOrNull(pagerIndicator.currentItem)
        selectedChild = child
        PLYViewController.applySelectedForPresentation(component = child, presentationVendorId = child?.action?.presentationVendorId)
        PLYViewController.applySelectedForPlan(component = child, planVendorId = child?.action?.planVendorId)
    }

    // With "outside", the indicator sits 10.px below the pager and the pager ends at its top;
    // otherwise the pager reaches the parent bottom and the indicator overlaps its lower edge.
    // Either way the indicator spans the full width and is pinned 10.px above the parent bottom.
    private fun displayPagerIndicator(constraintSet: ConstraintSet) {
        if (component.pageControlPosition == "outside") {
            constraintSet.connect(pagerIndicator.id, ConstraintSet.TOP, viewPager.id, ConstraintSet.BOTTOM, 10.px)
            constraintSet.connect(viewPager.id, ConstraintSet.BOTTOM, pagerIndicator.id, ConstraintSet.TOP)
        } else {
            constraintSet.connect(viewPager.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }

        constraintSet.connect(pagerIndicator.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(pagerIndicator.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(pagerIndicator.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 10.px)
        constraintSet.constrainWidth(pagerIndicator.id, ViewGroup.LayoutParams.MATCH_PARENT)
        constraintSet.constrainHeight(pagerIndicator.id, ConstraintSet.WRAP_CONTENT)

        // The indicator is added here, but these constraints only take effect when drawViewPager
        // calls applyTo afterwards.
        view.addView(pagerIndicator)
    }

    override fun draw() {
        super.draw()
        // Passes the component's min and max size bounds on to the frame layout after the base
        // draw.
        view.setParams( minWidth = componentMinWidth, maxWidth = componentMaxWidth, minHeight = componentMinHeight, maxHeight = componentMaxHeight)
    }

    // Clones the current constraints and stretches the pager to the parent's start, end and top;
    // its bottom depends on whether a page control is present.
    private fun drawViewPager(viewPager: RecyclerView, component: Carousel) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(view)
        constraintSet.connect(viewPager.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(viewPager.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(viewPager.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.constrainWidth(viewPager.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(viewPager.id, ConstraintSet.MATCH_CONSTRAINT)

        pagerIndicator = PagerIndicator(context)
        pagerIndicator.id = View.generateViewId()
        pagerIndicator.recyclerView = viewPager
        // pageCount uses the real tile count, not the adapter count, so 3 tiles in infinite mode
        // give an adapter of 5 but an indicator of 3.
        pagerIndicator.pageCount = component.components().size
        pagerIndicator.snapHelper = snapHelper

        // Without a page control no indicator is added and the pager is pinned to the parent
        // bottom; with one, white and light gray are passed as the fallback colors.
        component.pageControl?.let {
            pagerIndicator.selectedColor = parseColor(it.style().selectedColor, Color.WHITE)
            pagerIndicator.unselectedColor = parseColor(it.style().unSelectedColor, Color.LTGRAY)
            displayPagerIndicator(constraintSet)
        } ?: run {
            constraintSet.connect(viewPager.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }

        constraintSet.applyTo(view)
    }

    private fun onChildCreated(view: FentenoView<*>, component: Carousel) {
        // A holder can be bound again with the same view. This check keeps each child registered
        // only once, and a tile bound again replaces the earlier view of its component.
        if (!children.contains(view)) {
            children.removeAll { it.component == view.component }
            children.add(view)
            // Runs each time the list goes from empty to one child, so the initial page's
            // selection is applied 200 ms after its first tile is registered.
            if (children.size == 1) {
                launch {
                    delay(200)
                    applySelectionOfChild(component)
                }
            }
        }
    }

    // Stops autoplay, drops the scroll listeners and empties the adapter; it needs setup to have
    // run, since it reads viewPager and adapter.
    override fun onDestroy() {
        super.onDestroy()
        rotationJob?.cancel()
        rotationJob = null
        viewPager.clearOnScrollListeners()
        adapter.list.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onHidden() {
        super.onHidden()
        // The job is cancelled but the reference is kept; within this class only a touch release
        // starts a new rotation afterwards.
        rotationJob?.cancel()
    }

    /** In infinite mode the adapter's list starts with a copy of the last tile, so tile i is at i + 1. */
    private val infiniteOffset: Int
        get() = if (component.infinite == true && component.components().size > 1) 1 else 0

    // Called on tile clicks; converts the real tile index to an adapter position and jumps there
    // without animation. indexOf takes the first equal component, and -1 is ignored, so in
    // infinite mode clicking the leading copy of tile C among A,B,C scrolls to position 3.
    private fun selectComponent(childComponent: Component) {
        val position = component.components().indexOf(childComponent)
        if (position >= 0) {
            viewPager.scrollToPosition(position + infiniteOffset)
        }
    }

    // Ignored on TV and when the selected tile already holds this plan; otherwise every tile with
    // the plan gets a smooth scroll request, e.g. index 2 in infinite mode scrolls to 3.
    fun selectedPlan(planId: String) {
        if (context.getDeviceType() == "TV") return

        if (selectedChild?.action?.planVendorId == planId) return

        component.components().forEachIndexed { index, component ->
            if (component.action?.planVendorId == planId) {
                viewPager.smoothScrollToPosition(index + infiniteOffset)
            }
        }
    }

    // Same rules as selectedPlan, matched on the presentation id instead.
    fun selectedPresentation(presentationId: String) {
        if (context.getDeviceType() == "TV") return

        if (selectedChild?.action?.presentationVendorId == presentationId) return

        component.components().forEachIndexed { index, component ->
            if (component.action?.presentationVendorId == presentationId) {
                viewPager.smoothScrollToPosition(index + infiniteOffset)
            }
        }
    }

    override fun setup(component: Carousel, parent: ViewGroup) {
        super.setup(component, parent)

        // Pager and adapter are made at once, but the adapter stays empty until the post below
        // runs.
        viewPager = RecyclerView(context)
        viewPager.layoutManager = layoutManager
        viewPager.id = View.generateViewId()

        adapter = Adapter(component, childCreated = {
            onChildCreated(it, component)
        }, childClicked = {
            selectComponent(it)
        })

        snapHelper.attachToRecyclerView(viewPager)
        viewPager.adapter = adapter
        // The cache holds as many detached holders as there are real tiles, so swiping back to a
        // tile can reuse its bound view instead of binding it again.
        viewPager.setItemViewCacheSize(component.components().size)

        view.addView(viewPager)
        // Matching the parent's width and wrapping the content's height are passed as defaults for
        // when the style gives no size.
        val parentWidth = computeWidth(view, component.style().width, ViewGroup.LayoutParams.MATCH_PARENT)
        val parentHeight = computeHeight(view, component.style().height, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = ViewGroup.LayoutParams(parentWidth, parentHeight)

        val infinite = component.infinite ?: false

        // Posting defers filling the list until the container has been laid out, so view.width
        // gives the tiles their containerWidth.
        view.post {
            // Turning clipping off lets tile margins and neighbouring tiles show at the pager
            // edges.
            component.spaceBetweenTiles?.let {
                viewPager.clipChildren = false
                viewPager.clipToPadding = false
                adapter.space = it
            }

            adapter.containerWidth = view.width
            adapter.list.addAll(component.components())
            // Tiles A,B,C become C,A,B,C,A: positions 1 to 3 are real, 0 and 4 are copies used to
            // wrap. With one tile no copies are added.
            if (infinite && component.components().size > 1) {
                adapter.list.add(0, component.components().last())
                adapter.list.add(component.components().first())
                viewPager.scrollToPosition(1) // we scroll to actual first item that is index 1 because first item is last
            }
            adapter.notifyDataSetChanged()

            // Runs after the list is filled, and it is what creates pagerIndicator, which the
            // listener and the selection read.
            drawViewPager(viewPager, component)
        }

        viewPager.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapView = snapHelper.findSnapView(layoutManager) ?: return
                    val position = layoutManager.getPosition(snapView)

                    // A drag that settles back on the same page changes nothing.
                    if (position == lastPosition) return

                    // With the list C,A,B,C,A: settling on 0 jumps to 3 and sets the indicator to
                    // 2; settling on 4 jumps to 1 and sets it to 0; any other position p sets it
                    // to p - 1. In non-infinite mode currentItem is not set here.
                    if (infinite) {
                        if (position == 0) { // we reach the copy of last item, go to actual last item
                            viewPager.scrollToPosition(adapter.list.lastIndex - 1)
                            pagerIndicator.currentItem = component.components().lastIndex
                        } else if (position == adapter.list.lastIndex) { // we reach the copy of actual first item, go to actual first item
                            viewPager.scrollToPosition(1)
                            pagerIndicator.currentItem = 0
                        } else {
                            pagerIndicator.currentItem = position - 1
                        }
                    }

                    // Order matters: selectedChild still holds the previous tile here, because it
                    // only changes once the launched applySelectionOfChild runs.
                    children.find { it.component == selectedChild }?.onHidden()
                    children.find { it.component == component.components().getOrNull(pagerIndicator.currentItem) }?.onDisplayed()

                    launch {
                        applySelectionOfChild(component)
                    }

                    // Stores the snapped position, which may be a copy's position rather than the
                    // jump target.
                    lastPosition = position
                }
            }
        })

        // Restarting on touch release makes the next auto-advance come a full interval after the
        // user lets go; returning false leaves the touch to the pager's own scrolling.
        viewPager.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (component.autoplay == true) {
                    rotationJob?.cancel()
                    rotationJob = startRotation()
                }
            }

            false
        }

        if (component.autoplay == true) {
            rotationJob = startRotation()
        }
    }

    // Waits interval (5000 ms by default), then smooth-scrolls to the next adapter position, going
    // back to 0 after the last. Without infinite mode, going back to 0 ends the job; in infinite
    // mode, reaching the trailing copy (4 in C,A,B,C,A) makes the scroll listener jump back to 1.
    // The loop also ends if no snap view is found.
    private fun startRotation(): Job {
        return launch(Dispatchers.Main) {
            val interval = component.interval ?: 5000L
            val infinite = component.infinite == true

            if (!isActive) return@launch
            delay(interval)

            while (true) {
                val snapView = snapHelper.findSnapView(layoutManager) ?: break
                var position = layoutManager.getPosition(snapView)
                position = if (position < layoutManager.itemCount - 1) position + 1 else 0

                if (!isActive || (position == 0 && !infinite)) {
                    cancel()
                    break
                }

                // scrolling must happen on the main thread
                withContext(Dispatchers.Main) {
                    viewPager.smoothScrollToPosition(position)
                }

                if (!isActive) return@launch
                delay(interval)
            }
        }
    }

    // CarouselView fills list and sets containerWidth and space before calling
    // notifyDataSetChanged; every tile uses the same holder type.
    class Adapter(
        private val carousel: Carousel,
        val list: MutableList<Component> = mutableListOf(),
        private val childCreated: (FentenoView<*>) -> Unit,
        private val childClicked: (Component) -> Unit
    ): RecyclerView.Adapter<Holder>() {

        /**
         * Width used to resolve tile widths of zero or less; 0 until the post in setup sets it.
         */
        var containerWidth: Int = 0
        var space: Int = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val frameLayout = FrameLayout(parent.context)
            return Holder(frameLayout, carousel)
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Only the final adapter position is marked last, so only it gets an end margin.
            holder.bind(list[position], position == list.lastIndex, containerWidth, space, childCreated, childClicked)
        }
    }

    // The frame layout is reused across binds; each bind replaces its child view.
    class Holder(private val frameLayout: FrameLayout, private val carousel: Carousel): RecyclerView.ViewHolder(frameLayout) {
        fun bind(component: Component, isLast: Boolean, containerWidth: Int, space: Int, childCreated: (FentenoView<*>) -> Unit, childClicked: (Component) -> Unit) {
            val context = frameLayout.context
            val child = frameLayout.getComponentView(component) ?: LabelView(context)
            val view = child.getComponentView()

            // A tileWidth result of zero or less is taken as an offset from the container width,
            // e.g. 1080 and -100 give 980; a positive result is used as it is.
            val width = if (carousel.tileWidth != null) {
                computeWidth(view, carousel.tileWidth).let {
                    if (it <= 0) containerWidth + it else it
                }
            } else computeWidth(view, component.style().width, ViewGroup.LayoutParams.MATCH_PARENT)

            val height = computeHeight(view, component.style().height, ViewGroup.LayoutParams.MATCH_PARENT)
            val params = RecyclerView.LayoutParams(width, height)
            // Every tile gets a start margin and only the last an end margin, so the gaps between
            // tiles and at both ends are the same size.
            params.marginStart = space.px
            params.marginEnd = if (isLast) space.px else 0

            frameLayout.layoutParams = params

            // Drops the view from the previous binding before adding the new one.
            frameLayout.removeAllViews()
            frameLayout.addView(view)

            // The child is registered with the carousel before its setup runs.
            childCreated(child)

            val childHeight = computeHeight(view, component.style().height, ViewGroup.LayoutParams.MATCH_PARENT)
            view.layoutParams = FrameLayout.LayoutParams(width, childHeight)
            // The model is cast to the type matching the child view; a child of any other type is
            // added but never set up.
            if (child is StackView) {
                child.setup(component as Stack, frameLayout)
            } else if (child is FrameView) {
                child.setup(component as Frame, frameLayout)
            } else if (child is LabelView) {
                child.setup(component as Label, frameLayout)
            } else if (child is ImageView) {
                child.setup(component as Image, frameLayout)
            } else if (child is LottieView) {
                child.setup(component as Lottie, frameLayout)
            } else if (child is VideoView) {
                child.setup(component as Video, frameLayout)
            }

            val action = component.action
            // On TV, tiles with an action that are not marked unfocusable can take focus. Gaining
            // focus scales the tile to 1.05 and raises it unless it is fully transparent, and the
            // action starts on both gaining and losing focus.
            if (context.getDeviceType() == "TV" && action != null && component.focusable != false) {
                view.isFocusable = true
                view.isFocusableInTouchMode = true
                val parent = view.parent as ViewGroup?
                parent?.clipToPadding = false
                view.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && component.style().alpha != 0.0f) {
                        view.animate().scaleX(1.05f).scaleY(1.05f).start()
                        view.elevation = 8.px.toFloat()
                    } else {
                        view.animate().scaleX(1f).scaleY(1f).start()
                        view.elevation = 0f
                    }
                    child.startAction(action)
                }
            }

            action?.let {
                // A fully transparent tile only resets its state to normal; any other tile starts
                // its action and then asks the carousel to scroll to it.
                view.setOnClickListener {
                    if (component.style().alpha == 0.0f) {
                        child.updateState(ComponentState.normal)
                    } else {
                        child.startAction(action)
                        childClicked(component)
                    }
                }
            }
        }
    }
}
