/*
 * Java base under BaseBottomDialog. It types context as the host GarnetixActivity, stores the flag
 * for content that scrolls itself, and finds the screen that shows the sheet.
 */
package ru.garnetix.common.core;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.garnetix.activity.GarnetixActivity;

/**
 * Java part of {@link BaseBottomDialog}: {@code context} is the host activity, and the scroll flag
 * is set both as a property and through {@code setDisableScrollView}.
 */
public abstract class HostBottomDialog extends BottomSheetDialogFragment {

    private boolean disableScrollView;

    @NonNull
    @Override
    public GarnetixActivity getContext() {
        // The cast is made on every call, and it throws ClassCastException in any other activity.
        return (GarnetixActivity) getActivity();
    }

    public boolean isDisableScrollView() {
        return disableScrollView;
    }

    /** True for content that scrolls itself: the sheet then opens expanded and is not dragged by it. */
    public void setDisableScrollView(boolean disableScrollView) {
        this.disableScrollView = disableScrollView;
    }

    /** The screen that shows this sheet, if it is a BaseAppFragment. */
    @androidx.annotation.Nullable
    public BaseAppFragment getParent() {
        androidx.fragment.app.Fragment parent = getParentFragment();
        // This is null when the activity shows the sheet directly or when the parent is a fragment
        // of another kind.
        return parent instanceof BaseAppFragment ? (BaseAppFragment) parent : null;
    }
}
