/*
 * Java base under BaseAppFragment that types context as the host GarnetixActivity and gives access
 * to the enclosing container, if there is one.
 */
package ru.garnetix.common.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.garnetix.activity.GarnetixActivity;

/**
 * Java part of {@link BaseAppFragment}: the screens call {@code context} as the host activity, and
 * reach their container both as {@code parent} and {@code getParent()}.
 */
public abstract class HostFragment extends Fragment {

    @NonNull
    @Override
    public GarnetixActivity getContext() {
        return (GarnetixActivity) getActivity();
    }

    /** The fragment this one is shown in (its container), if it is a BaseAppFragment. */
    @Nullable
    public BaseAppFragment getParent() {
        Fragment parent = getParentFragment();
        // instanceof is false for null, so a screen at the activity's root gets null.
        return parent instanceof BaseAppFragment ? (BaseAppFragment) parent : null;
    }
}
