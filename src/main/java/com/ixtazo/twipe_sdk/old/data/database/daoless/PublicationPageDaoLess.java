package com.ixtazo.twipe_sdk.old.data.database.daoless;

import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;

/**
 * Detached copy of a PublicationPage: changes made to it (such as a page number) stay in memory
 * and are never written to the database.
 */
public class PublicationPageDaoLess extends PublicationPage {

    public static PublicationPageDaoLess create(PublicationPage page) {
        PublicationPageDaoLess copy = new PublicationPageDaoLess();
        copy.setPublicationPageID(page.getPublicationPageID());
        copy.setPublicationID(page.getPublicationID());
        copy.setPageNumber(page.getPageNumber());
        copy.setPageCategory(page.getPageCategory());
        copy.setFileName(page.getFileName());
        return copy;
    }
}
