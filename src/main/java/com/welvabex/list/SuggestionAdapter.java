/*
 * Shows suggestion strings as rows, each with the title and a fixed search icon, reusing recycled
 * row views. The count, items and ids all come from the titles list passed in, so the adapter
 * follows later changes to that same list. Each item's id is its position.
 */
package com.welvabex.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.playtube.music.R;

import java.util.ArrayList;

public final class  SuggestionAdapter extends ArrayAdapter {
  public final boolean hasStableIds() {
    return true;
  }

  ArrayList<String> titles;
  public final long getItemId(int position) {return position;}

  public final String getTitle(int position){
    return titles.get(position);
  }

  public final Object getItem(int position){
    return getTitle(position);
  }

  public final int getCount(){
    return titles.size();
  }
  
    public SuggestionAdapter(Context context, ArrayList<String> objects) {
      super(context, android.R.layout.simple_list_item_1, objects);
      this.titles = objects;
    }
  
    
    
    public final View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so layout parameters on the root of the row
            // layout are not applied.
            v = vi.inflate(R.layout.layout_item_person_row, null);
      }
      TextView tl = (TextView)v.findViewById(R.id.videotitle);
      tl.setText(titles.get(position));
      
      final ImageView thumb = (ImageView)v.findViewById(R.id.thumbvideo);
      thumb.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_tab_search_selected));
      return v;
    }
  
  
  
}
