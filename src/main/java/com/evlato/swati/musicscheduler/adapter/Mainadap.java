/*
 * Supplies the list rows of saved folders, with each row showing a name and the time at the same
 * position. ArrayAdapter holds the names, so the row count comes only from names. times is read by
 * position, and it must be at least as long as names.
 */
package com.evlato.swati.musicscheduler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.swati.musicscheduler.R;

import java.util.ArrayList;

/**
 * One row a saved folder: its name and, beside it, its time. times and names run parallel.
 */
public class Mainadap extends ArrayAdapter<String> {
    ArrayList<String> times;

    public Mainadap(Context context, ArrayList<String> times, ArrayList<String> names) {
        // Passing names to super is what makes getCount and getItem use the names list.
        super(context, R.layout.mainadap_row, names);
        this.times = times;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has both TextViews, so only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.mainadap_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.namelistad)).setText(getItem(position));
        ((TextView) convertView.findViewById(R.id.timelistad)).setText(times.get(position));
        return convertView;
    }
}
