/*
 * Subclasses supply the view, the binding and the callbacks. create calls onCreateView before
 * initCallbacks, so the callbacks can rely on containerView being set. items, evaluation and the
 * empty onActivityResult are the state and hooks the page fills and calls directly.
 */
package ru.garnetix.module.company.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse;

/**
 * A block of the company page. The page builds it ([create]: the block inflates its content into
 * a frame of its own, [events] are the page's listeners that its taps go to), fills [items] and
 * binds it; the page's results reach it through [onActivityResult].
 */
public abstract class CompanyWidget<T> {

    protected final Context context;
    /**
     * It starts empty, and create replaces the list with the one it is given rather than copying
     * it.
     */
    protected List<Object> events = new ArrayList<>();
    protected View containerView;
    public ArrayList<T> items = new ArrayList<>();
    /** The ratings the block shows beside its items (the reviews block). */
    public ReviewsListResponse.Data.Evaluation evaluation;

    public CompanyWidget(Context context) {
        this.context = context;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public abstract void onBindView();

    public abstract void initCallbacks();

    public abstract void setTitle(String title);

    public abstract String getTitle();

    /** The block's name: the page tells its blocks apart by it. */
    public abstract String tagName();

    public Object getTag() {
        return tagName();
    }

    public void onActivityResult(int requestCode, Intent data) {
    }

    /** Builds the block at the end of [parent] with [events] as its listeners; returns its frame. */
    public View create(ViewGroup parent, List<Object> events) {
        this.events = events;
        FrameLayout frame = new FrameLayout(context);
        frame.setTag(getTag());
        View view = onCreateView(LayoutInflater.from(context), frame);
        // A null view makes the frame itself the content, so a subclass then reaches its views
        // through the frame.
        containerView = view != null ? view : frame;
        // The view is added only when it has no parent, because adding a view that is already
        // attached to a parent throws IllegalStateException.
        if (containerView != frame && containerView.getParent() == null) frame.addView(containerView);
        parent.addView(frame);
        // This runs once the frame is in the parent and containerView is set.
        initCallbacks();
        return frame;
    }
}
