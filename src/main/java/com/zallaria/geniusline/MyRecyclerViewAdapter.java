package com.zallaria.geniusline;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private List<String> names;
    private List<String> points;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    MyRecyclerViewAdapter(Context context, List<String> names, List<String> points) {
        this.mInflater = LayoutInflater.from(context);
        this.names = names;
        this.points = points;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.topplayerslist_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = names.get(position);
        String point = points.get(position);
        holder.name.setText(name);
        holder.points.setText(point);
        holder.placenum.setText("#" + String.valueOf(position + 1));
        if (position % 2 == 0) {
            holder.name.setTextColor(Color.parseColor("#fadb5d"));
            holder.points.setTextColor(Color.parseColor("#fadb5d"));
            holder.placenum.setTextColor(Color.parseColor("#fadb5d"));
        } else {
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.points.setTextColor(Color.parseColor("#ffffff"));
            holder.placenum.setTextColor(Color.parseColor("#ffffff"));
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return names.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyTextView name;
        MyTextView points;
        MyTextView placenum;

        ViewHolder(View itemView) {
            super(itemView);

            placenum = (MyTextView) itemView.findViewById(R.id.placenum);
            name = (MyTextView) itemView.findViewById(R.id.playername);
            points = (MyTextView) itemView.findViewById(R.id.playerpoints);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    String getName(int id) {
        return names.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
