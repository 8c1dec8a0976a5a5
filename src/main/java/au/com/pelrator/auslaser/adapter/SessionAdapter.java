/*
 * Lists sessions by name, one text row per GetSession. The list sits in a static field, so every
 * SessionAdapter, and any code that reads SessionAdapter.sessionList, shares whichever list the
 * latest constructor stored.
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
import au.com.pelrator.auslaser.model.GetSession;

import java.util.ArrayList;

public class SessionAdapter extends BaseAdapter {
    /**
     * Static, yet set through this in the constructor, so building a new adapter replaces the list
     * for all existing ones.
     */
    public static ArrayList<GetSession> sessionList;
    FragmentActivity activity;

    public SessionAdapter(FragmentActivity activity, ArrayList<GetSession> sessionList) {
        super();
        this.activity = activity;
        this.sessionList = sessionList;
    }

    @Override
    public int getCount() {
        return sessionList.size();
    }

    @Override
    public Object getItem(int position) {
        return sessionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to this item, so equal sessions share the
        // smaller index.
        return sessionList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;

        // A new row is inflated only when there is none to recycle; otherwise the holder stored in
        // its tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.rowsession, parent, false);
            viewHolder = ViewHolder.create(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GetSession getSession = sessionList.get(position);
        // The session name is set on every call, so a recycled row never keeps the previous
        // session's text.
        viewHolder.tvSessionName.setText(getSession.getSessionName());
        return viewHolder.rootView;
    }

    private static class ViewHolder {
        public final View rootView;
        public final TextView tvSessionName;

        private ViewHolder(View rootView, TextView tvSessionName) {
            this.rootView = rootView;
            this.tvSessionName = tvSessionName;
        }

        public static ViewHolder create(View row) {
            TextView tvSessionName = row.findViewById(R.id.text_view_row_session_name);
            return new ViewHolder(row, tvSessionName);
        }
    }

}
