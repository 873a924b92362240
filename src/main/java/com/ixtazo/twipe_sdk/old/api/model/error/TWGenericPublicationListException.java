package com.ixtazo.twipe_sdk.old.api.model.error;

import android.content.Context;

import com.brivedex.androidapp.R;

public class TWGenericPublicationListException extends TWApiException {

    /**
     * statusCode fills the resource's format placeholder; an incompatible specifier throws here.
     */
    public TWGenericPublicationListException(Context context, int statusCode) {
        super(String.format(context.getString(R.string.twp_generic_publication_list_error), statusCode));
    }

}
