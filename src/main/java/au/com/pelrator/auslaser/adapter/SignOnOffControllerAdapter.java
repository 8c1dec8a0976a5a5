/*
 * Displays a list of string maps as label-and-value rows, using a blank row layout for any map
 * with no "UserEntry" value. getItemViewType and getViewTypeCount split the rows into two view
 * types. The list view then only recycles a row view into a row of the same type, which is why
 * getView can choose the layout just once, when it creates the view. Each map is read by the keys
 * "DisplayName" and "UserEntry".
 */
package au.com.pelrator.auslaser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.pelrator.auslaser.R;

import java.util.HashMap;
import java.util.List;

public class SignOnOffControllerAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Each map is one row; only its "DisplayName" and "UserEntry" keys are read.
     */
    List<HashMap<String, String>> listItems;

    public SignOnOffControllerAdapter(FragmentActivity activity, List<HashMap<String, String>> listItems) {
        super();
        this.activity = activity;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listItems.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, which are 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing "UserEntry" key and a key mapped to null both give type 0, the blank row.
        return listItems.get(position).get("UserEntry") == null ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /** GET THE HASHMAP AT THIS POSITION */
        HashMap<String, String> map = listItems.get(position);

        /** GET THE DISPLAY NAME VALUE FROM THE MAP OBJECT */
        String listDisplayName = map.get("DisplayName");

        /** GET THE USER ENTRIES VALUE FROM THE MAP OBJECT */
        String userEntries = map.get("UserEntry");

        ViewHolder viewHolder;
        // The layout is chosen only when a row view is first created. A recycled view keeps the
        // layout it was built with, and comes only from a row of the same view type.
        if (view == null) {

            // Uses the same null test as getItemViewType, so the inflated layout always matches
            // the type the list view recycles by.
            if (userEntries == null) {
                view = inflater.inflate(R.layout.rowempty, parent, false);
            } else {
                view = inflater.inflate(R.layout.rowsignonoffcontroller, parent, false);
            }

            // A holder is built for blank rows too, but their text views are never touched below.
            viewHolder = ViewHolder.create(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (userEntries != null) {
            // A map with DisplayName "Club" and UserEntry "North" shows "Club:" and "North".
            viewHolder.tvNonSailingFieldName.setText(listDisplayName + ":");
            viewHolder.tvNonSailingUserValue.setText(userEntries);
        }
        return viewHolder.rootView;
    }

    private static class ViewHolder {
        public final View rootView;
        public final TextView tvNonSailingFieldName;
        public final TextView tvNonSailingUserValue;

        private ViewHolder(View rootView, TextView tvNonSailingFieldName, TextView tvNonSailingUserValue) {
            this.rootView = rootView;
            this.tvNonSailingFieldName = tvNonSailingFieldName;
            this.tvNonSailingUserValue = tvNonSailingUserValue;
        }

        public static ViewHolder create(View row) {
            TextView tvNonSailingFieldName = row.findViewById(R.id.text_view_row_sign_on_off_controller_name);
            TextView tvNonSailingUserValue = row.findViewById(R.id.text_view_row_sign_on_off_controller_value);
            return new ViewHolder(row, tvNonSailingFieldName, tvNonSailingUserValue);
        }
    }
}
