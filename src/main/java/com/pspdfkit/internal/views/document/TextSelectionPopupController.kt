package com.pspdfkit.internal.views.document

import com.pspdfkit.R
import com.pspdfkit.internal.d
import com.pspdfkit.internal.ed
import com.pspdfkit.internal.io_2
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

internal class TextSelectionPopupController(fragment: PdfFragment) : io_2.d {

    /**
     * The currently displayed toolbar (used in the [dismissToolbar] method and also to make we don't dismiss
     * other toolbars than the ones we are presenting.
     */
    private var currentToolbar: PopupToolbar? = null

    /** The current drag status of the selection handles. */
    private var dragStatus: io_2.b = io_2.b.NO_DRAG

    /**
     * Reading pdfFragment here works only because lazy defers this block until first access, after
     * construction. A disabled configuration caches null, turning every text-selection call below
     * into a no-op.
     */
    private val textSelectionToolbar: PdfTextSelectionPopupToolbar? by lazy {
        val configuration = pdfFragment.configuration
        if (configuration.isTextSelectionPopupToolbarEnabled) PdfTextSelectionPopupToolbar(pdfFragment) else null
    }

    /** Pending show task, we'll cancel it when it's not needed anymore. */
    private var pendingShowTask: Disposable? = null

    /**
     * While either handle is dragged the toolbar stays hidden; any other status shows it again and
     * resets dragStatus. Nothing is recorded when the toolbar is disabled.
     */
    override fun a(handleDragStatus: io_2.b) {
        val toolbar = textSelectionToolbar ?: return

        when (handleDragStatus) {
            io_2.b.DRAGGING_LEFT -> {
                toolbar.dismiss()
                dragStatus = io_2.b.DRAGGING_LEFT
            }
            io_2.b.DRAGGING_RIGHT -> {
                toolbar.dismiss()
                dragStatus = io_2.b.DRAGGING_RIGHT
            }
            else -> {
                toolbar.showForSelectedText()
                dragStatus = io_2.b.NO_DRAG
            }
        }
    }

    /** Used for paste action */
    private val defaultToolbar: PopupToolbar by lazy {
        PopupToolbar(pdfFragment).apply {
            menuItems = listOf(
                PopupToolbarMenuItem(
                    R.id.pspdf__text_selection_toolbar_item_paste_annotation,
                    R.string.pspdf__paste
                )
            )
        }
    }

    private var prepareListener: OnPreparePopupToolbarListener? = null

    private val pdfFragment: PdfFragment = fragment

    fun dismissToolbar() {
        // Cancel any pending show tasks.
        d.a(pendingShowTask, null, 1)

        // Hide the toolbar.
        currentToolbar?.let { toolbar ->
            toolbar.dismiss()

            // Explicitly removing the reference from the paste toolbar
            if (toolbar == defaultToolbar) {
                // Only the paste toolbar reference is dropped; the text-selection toolbar stays
                // referenced so showToolbarDelayed can bring it back.
                currentToolbar = null
            }
        }
    }

    fun showToolbarDelayed() {
        // Cancel any pending show tasks.
        d.a(pendingShowTask, null, 1)

        // currentToolbar is read when the delay fires, not when scheduled. Keeping the Disposable
        // lets the next call or dismissToolbar cancel it, so at most one show is pending.
        pendingShowTask = Completable.fromAction {
            currentToolbar?.apply {
                // The text-selection toolbar repositions for the current selection; any other
                // toolbar reappears where it was last shown.
                if (this is PdfTextSelectionPopupToolbar) {
                    showForSelectedText()
                } else {
                    showAgain()
                }
            }
        }.delaySubscription(SHOW_TOOLBAR_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe()
    }

    fun showTextSelectionToolbar(textSelectionSpecialModeHandler: ed) {
        textSelectionToolbar?.also { pdfTextSelectionPopupToolbar ->
            pdfTextSelectionPopupToolbar.bindController(textSelectionSpecialModeHandler)
            // The listener runs before the toolbar is shown, so its changes are visible on first
            // display.
            prepareListener?.onPrepareTextSelectionPopupToolbar(pdfTextSelectionPopupToolbar)
            // Hide any toolbar that might be currently shown.
            currentToolbar?.let { it.dismiss() }

            // Show the appropriate toolbar for the current selection.
            if (dragStatus == io_2.b.NO_DRAG) {
                pdfTextSelectionPopupToolbar.showForSelectedText()
                currentToolbar = pdfTextSelectionPopupToolbar
            }
        }
    }

    fun setPrepareListener(listener: OnPreparePopupToolbarListener?) {
        prepareListener = listener
    }

    fun showPasteToolbar(pageIndex: Int, x: Float, y: Float) {
        val pasteManager = pdfFragment.internal.pasteManager ?: return

        // When this check fails, nothing is shown and the current toolbar stays as it is.
        if (!pasteManager.a()) {
            return
        }
        // Replaced on every call so a click pastes at the latest page and position.
        defaultToolbar.onPopupToolbarItemClickedListener = PasteToolbarItemClickListener(
            pasteManager,
            this,
            x,
            y,
            pageIndex
        )
        // Hide any toolbar that might be currently shown.
        currentToolbar?.dismiss()
        // Show the paste toolbar
        defaultToolbar.show(pageIndex, x, y)
        currentToolbar = defaultToolbar
    }

    /**
     * Unlike dismissToolbar, this always clears the reference and leaves any pending delayed show
     * untouched.
     */
    fun hideToolbar() {
        currentToolbar?.dismiss()
        currentToolbar = null
    }

    companion object {
        /** The delay before trying to show the toolbar again if it was visible before.  */
        private const val SHOW_TOOLBAR_DELAY = 150L
    }
}
