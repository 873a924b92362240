package com.ixtazo.twipe_sdk.old.utils.helper;

import android.content.Context;
import android.graphics.PointF;
import android.widget.Toast;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.old.api.helper.PublicationPageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPageContent;

/**
 * Finds the article under a tap on a page, or tells the reader that there is none.
 */
public final class ReaderHelper {

    private static ReaderHelper sInstance;

    private final Context context;

    private ReaderHelper(Context context) {
        this.context = context;
    }

    public static synchronized ReaderHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReaderHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The first article of the page whose area holds the point.
     *
     * @param point    the tap, in PDF coordinates of the page (points, y upwards from its bottom)
     * @param pageSize the page's width and height, in points
     */
    public PublicationPageContent getArticleAtCoordinates(PointF point, PointF pageSize, PublicationPage page) {
        if (point == null) {
            return null;
        }
        float x = point.x / pageSize.x;
        float y = 1 - point.y / pageSize.y;
        for (PublicationPageContent content : PublicationPageHelper.getPublicationPageContents(page.getPublicationPageID(), context)) {
            if (x >= content.getPositionX() && x <= content.getPositionX() + content.getWidth()
                    && y >= content.getPositionY() && y <= content.getPositionY() + content.getHeight()) {
                return content;
            }
        }
        return null;
    }

    public void showNoArticleFoundImage() {
        Toast.makeText(context, R.string.twp_no_article_found, Toast.LENGTH_SHORT).show();
    }
}
