package com.ixtazo.twipe_sdk.modules.pdfreader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.ixtazo.twipe_sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A PdfFragment subclass that hides the loading spinner; its other overrides only delegate to the
 * base class.
 */
public class ReplicaReaderFragment extends PdfFragment {

    /**
     * Builds the fragment from a configuration and a list of PDF URIs stored under PSPDFKit
     * argument keys. The list is copied into an ArrayList because the Bundle needs one for
     * parcelable lists.
     */
    public static ReplicaReaderFragment newInstance(final PdfConfiguration configuration, final List<Uri> pdfList) {

        final Bundle args = new Bundle();
        args.putParcelableArrayList("PSPDFKit.Document", new ArrayList<>(pdfList));
        args.putParcelable("PSPDFKit.Configuration", configuration);

        final ReplicaReaderFragment pdfFragment = new ReplicaReaderFragment();
        pdfFragment.setArguments(args);
        return pdfFragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The base view is built first; the spinner can only be looked up after that.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            final ProgressBar throbberProgressBar = view.findViewById(R.id.pspdf__fragment_throbber);
            if (throbberProgressBar != null) {
                // Sets alpha to 0 so the spinner stays in the layout but cannot be seen, leaving
                // its visibility free for the base class to change.
                throbberProgressBar.setAlpha(0);
            }
        }

        return view;
    }

    @Override
    public void setPageIndex(final int pageIndex) {
        super.setPageIndex(pageIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
