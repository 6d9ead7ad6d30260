/*
 * Base for the app's list adapters: a subclass gives each item's text through rowText and may give
 * a tap listener through rowClick. getView inflates or reuses a list_item TextView, fills it and
 * colours it. A caller highlights a row by setting selectedItem, and the change shows once the
 * rows are bound again.
 */
package com.ixdevia.voscreenapp.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdevia.voscreenapp.R;

import java.util.List;

/**
 * A list of items shown one text row each; the row at selectedItem is highlighted.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    protected final Context context;
    public List<T> objs;
    /**
     * -1 matches no position, so no row is highlighted until a caller sets it.
     */
    public int selectedItem = -1;

    public TextRowAdapter(Context context, List<T> objs) {
        this.context = context;
        this.objs = objs;
    }

    protected abstract String rowText(T item);

    /** A listener for taps on the row itself, or null to leave taps to the list. */
    protected View.OnClickListener rowClick(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public T getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView is cast straight to TextView, which holds because every row this
        // adapter builds is a list_item TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item, parent, false));
        row.setText(rowText(objs.get(position)));
        // The background is set on every bind, not only on the selected row, because a reused row
        // may still be red from an earlier position.
        row.setBackgroundColor(position == selectedItem ? context.getResources().getColor(R.color.ixdevia_red) : Color.TRANSPARENT);
        View.OnClickListener click = rowClick(position);
        if (click != null)
            row.setOnClickListener(click);
        return row;
    }
}
