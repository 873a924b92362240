/*
 * Lists the publications the reader SDK reports as downloaded, one text row each in a scroll view;
 * a click on a row opens that publication in the reader's own activity. While the fragment is
 * started it listens for finished downloads and rebuilds the list, posting through the list's view
 * so the rebuild runs on the main thread. The SDK is looked up on each use and may be absent, in
 * which case the list shows only the empty text.
 */
package com.brivedex.androidapp.features.magazine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brivedex.androidapp.R
import com.brivedex.androidapp.features.configuration.model.tabbar.TabBarItem
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit
import com.ixtazo.twipe_sdk.exposed.listener.impl.ReplicaDownloadListenerAdapter
import com.ixtazo.twipe_sdk.exposed.reader.ActivityReplicaReader
import unnamed.ComponentHolder

/**
 * The kiosk tab: the publications of the kiosk downloaded on the device, each opening in the replica reader. The
 * list follows the downloads.
 */
class KioskFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, showPublications returns
     * at once and the listener posts nothing.
     */
    private var list: LinearLayout? = null

    private val downloads = object : ReplicaDownloadListenerAdapter() {
        override fun onPublicationDownloaded(contentPackageId: Int, publicationId: Int) {
            list?.post { showPublications() }
        }
    }

    /**
     * Initialises the magazine service with the host activity on each creation, before onStart
     * looks up the kit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as ComponentHolder).appComponent!!.magazineService().initialize(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    /**
     * Registered here and removed in onStop, so downloads that finish while the fragment is
     * stopped appear only when the next onStart rebuilds the list.
     */
    override fun onStart() {
        super.onStart()
        kit()?.addDownloadListener(downloads)
        showPublications()
    }

    override fun onStop() {
        kit()?.removeDownloadListener(downloads)
        super.onStop()
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    /** The reader SDK, once the magazine service has started it for a configured kiosk. */
    private fun kit(): ReplicaReaderKit? = runCatching { ReplicaReaderKit.getInstance() }.getOrNull()

    /**
     * Rebuilds from scratch on each call. It clears the rows, then adds either one empty-text row
     * or one row per publication; ids 3 and 41, for example, give kiosk_publication formatted with
     * 3 and 41.
     */
    private fun showPublications() {
        val list = list ?: return
        list.removeAllViews()
        val publications = kit()?.downloadedPublications.orEmpty()
        if (publications.isEmpty()) {
            list.addView(TextView(requireContext()).apply { setText(R.string.kiosk_empty) })
        }
        for (publication in publications) {
            list.addView(TextView(requireContext()).apply {
                text = getString(R.string.kiosk_publication, publication.contentPackageId, publication.publicationId)
                setOnClickListener {
                    ActivityReplicaReader(requireContext(), false)
                        .openPublication(publication.contentPackageId, publication.publicationId)
                }
            })
        }
    }

    companion object {
        private const val ITEM = "tab_bar_item"

        fun newInstance(item: TabBarItem) = KioskFragment().apply { arguments = bundleOf(ITEM to item) }
    }
}
