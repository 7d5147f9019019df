/*
 * Binds a list of ContactItem rows to an item layout for a list widget and indexes the rows by the
 * first letter of their sort key. getView reuses row views through a ViewHolder stored as the
 * view's tag. It shows the catalog header only on the first row of each section, found by scanning
 * from the top, so rows sharing a first letter are expected to sit together, as after sorting.
 * updateList swaps the backing list and asks the widget to redraw.
 */
package com.ly.domestic.driver.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import java.util.List;

/**
 * A section is the char code of the first character of an item's upper-cased sort key. Every sort key must be
 * non-empty.
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private List<ContactItem> data = null;
    private Context context;

    public ContactAdapter(Context context, List<ContactItem> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The given list is kept by reference, not copied, and notifyDataSetChanged makes the widget
     * rebind every visible row from it.
     */
    public void updateList(List<ContactItem> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ContactItem item = data.get(position);
        // Inflation and view lookups happen only for a fresh row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.rightTitle = (TextView) convertView.findViewById(R.id.title_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);

        // With sort keys A, A, B, positions 0 and 2 show the headers A and B, and position 1 hides
        // its header.
        if (position == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            // The header shows the whole sort key, not only its first character.
            viewHolder.catalog.setText(item.getSortKey());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.title.setText(data.get(position).getTitle());
        viewHolder.rightTitle.setText(data.get(position).getRightTitle());
        return convertView;
    }

    final static class ViewHolder {
        TextView catalog;
        TextView title;
        TextView rightTitle;
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * Linear scan, so binding each row costs time in proportion to the list size; -1 means no item
     * starts with that code.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (data.get(i).getSortKey().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // Returns a char code, so sort key "b" gives 66, the code of "B".
        return data.get(position).getSortKey().toUpperCase().charAt(0);
    }
}
