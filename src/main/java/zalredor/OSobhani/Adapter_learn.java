/*
 * Turns a list of main_grid_learn items into grid cells. getView reuses a recycled cell or
 * inflates the layout given to the constructor, then shows the item's title in R.id.txt. It also
 * makes the whole cell open the item's file address in whichever app handles ACTION_VIEW.
 */
package zalredor.OSobhani;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One grid cell per learning item: shows its title and opens its file address when clicked.
 */
public class Adapter_learn extends ArrayAdapter<main_grid_learn> {
    private final int layout;

    public Adapter_learn(Context context, int layout, ArrayList<main_grid_learn> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final main_grid_learn item = getItem(position);
        ((TextView) view.findViewById(R.id.txt)).setText(item.gettitle());
        // The listener is set again on each bind, so a reused cell opens its current item rather
        // than the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getfile()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
