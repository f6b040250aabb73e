/*
 * Binds a list of LocationInfo entries to rows of a RecyclerView and sends row taps to one
 * optional listener. Each bind stores the row's position in the row view's tag. The click listener
 * is built once per holder and reads that tag back at tap time to find the entry. It then passes
 * the entry on, together with the RecyclerView recorded in onAttachedToRecyclerView. The adapter
 * holds the list by reference, so changes the caller makes show after a refresh.
 */
package com.solderia.newfresh.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solderia.newfresh.R;
import com.solderia.newfresh.bean.LocationInfo;

import java.util.List;

/**
 * 定位附近地址列表的适配器
 * Shows the current position and the places around it. The list is the caller's own: it fills
 * it and calls notifyDataSetChanged.
 */
public class LocateRecyclerAdapter extends RecyclerView.Adapter<LocateRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private List<LocationInfo> mList;
    private OnLocationItemClick mLocationItemClick;
    /**
     * Set while the adapter is attached and cleared on detach; it is handed to OnLocationClick as
     * the parent argument.
     */
    private RecyclerView mRecyclerView;

    public LocateRecyclerAdapter(Context context, List<LocationInfo> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    /**
     * Optional: while it is null, taps on rows do nothing.
     */
    public void setLocationItemClick(OnLocationItemClick locationItemClick) {
        this.mLocationItemClick = locationItemClick;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.locate_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocationInfo info = mList.get(position);
        // Holders are reused across positions, and the click listener turns this tag back into an
        // index, so the tag must be refreshed on every bind.
        holder.itemView.setTag(position);
        // The entry for the current position has an address but no title; it is shown as the
        // title then, with no second line.
        if (info.getTitle() != null && !info.getTitle().equals("")) {
            holder.locateItemTitle.setText(info.getTitle());
            holder.locateItemAddress.setText(info.getAddress());
            holder.locateItemAddress.setVisibility(View.VISIBLE);
        } else {
            holder.locateItemTitle.setText(info.getAddress());
            holder.locateItemAddress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows instead of
        // throwing.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView locateItemTitle;
        TextView locateItemAddress;

        ViewHolder(View itemView) {
            super(itemView);
            locateItemTitle = (TextView) itemView.findViewById(R.id.locateItemTitle);
            locateItemAddress = (TextView) itemView.findViewById(R.id.locateItemAddress);
            // One listener per holder, created here rather than in onBindViewHolder; the position
            // it needs comes from the tag at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLocationItemClick != null) {
                        int position = (Integer) v.getTag();
                        // Passes both the tagged index and the entry at that index; for example,
                        // tapping the third row gives position 2 and mList.get(2).
                        mLocationItemClick.OnLocationClick(mRecyclerView, v, position, mList.get(position));
                    }
                }
            });
        }
    }

    /**
     * 地址条目点击回调
     */
    public interface OnLocationItemClick {
        /**
         * Receives the RecyclerView, the tapped row view, that row's index and its entry.
         */
        void OnLocationClick(RecyclerView parent, View view, int position, LocationInfo info);
    }
}
