/*
 * Binds RSSItem objects to list rows, showing the title, the formatted date and a read or unread
 * icon. Unread items get a bold title and the unread drawable; read items get a normal title and
 * the read drawable.
 */
package com.pelmevan.blogg.webactus_feed_nu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevan.blogg.RSS.RSSItem;

import java.util.ArrayList;

public class FeedAdapter extends ArrayAdapter<RSSItem> {
	/**
	 * Same list object handed to the ArrayAdapter superclass, so items added through add() are
	 * visible here at the matching positions.
	 */
	private ArrayList<RSSItem> items;
	private String dtf = null;
	
	public FeedAdapter(Context context, int textViewResourceId, ArrayList<RSSItem> items) {
		super(context, textViewResourceId, items);
		// The pattern is read once from resources and used for every row's date.
		this.dtf = context.getString(R.string.mobilize_dateformat);
		this.items = items;
	}
	
	
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled row views are reused as given and only a missing one is inflated, so the
            // branches below set the typeface and the icon both ways to clear the previous row's
            // state.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row, null);
            }
            
            // Build the list
            RSSItem o = items.get(position);
            // A null item leaves the recycled view showing whatever it held before.
            if (o != null) {
            		TextView name = (TextView) v.findViewById(R.id.label);
                    TextView date = (TextView) v.findViewById(R.id.date);
            		ImageView icon = (ImageView) v.findViewById(R.id.icon);
                		
                    // Name
                    if (name != null) {
                    		name.setText(o.getTitle());
                    		if (o.isRead() == false) {
                    			name.setTypeface(null,Typeface.BOLD);
                        	} else {
                        		name.setTypeface(null,Typeface.NORMAL);
                        	}
                    }
                    // Date
                    if (date != null) {
                    		CharSequence datef = DateFormat.format(this.dtf, o.getPubDate());
                    		date.setText(datef);                            
                    }
                    
                    // The icon
                    if (icon != null) {
                    	if (o.isRead() == true) {
                    		icon.setImageResource(R.drawable.read);
                    	} else {
                    		icon.setImageResource(R.drawable.unread);
                    	}
                    }
            }
            
            return v;
    }
}
