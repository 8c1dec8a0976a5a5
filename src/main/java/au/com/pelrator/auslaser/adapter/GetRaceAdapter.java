/*
 * Feeds a list view with one rowrace row per race, showing the race name and series of the entry
 * at that position. A row view is inflated only when the list view has none to recycle.
 */
package au.com.pelrator.auslaser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.GetRaces;

import java.util.ArrayList;

/**
 * One race per row: race name and series.
 */
public class GetRaceAdapter extends BaseAdapter {
    FragmentActivity activity;
    ArrayList<GetRaces> races;

    public GetRaceAdapter(FragmentActivity activity, ArrayList<GetRaces> races) {
        this.activity = activity;
        // Held by reference, not copied, and getCount reads its size on each call.
        this.races = races;
    }

    @Override
    public int getCount() {
        return races.size();
    }

    @Override
    public Object getItem(int position) {
        return races.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when races are added or removed before them.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already has the rowrace layout and only needs its texts replaced.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.rowrace, parent, false);
        }
        GetRaces race = races.get(position);
        ((TextView) view.findViewById(R.id.text_view_row_race_name)).setText(race.getRaceName());
        ((TextView) view.findViewById(R.id.text_view_row_race_series)).setText(race.getSeriesName());
        return view;
    }
}
