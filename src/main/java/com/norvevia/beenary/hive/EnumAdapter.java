/*
 * Shows a list of values as one plain text row each, with subclasses choosing each row's text
 * through getDisplayValue and optionally its colour through getTextColor. Positions double as item
 * ids.
 */
package com.norvevia.beenary.hive;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter that handles arbitrary enumerations
 */
public abstract class EnumAdapter<T> extends BaseAdapter {
    private List<T> elements;
    private Activity activity;

    public EnumAdapter(Activity activity, List<T> elements){
        this.elements = elements;
        this.activity = activity;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so later changes to the array's
     * entries show up in the adapter.
     */
    public EnumAdapter(Activity activity, T[] elements){
        this.elements = Arrays.asList(elements);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public T getItem(int i) {
        return elements.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only a missing one is inflated; colour and text are set
        // every time, so reused rows show the right item.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        TextView textView = (TextView)view;
        textView.setTextColor(getTextColor());
        textView.setText(getDisplayValue(getItem(i)));
        return view;
    }

    public int getTextColor(){
        return Color.BLACK;
    }

    public abstract String getDisplayValue(T item);
}
