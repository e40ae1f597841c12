/*
 * Java base under BaseScreenDialog; its context is the host activity, cast to GarnetixActivity on
 * every call.
 */
package ru.garnetix.common.core;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.activity.GarnetixActivity;

/** Java part of {@link BaseScreenDialog}: {@code context} is the host activity. */
public abstract class HostScreenDialog extends DialogFragment {

    @NonNull
    @Override
    public GarnetixActivity getContext() {
        return (GarnetixActivity) getActivity();
    }
}
