package com.ixtazo.twipe_sdk.old.api.model.error;

import android.content.Context;

import com.brivedex.androidapp.R;

public class TWPublicationListNoPublicationsException extends TWApiException {

    /**
     * statusCode fills the resource's format placeholder; an incompatible specifier throws here.
     */
    public TWPublicationListNoPublicationsException(Context context, int statusCode) {
        super(String.format(context.getString(R.string.twp_publication_list_empty), statusCode));
    }

}
