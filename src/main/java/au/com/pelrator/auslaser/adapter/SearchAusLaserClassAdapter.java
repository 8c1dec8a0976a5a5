/*
 * Shows AusLaserClass entries as images, one per row. Like SearchAdapter, it keeps the
 * constructor's list in FilterList and reads rows from the static mainarray. That field is shared
 * by every instance of this class and replaced whenever a new one is built, and nothing here
 * reassigns it after construction.
 */
package au.com.pelrator.auslaser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.AusLaserClass;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.SquareImageView;

import java.util.ArrayList;

public class SearchAusLaserClassAdapter extends BaseAdapter {

    ArrayList<AusLaserClass> FilterList;
    /**
     * Because this field is static, building a second adapter of this class changes what the first
     * one reads for its count, items and rows.
     */
    public static ArrayList<AusLaserClass> mainarray;
    Context context;

    public SearchAusLaserClassAdapter(Context context, ArrayList<AusLaserClass> items) {
        this.context = context;
        this.FilterList = items;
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
        // The id is the index of the first element equal to this item, so equal entries share the
        // smaller index.
        return mainarray.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is passed in; otherwise the stored
        // ViewHolder is reused.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.rowauslaserclasssearch, parent, false);
            viewHolder = ViewHolder.create(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final AusLaserClass ausLaserClass = mainarray.get(position);

        // A null entry gets the fallback drawable. For any other entry,
        // Common.populateAusLaserLogo is given the entry, the row's image view and the parent's
        // resources.
        if (ausLaserClass != null) {
            Common.populateAusLaserLogo(ausLaserClass,viewHolder.ivAusLaserClass,parent.getResources());
        }
        else {
            // Setting an image for a null entry keeps a recycled row from showing the logo it held
            // before.
            viewHolder.ivAusLaserClass.setImageResource(R.drawable.ic_all_regatta);
        }

        return viewHolder.rootView;
    }

    private static class ViewHolder {
        public final View rootView;
        public final ImageView ivAusLaserClass;

        private ViewHolder(View rootView, ImageView ivAusLaserClass) {
            this.rootView = rootView;
            this.ivAusLaserClass = ivAusLaserClass;
        }

        public static ViewHolder create(View row) {
            // The view is found as a SquareImageView but kept only as an ImageView, which is all
            // getView needs.
            SquareImageView ivAusLaserClass = row.findViewById(R.id.image_view_aus_laser_class);

            return new ViewHolder( row,ivAusLaserClass );
        }
    }
}
