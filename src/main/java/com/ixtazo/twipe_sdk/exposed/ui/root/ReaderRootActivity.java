package com.ixtazo.twipe_sdk.exposed.ui.root;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.databinding.ActivityReaderRootBinding;

import java.lang.ref.WeakReference;

/**
 * The reader as a screen of its own: it hosts a ReaderRootFragment for the publication of its
 * intent, which finishes this activity when the reader closes or its download fails.
 */
public class ReaderRootActivity extends FragmentActivity {

    private static final String EXTRA_ARGUMENTS = ".ReaderRootActivity.EXTRA_ARGUMENTS";

    /** The reader on screen, which closePublication() finishes. */
    private static WeakReference<ReaderRootActivity> current = new WeakReference<>(null);

    public static Intent newIntent(Context context, ReaderRootArguments arguments) {
        return new Intent(context, ReaderRootActivity.class).putExtra(EXTRA_ARGUMENTS, arguments);
    }

    /** Finishes the reader on screen, if there is one. */
    public static void closeCurrent() {
        ReaderRootActivity activity = current.get();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityReaderRootBinding.inflate(getLayoutInflater()).getRoot());
        current = new WeakReference<>(this);

        // After recreation the fragment manager restores the reader by itself.
        if (savedInstanceState == null) {
            ReaderRootArguments arguments = getIntent().getParcelableExtra(EXTRA_ARGUMENTS);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ReaderRootFragment.newInstance(arguments), ReaderRootFragment.TAG)
                    .commit();
        }
    }
}
