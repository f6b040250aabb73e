/*
 * Builds the cart's outer list. Each row shows a store's name and checkbox and holds its own
 * vertical RecyclerView of that store's goods, driven by a fresh RvvAdapter. Positions travel from
 * bind to click through the tag on the checkbox area. A tap there flips the store's flag in the
 * shared bean and hands control to the NewMainActivity that created the adapter. The bean flags
 * are the only state the adapter and the activity share, so the checkbox always shows what the
 * bean says after a refresh.
 */
package com.solderia.newfresh.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderia.newfresh.NewMainActivity;
import com.solderia.newfresh.R;
import com.solderia.newfresh.bean.CartAnalysisDataBean;

import java.util.List;

/**
 * 购物车 - 一级列表（店铺）的适配器
 * One row per store: the store name, the store's choose state and a nested list of its goods,
 * which RvvAdapter shows.
 */
public class RvAdapter extends RecyclerView.Adapter<RvAdapter.ViewHolder> {
    /**
     * Must be a NewMainActivity: the store click casts it, so any other context would throw
     * ClassCastException on the first tap. It also builds each inner list's layout manager and
     * adapter.
     */
    private Context mContext;
    /**
     * Kept by reference: the activity changes the choose states in these beans and then calls
     * notifyDataSetChanged.
     */
    private List<CartAnalysisDataBean.ItemsBeanX> mList;

    public RvAdapter(Context context, List<CartAnalysisDataBean.ItemsBeanX> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the parent's context; mContext is not needed here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_cart_store_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CartAnalysisDataBean.ItemsBeanX store = mList.get(position);
        // The click listener reads the row from this tag, so it is reset on every bind.
        holder.newCartStoreItemCbRl.setTag(position);
        holder.newCartStoreItemStoreNameTv.setText(store.getStname());
        // The checkbox only mirrors the bean; taps are handled on the surrounding layout, not on
        // the checkbox.
        holder.newCartStoreItemCb.setChecked(store.getStoreChoseState());
        // A new inner adapter per bind: RvvAdapter keeps its list for good, so it cannot be
        // pointed at another store's goods.
        holder.newCartStoreItemItemRv.setAdapter(new RvvAdapter(mContext, store.getItems(), position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no stores until one is supplied.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout newCartStoreItemCbRl;
        CheckBox newCartStoreItemCb;
        TextView newCartStoreItemStoreNameTv;
        RecyclerView newCartStoreItemItemRv;

        ViewHolder(View itemView) {
            super(itemView);
            newCartStoreItemCbRl = (RelativeLayout) itemView.findViewById(R.id.newCartStoreItemCbRl);
            newCartStoreItemCb = (CheckBox) itemView.findViewById(R.id.newCartStoreItemCb);
            newCartStoreItemStoreNameTv = (TextView) itemView.findViewById(R.id.newCartStoreItemStoreNameTv);
            newCartStoreItemItemRv = (RecyclerView) itemView.findViewById(R.id.newCartStoreItemItemRv);
            // Set once per holder, because a RecyclerView needs a layout manager before it can lay
            // out any rows.
            newCartStoreItemItemRv.setLayoutManager(new LinearLayoutManager(mContext));
            // The goods list sits inside the outer list, which does the scrolling.
            newCartStoreItemItemRv.setNestedScrollingEnabled(false);
            newCartStoreItemCbRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index written by the latest bind, so the click always targets the
                    // store the row currently shows.
                    int position = (Integer) v.getTag();
                    // The store's state is flipped here; the activity then gives every good of
                    // the store the same state and refreshes the list and the total.
                    mList.get(position).setStoreChoseState(!mList.get(position).getStoreChoseState());
                    ((NewMainActivity) mContext).cartStoreOnClickListener(position, position);
                }
            });
        }
    }
}
