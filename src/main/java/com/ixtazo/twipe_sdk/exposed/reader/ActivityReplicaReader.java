package com.ixtazo.twipe_sdk.exposed.reader;

import android.content.Context;
import android.content.Intent;

import com.ixtazo.twipe_sdk.exposed.ui.root.ReaderRootActivity;
import com.ixtazo.twipe_sdk.exposed.ui.root.ReaderRootArguments;

/**
 * Opens publications in a reader activity of their own (ReaderRootActivity), which downloads the
 * publication first when it is not yet.
 */
public class ActivityReplicaReader implements IReplicaReader {

    private final Context context;
    private final boolean newTask;

    /**
     * @param newTask whether the reader starts in a task of its own, as it must when the context is
     *                no activity (an application context, for instance)
     */
    public ActivityReplicaReader(Context context, boolean newTask) {
        this.context = context;
        this.newTask = newTask;
    }

    /**
     * Does nothing while another publication is on screen, or while another one downloads.
     */
    @Override
    public void openPublication(int contentPackageId, int publicationId) {
        if (!IReplicaReader.shouldPublicationBeOpened(contentPackageId, publicationId)) {
            return;
        }
        Intent intent = ReaderRootActivity.newIntent(context, new ReaderRootArguments(contentPackageId, publicationId));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void closePublication() {
        ReaderRootActivity.closeCurrent();
    }
}
