/*
 * Backs a searchable, sortable list of AusLaserClass entries that shows each entry's long name.
 * FilterList keeps the list given to the constructor, while the static mainarray is what the rows,
 * the count and both sorts read. Filtering swaps mainarray for a new list of matches, or back to
 * FilterList when the search text is empty. Because mainarray is static, it is shared by every
 * SearchAdapter, and each new adapter or published filter result replaces it for all of them. Both
 * sort methods reorder mainarray in place and do not notify the list view.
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

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.AusLaserClass;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter implements Filterable {
    /**
     * The full, unfiltered list; the filter always searches this one, never the current matches.
     */
    ArrayList<AusLaserClass> FilterList;
    public static ArrayList<AusLaserClass> mainarray;
    Context context;
    ValueFilter valueFilter;

    public SearchAdapter(Context context, ArrayList<AusLaserClass> items) {
        this.context = context;
        this.FilterList = items;
        // Until a filter result is published, both fields point at the same list object, so a sort
        // at this point also reorders the caller's list.
        this.mainarray = items;

    }

    @Override
    public int getCount() {
        return mainarray.size();
    }

    @Override
    public Object getItem(int position) {
        return mainarray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mainarray.indexOf(getItem(position));
    }

    /** SORT LIST BY NAME */
    public void sortAlphaAscending() {
        // Compares long names with case-sensitive String.compareTo, so "Zeta" comes before
        // "alpha".
        Collections.sort(mainarray, new Comparator<AusLaserClass>() {
            @Override
            public int compare(AusLaserClass lhs, AusLaserClass rhs) {
                return lhs.getLongName().toString().compareTo(rhs.getLongName().toString());
            }
        });
    }

    /** SORT LIST BY DATE, NEWEST FIRST */
    public void sortByDateDescending() {
        Collections.sort(mainarray, new Comparator<AusLaserClass>() {
            @Override
            public int compare(AusLaserClass lhs, AusLaserClass rhs) {
                // Dates are expected as day/month/year with a 12-hour clock and an English AM/PM
                // marker, whatever the device's language.
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                try {
                    // The two dates are parsed crosswise, rhs into lhsdt, so the comparison runs
                    // backwards and the newer one sorts first. For example, an lhs stamped
                    // 02:00:00 PM and an rhs stamped 01:00:00 PM on the same day give a negative
                    // result, which puts lhs ahead.
                    Date lhsdt = df.parse(rhs.getLastUpdatedDate().toString());
                    Date rhsdt = df.parse(lhs.getLastUpdatedDate().toString());
                    return lhsdt.compareTo(rhsdt);
                } catch (ParseException e) {
                    // A date that does not parse sorts after every date that does, and equal to
                    // another that does not.
                    return Boolean.compare(df.parse(rhs.getLastUpdatedDate().toString(), new ParsePosition(0)) != null,
                            df.parse(lhs.getLastUpdatedDate().toString(), new ParsePosition(0)) != null);
                }
            }
        });
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.rowsearch, parent, false);
            viewHolder = ViewHolder.create(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final AusLaserClass ausLaserClass = mainarray.get(position);

        viewHolder.tvSearchAdapterLongname.setText(ausLaserClass.getLongName() + "");


        return viewHolder.rootView;
    }

    @Override
    public Filter getFilter() {
        // One filter is made on the first request and reused after that.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty search returns FilterList itself, not a copy, so mainarray becomes
            // that same list again.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<AusLaserClass> filterList = new ArrayList<>();

                for (int i = 0; i < FilterList.size(); i++) {

                    // Matching is a case-insensitive substring test because both sides are
                    // upper-cased, so "rad" matches "Radial".
                    if (FilterList.get(i).getLongName().toUpperCase().contains(constraint.toString().toUpperCase())) {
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

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering finishes on a worker thread. Replacing
            // the static list and then notifying redraws the rows with the matches.
            mainarray = (ArrayList<AusLaserClass>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Caches the row's long-name text view, found once when the row is inflated.
     */
    private static class ViewHolder {
        public final View rootView;
        public final TextView tvSearchAdapterLongname;

        private ViewHolder(View rootView, TextView tvSearchAdapterLongname) {
            this.rootView = rootView;
            this.tvSearchAdapterLongname = tvSearchAdapterLongname;
        }

        public static ViewHolder create(View row) {
            TextView tvSearchAdapterLongname = row.findViewById(R.id.txt_long);
            return new ViewHolder( row,tvSearchAdapterLongname );
        }
    }
}
