/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: the
 * fragment that shows a document, one page or a spread of two at a time, turned by swiping. Each page
 * is fitted whole, drawn by its document (see PdfDocument) with the drawables of the providers over
 * it; a tap reports the page and the point in PDF coordinates to the document listeners.
 */
package com.pspdfkit.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.listeners.DocumentListener
import com.pspdfkit.ui.drawable.PdfDrawable
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import java.io.IOException

open class PdfFragment : Fragment() {

    private val documentListeners = mutableListOf<DocumentListener>()
    private val drawableProviders = mutableListOf<PdfDrawableProvider>()
    private var document: PdfDocument? = null
    private var pager: ViewPager? = null
    private var currentPage = 0

    fun getConfiguration(): PdfConfiguration = requireArguments().getParcelable(ARGUMENT_CONFIGURATION)!!

    fun addDocumentListener(listener: DocumentListener) {
        documentListeners += listener
    }

    fun addDrawableProvider(provider: PdfDrawableProvider) {
        drawableProviders += provider
        pager?.let { pager ->
            for (i in 0 until pager.childCount) {
                val spread = pager.getChildAt(i) as ViewGroup
                for (j in 0 until spread.childCount) (spread.getChildAt(j) as PageView).layoutDrawables()
            }
        }
    }

    fun getPageIndex(): Int = currentPage

    open fun setPageIndex(pageIndex: Int) = setPageIndex(pageIndex, false)

    fun setPageIndex(pageIndex: Int, animated: Boolean) {
        document?.let { require(pageIndex in 0 until it.pageCount) { "No page $pageIndex in the document" } }
        currentPage = pageIndex
        pager?.setCurrentItem(spreadOf(pageIndex), animated)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val document = try {
            PdfDocument(requireArguments().getParcelableArrayList<Uri>(ARGUMENT_DOCUMENT)!!)
        } catch (e: IOException) {
            documentListeners.forEach { it.onDocumentLoadFailed(e) }
            return FrameLayout(inflater.context)
        }
        this.document = document
        currentPage = currentPage.coerceIn(0, document.pageCount - 1)
        // Pages turn only sideways here and cannot be zoomed, whatever the configuration says, so
        // onDocumentZoomed is never called; PSPDFKit's own fragment follows the configured scroll
        // direction and lets pages be pinch-zoomed.
        val pager = ViewPager(inflater.context)
        this.pager = pager
        pager.setBackgroundColor(getConfiguration().backgroundColor)
        pager.adapter = SpreadAdapter(document)
        pager.setCurrentItem(spreadOf(currentPage), false)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(spread: Int) {
                if (spreadOf(currentPage) != spread) currentPage = firstPageOf(spread)
                documentListeners.forEach { it.onPageChanged(document, currentPage) }
            }
        })
        pager.post { documentListeners.toList().forEach { it.onDocumentLoaded(document) } }
        return pager
    }

    override fun onDestroyView() {
        pager = null
        super.onDestroyView()
    }

    private fun twoPages() = getConfiguration().layoutMode == PageLayoutMode.DOUBLE

    private fun spreadOf(page: Int): Int = when {
        !twoPages() -> page
        getConfiguration().isFirstPageAlwaysSingle -> (page + 1) / 2
        else -> page / 2
    }

    private fun firstPageOf(spread: Int): Int = when {
        !twoPages() -> spread
        getConfiguration().isFirstPageAlwaysSingle -> maxOf(0, spread * 2 - 1)
        else -> spread * 2
    }

    private inner class SpreadAdapter(private val document: PdfDocument) : PagerAdapter() {
        override fun getCount() = spreadOf(document.pageCount - 1) + 1

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, spread: Int): Any {
            val pages = LinearLayout(container.context)
            val shown = firstPageOf(spread) until minOf(firstPageOf(spread + 1), document.pageCount)
            for (page in shown) {
                // the pages of a spread meet in its middle
                val align = if (shown.count() == 1) 0.5f else if (page == shown.first) 1f else 0f
                pages.addView(PageView(container.context, document, page, align), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            }
            container.addView(pages)
            return pages
        }

        override fun destroyItem(container: ViewGroup, spread: Int, item: Any) = container.removeView(item as View)
    }

    /** One page, fitted whole, centred or (in a spread) against the other; its content description is the page's file name. */
    @SuppressLint("ViewConstructor")
    private inner class PageView(context: Context, private val document: PdfDocument, private val index: Int, private val align: Float) :
        View(context) {
        private val pdfToView = Matrix()
        private var rendering: Bitmap? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            textSize = 14 * resources.displayMetrics.density
        }

        init {
            contentDescription = document.getPageUri(index).lastPathSegment
        }

        private fun drawables(): List<PdfDrawable> = drawableProviders.flatMap { provider ->
            val pages = provider.filteredPages
            if (pages == null || index in pages) provider.getDrawablesForPage(context, document, index).orEmpty() else emptyList()
        }

        fun layoutDrawables() {
            drawables().forEach { it.updatePDFToViewTransformation(pdfToView) }
            invalidate()
        }

        override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
            val size = document.getPageSize(index)
            val scale = minOf(width / size.width, height / size.height)
            pdfToView.setScale(scale, -scale)
            pdfToView.postTranslate((width - size.width * scale) * align, (height + size.height * scale) / 2)
            rendering = if (width > 0 && height > 0) document.renderPage(index, Math.round(size.width * scale), Math.round(size.height * scale)) else null
            layoutDrawables()
        }

        override fun onDraw(canvas: Canvas) {
            val size = document.getPageSize(index)
            val corners = floatArrayOf(0f, size.height, size.width, 0f)
            pdfToView.mapPoints(corners)
            canvas.drawRect(corners[0], corners[1], corners[2], corners[3], paint.apply { color = Color.WHITE; style = Paint.Style.FILL })
            // Without the platform's renderer the page shows its file's name.
            rendering?.let { canvas.drawBitmap(it, corners[0], corners[1], null) }
                ?: canvas.drawText(contentDescription.toString(), (corners[0] + corners[2]) / 2, height / 2f, paint.apply { color = Color.GRAY })
            canvas.drawRect(corners[0], corners[1], corners[2], corners[3], paint.apply { color = Color.LTGRAY; style = Paint.Style.STROKE })
            drawables().forEach { it.draw(canvas) }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                val point = floatArrayOf(event.x, event.y)
                Matrix().also { pdfToView.invert(it) }.mapPoints(point)
                // This stub always passes null for the tapped annotation, because it has no
                // annotations; PSPDFKit passes the annotation under the tap, if there is one.
                val clicked = documentListeners.map { it.onPageClick(document, index, event, PointF(point[0], point[1]), null) }
                if (true !in clicked) documentListeners.any { it.onDocumentClick() }
            }
            return true
        }
    }

    companion object {
        private const val ARGUMENT_DOCUMENT = "PSPDFKit.Document"
        private const val ARGUMENT_CONFIGURATION = "PSPDFKit.Configuration"

        @JvmStatic
        fun newInstance(documentUris: List<Uri>, configuration: PdfConfiguration) = PdfFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARGUMENT_DOCUMENT, ArrayList(documentUris))
                putParcelable(ARGUMENT_CONFIGURATION, configuration)
            }
        }
    }
}
