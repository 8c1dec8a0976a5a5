package au.com.pelrator.auslaser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.pelrator.auslaser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The club menu. Each row is a map with "txt", "image" (a drawable id) and "badgeCount". Hidden
 * rows are left out of the list; the rest keep their order.
 */
public class MainScreenAdapter extends BaseAdapter {
    Context context;
    List<HashMap<String, String>> listItems;
    List<Integer> hiddenPositions = new ArrayList<>();

    public MainScreenAdapter(Context context, List<HashMap<String, String>> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    /**
     * Hides the row at this index of the full list. Each index is kept once, in ascending order,
     * as the menu's click mapping needs.
     */
    public void updateHiddenPositions(int position) {
        if (!hiddenPositions.contains(position)) {
            hiddenPositions.add(position);
            Collections.sort(hiddenPositions);
        }
    }

    public List<Integer> getHiddenPositions() {
        return hiddenPositions;
    }

    @Override
    public int getCount() {
        return listItems.size() - hiddenPositions.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(fullIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return fullIndex(position);
    }

    /**
     * The index in the full list of the visible row at this position.
     */
    private int fullIndex(int position) {
        for (Integer index : hiddenPositions) {
            if (index <= position) {
                position++;
            }
        }
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rowmainscreen, parent, false);
        }
        HashMap<String, String> item = listItems.get(fullIndex(position));
        ((TextView) view.findViewById(R.id.text_view_row_main_screen_name)).setText(item.get("txt"));
        ((ImageView) view.findViewById(R.id.image_view_row_main_screen_icon)).setImageResource(Integer.parseInt(item.get("image")));
        TextView badge = view.findViewById(R.id.text_view_row_main_screen_badge_count);
        int count = Integer.parseInt(item.get("badgeCount"));
        badge.setText(Integer.toString(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
