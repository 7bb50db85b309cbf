/*
 * Binds a list of MenuItem objects to the rows of a navigation drawer ListView. Each row shows the
 * item's icon if it has one, its title in a Roboto Light typeface loaded once in the constructor,
 * and an indicator that is visible only on the ListView's checked position.
 */
package com.jalmevia.photography;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevia.photographyws.R;

import java.util.List;

final class NavigationDrawerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Untyped list whose elements getView casts to MenuItem; a null list gives an empty drawer.
     */
    private List items;
    private Typeface typeface;
    final NavigationDrawerController owner;
    
    public NavigationDrawerAdapter(NavigationDrawerController c, Context context, List list) {
        super();
        owner = c;
        inflater = LayoutInflater.from(context);
        items = list;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }
    
    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }
    
    @Override
    public final Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }
    
    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids do not follow an item if the list changes.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so the three subviews are looked up again on every bind, whether the
        // row is new or recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_drawer_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView text = (TextView) convertView.findViewById(R.id.title);
        // The typeface is set on every bind because a recycled row could come from anywhere in the
        // list.
        text.setTypeface(typeface);
        View indicator = convertView.findViewById(R.id.indicator);
        MenuItem item = (MenuItem) getItem(position);
        Drawable drawable = item.getIcon();
        if (drawable == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(drawable);
        }
        CharSequence title = item.getTitle();
        // Rows without an icon show their title at 90% size.
        if (drawable != null) {
            text.setText(title);
        } else {
            SpannableString ss = new SpannableString(title);
            // The span covers the whole title, from index 0 to its length.
            ss.setSpan(new RelativeSizeSpan(0.9F), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(ss);
        }
        // The parent must be a ListView or this cast throws; the indicator reflects the checked
        // state only at bind time, so it changes only when the row is bound again.
        ListView lv = (ListView) parent;
        indicator.setVisibility(lv.isItemChecked(position) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
