/*
 * Backs a searchable, sortable list of boats, showing each skipper's full name and sail number.
 * FilterList keeps the constructor's list for searching, while the static boatArrayList is what
 * the count, items, rows and sort read. Publishing a filter result swaps it for the matches, or
 * back to FilterList on an empty search. Being static, boatArrayList is shared by every instance
 * and replaced by each new adapter. sortBySkipperNameAscending reorders boatArrayList in place
 * without notifying the list view. While no filter result has been published, it also reorders the
 * constructor's list, since both fields then point at the same object.
 */
package au.com.pelrator.auslaser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.Boat;
import au.com.pelrator.auslaser.utils.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class SkipperSailnoAdapter extends BaseAdapter implements Filterable {
    Preferences pre;
    FragmentActivity activity;
    /**
     * The full list that every search runs over, whatever matches are currently shown.
     */
    ArrayList<Boat> FilterList;
    public static ArrayList<Boat> boatArrayList;
    ValueFilter valueFilter;

    public SkipperSailnoAdapter(FragmentActivity activity, ArrayList<Boat> boatArrayList) {
        super();
        this.activity = activity;
        this.FilterList = boatArrayList;
        this.boatArrayList = boatArrayList;
    }

    @Override
    public int getCount() {
        return boatArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return boatArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to this boat, so equal boats share the
        // smaller index.
        return boatArrayList.indexOf(getItem(position));
    }

    public void sortBySkipperNameAscending() {
        // Orders by skipper last name, and by first name when last names are equal, both with
        // case-sensitive compareTo.
        Collections.sort(boatArrayList, new Comparator<Boat>() {
            @Override
            public int compare(Boat lhs, Boat rhs) {
                if (!Objects.equals(lhs.getSkipperLastName(), rhs.getSkipperLastName())) {
                    return lhs.getSkipperLastName().compareTo(rhs.getSkipperLastName());
                } else {
                    return lhs.getSkipperFirstName().compareTo(rhs.getSkipperFirstName());
                }
            }
        });
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        // A new row is inflated only when none is passed in to recycle; otherwise its stored
        // holder is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.rowskippersailno, parent, false);
            viewHolder = ViewHolder.create(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Boat boat = boatArrayList.get(position);

        // getClassName must not return null. Name and sail number are shown only when it is
        // non-empty, and cleared otherwise so a recycled row shows nothing of its last boat.
        if (!boat.getClassName().isEmpty()) {
            viewHolder.tvSkipperSailnoAdapterName.setText(boat.getSkipperFirstName() + " " + boat.getSkipperLastName());
            viewHolder.tvSkipperSailnoAdapterSailno.setText(boat.getSailNo());
        } else {
            viewHolder.tvSkipperSailnoAdapterName.setText("");
            viewHolder.tvSkipperSailnoAdapterSailno.setText("");
        }

        pre = new Preferences(activity);
        return viewHolder.rootView;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            // One filter is made on the first request and reused after that.
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty search returns FilterList itself, so the full list is shown again in
            // its current order.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<Boat> filterList = new ArrayList<>();
                for (int i = 0; i < FilterList.size(); i++) {

                    // A boat matches when the upper-cased search text occurs in its upper-cased
                    // first name, last name or sail number. For example, "12" matches sail number
                    // "2120" and "sm" matches last name "Smith". All three getters must return
                    // non-null, since each is upper-cased.
                    if ((FilterList.get(i).getSkipperFirstName().toUpperCase())
                            .contains(constraint.toString().toUpperCase()) || (FilterList.get(i).getSkipperLastName().toUpperCase().contains(constraint.toString().toUpperCase()))
                            || (FilterList.get(i).getSailNo().toUpperCase()).contains(constraint.toString().toUpperCase())
                    ) {
                        filterList.add(FilterList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }
            else {
                results.count = FilterList.size();
                results.values = FilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread once filtering finishes. The cast holds because both branches
            // of performFiltering store an ArrayList<Boat>.
            boatArrayList = (ArrayList<Boat>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Caches the row's name and sail-number text views, found once when the row is inflated.
     */
    private static class ViewHolder {
        public final View rootView;
        public final TextView tvSkipperSailnoAdapterName;
        public final TextView tvSkipperSailnoAdapterSailno;

        private ViewHolder(View rootView, TextView tvSkipperSailnoAdapterName, TextView tvSkipperSailnoAdapterSailno) {
            this.rootView = rootView;
            this.tvSkipperSailnoAdapterName = tvSkipperSailnoAdapterName;
            this.tvSkipperSailnoAdapterSailno = tvSkipperSailnoAdapterSailno;
        }

        public static ViewHolder create(View row) {
            TextView tvSkipperSailnoAdapterName = row.findViewById(R.id.text_view_row_skipper_name);
            TextView tvSkipperSailnoAdapterSailno = row.findViewById(R.id.text_view_row_sail_no);
            return new ViewHolder(row, tvSkipperSailnoAdapterName, tvSkipperSailnoAdapterSailno);
        }
    }
}
