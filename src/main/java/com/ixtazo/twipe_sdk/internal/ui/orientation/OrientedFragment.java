package com.ixtazo.twipe_sdk.internal.ui.orientation;

import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

import com.ixtazo.twipe_sdk.old.utils.TWUtils;

/**
 * A reader screen that sets the orientation of its activity: portrait where the reader allows no
 * landscape (phones), free elsewhere.
 */
public abstract class OrientedFragment extends Fragment {

    protected void setOrientation() {
        if (getContext() != null) {
            setOrientation(TWUtils.allowLandscapeMode(getContext())
                    ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void setOrientation(int orientation) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(orientation);
        }
    }
}
