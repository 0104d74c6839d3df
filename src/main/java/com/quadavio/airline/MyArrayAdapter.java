/*
 * Adapts a list of Identvalue records to rows of the identvalue_item layout, each showing the
 * record's ort. getView reuses a recycled row when it gets one and otherwise inflates a new one,
 * then sets its text from the item at that position; a null item leaves the row's previous text in
 * place.
 */
package com.quadavio.airline;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MyArrayAdapter extends ArrayAdapter<Identvalue> {
    private final Activity context;
    private final List<Identvalue> identvalueDataItems;

    public MyArrayAdapter(Activity context, int customLayoutResId, List<Identvalue> objects) {
        super(context, customLayoutResId, objects);
        this.context = context;
        this.identvalueDataItems = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.identvalue_item, null);
        }

        Identvalue item = identvalueDataItems.get(position);
        if(item != null) {
            TextView textView = (TextView) view.findViewById(R.id.name_text_view);
            textView.setText(item.getOrt());
        }
        return view;
    }
}
