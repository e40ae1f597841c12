/*
 * Base for the dashboard blocks. create inflates the shared frame, sets the title, lets the
 * subclass inflate its content into the frame, attaches the frame to the parent, and then asks the
 * subclass to wire its callbacks. After that, the screen sets a model and calls invalidate, which
 * rebinds only once the block is built.
 */
package ru.garnetix.module.navigation.dashboard.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garnetix.R;

/**
 * A block of the dashboard: its title and count over the content that the subclass inflates.
 * The screen hands it the listeners (events) and its model, then binds it; count is the number
 * the title shows, which setupCount takes from getCount.
 */
public abstract class DashboardWidget<T> {

    protected final Context context;
    /**
     * Empty until create stores the screen's listeners.
     */
    protected List<Object> events = new ArrayList<>();
    /**
     * The subclass's content view, or the content frame if it returned none; null until create.
     */
    protected View containerView;
    protected int count;
    private View root;

    public DashboardWidget(Context context) {
        this.context = context;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public abstract void initCallbacks();

    public abstract void onBindView();

    public abstract void setModel(ArrayList<T> list);

    public abstract String getTitle();

    public abstract int getCount();

    public abstract String getTag();

    /**
     * Does nothing by default; blocks that react to results override it.
     */
    public void onActivityResult(int requestCode, Intent data) {
    }

    /** Builds the block at the end of [parent], with [events] as its listeners; returns it. */
    public View create(ViewGroup parent, List<Object> events) {
        this.events = events;
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.view_dashboard_widget, parent, false);
        ((TextView) root.findViewById(R.id.widget_title)).setText(getTitle());
        ViewGroup content = root.findViewById(R.id.widget_content);
        View view = onCreateView(inflater, content);
        // A null view from onCreateView makes the content frame the container.
        containerView = view != null ? view : content;
        parent.addView(root);
        // Callbacks are wired only after the frame is attached and containerView is set.
        initCallbacks();
        return root;
    }

    /** Sets the number of all items, where the block shows only the first of them. */
    public void setCount(int count) {
        this.count = count;
    }

    /** Takes the count from getCount and shows it beside the title (none for 0). */
    protected void setupCount() {
        count = getCount();
        // A count of 5 shows "5", and 0 or less shows nothing. Before create there is no root, so
        // only the field changes.
        if (root != null) ((TextView) root.findViewById(R.id.widget_count)).setText(count > 0 ? String.valueOf(count) : "");
    }

    /** Shows the model again (once the block is built). */
    public void invalidate() {
        // Before create, this does nothing.
        if (containerView != null) onBindView();
    }
}
