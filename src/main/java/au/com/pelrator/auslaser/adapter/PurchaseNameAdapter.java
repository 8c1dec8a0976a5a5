/*
 * Shows a list of PurchaseName entries, one row each with the booking name and a one-letter header
 * taken from the last name. The adapter holds the caller's list itself, not a copy, so
 * sortByLastNameAscending reorders that same list. It does not notify the list view, so the caller
 * must do that for the new order to show. getView hides a row's header when its letter matches the
 * row above, so the headers only group rows once the list has been sorted by last name.
 */
package au.com.pelrator.auslaser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.PurchaseName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class PurchaseNameAdapter  extends BaseAdapter {
    FragmentActivity activity;
    ArrayList<PurchaseName> purchaseName;

    public PurchaseNameAdapter(FragmentActivity activity, ArrayList<PurchaseName> purchaseName) {
        super();
        this.activity = activity;
        this.purchaseName = purchaseName;
    }

    @Override
    public int getCount() {
        return purchaseName.size();
    }

    @Override
    public Object getItem(int position) {
        return purchaseName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to this item, so two equal entries both
        // get the smaller index.
        return purchaseName.indexOf(getItem(position));
    }

    /**SORT LIST BY LASTNAME*/
    public void sortByLastNameAscending() {
        // Orders by last name, and by first name when last names are equal. String.compareTo is
        // case-sensitive, so "Zane" sorts before "adams" because uppercase letters have lower
        // character codes.
        Collections.sort(purchaseName, new Comparator<PurchaseName>() {
            @Override
            public int compare(PurchaseName lhs, PurchaseName rhs) {
                if (!Objects.equals(lhs.getLastName(), rhs.getLastName())) {
                    return lhs.getLastName().compareTo(rhs.getLastName());
                } else {
                    return lhs.getFirstName().compareTo(rhs.getFirstName());
                }
            }
        });
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;

        // A null view means there is no row to recycle, so a new one is inflated and its
        // ViewHolder stored as its tag; later calls read the holder back instead of finding the
        // views again.
        if (view == null) {
            view = inflater.inflate(R.layout.rowattendees, parent, false);
            viewHolder = ViewHolder.create(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        /** IMPLEMENT DATA IN THE DESIGN*/
        PurchaseName pName = purchaseName.get(position);
        viewHolder.tvAttendeesName.setText(pName.getBookingName());
        // Every last name must have at least one character, since its first char is read here and
        // again for the row above.
        char pLastname = pName.getLastName().charAt(0);
        viewHolder.tvAttendeesListAlphabet.setText(String.valueOf(pLastname));

        // Show the letter header only where the last name's first letter changes
        if (position == 0){
            viewHolder.tvAttendeesListAlphabet.setVisibility(View.VISIBLE);
        }else  if(purchaseName.get(position).getLastName().charAt(0) == purchaseName.get(position-1).getLastName().charAt(0)) {
            // Rows are compared on the exact first character, so "Brown", "Baker", "clark" show
            // headers B, none, c. INVISIBLE still takes up layout space, unlike GONE.
            viewHolder.tvAttendeesListAlphabet.setVisibility(View.INVISIBLE);
        }else  {
            viewHolder.tvAttendeesListAlphabet.setVisibility(View.VISIBLE);
        }

        return viewHolder.rootView;
    }

    /**
     * Holds the row's two text views, found once when the row is inflated.
     */
    private static class ViewHolder {
        public final View rootView;
        public final TextView tvAttendeesName;
        public final TextView tvAttendeesListAlphabet;

        private ViewHolder(View rootView, TextView tvAttendeesName, TextView tvAttendeesListAlphabet) {
            this.rootView = rootView;
            this.tvAttendeesListAlphabet = tvAttendeesListAlphabet;
            this.tvAttendeesName = tvAttendeesName;
        }

        public static ViewHolder create(View row) {
            TextView tvAttendeesName = row.findViewById(R.id.text_view_attendees_name);
            TextView tvAttendeesListAlphabet = row.findViewById(R.id.text_view_attendees_list_alphabet);

            return new ViewHolder(row,tvAttendeesName, tvAttendeesListAlphabet);
        }
    }

}
