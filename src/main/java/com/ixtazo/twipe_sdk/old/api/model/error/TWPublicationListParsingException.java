package com.ixtazo.twipe_sdk.old.api.model.error;

import android.content.Context;

import com.brivedex.androidapp.R;

public class TWPublicationListParsingException extends TWApiException {

    /**
     * statusCode fills the resource's format placeholder; an incompatible specifier throws here.
     */
    public TWPublicationListParsingException(Context context, int statusCode) {
        super(String.format(context.getString(R.string.twp_publication_list_parsing_error), statusCode));
    }

}
