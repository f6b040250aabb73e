/*
 * Binds the rows of one cart group, choosing for each row between a single-item layout and a combo
 * layout that live in the same inflated view. Combo rows show a horizontal list of their component
 * products and open a dialog that lists them in full. Click listeners are made once per view
 * holder and read the row index from view tags that onBindViewHolder sets on every bind. Checkbox
 * taps flip the row bean's choseState, report the group index and row index to the host activity,
 * and redraw. Plus and minus taps post a cart_op request through cartOp, which reloads the cart on
 * success.
 */
package com.solderia.newfresh.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solderia.newfresh.NewMainActivity;
import com.solderia.newfresh.R;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.bean.CartAnalysisDataBean;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车 - 二级列表 的适配器
 */
public class RvvAdapter extends RecyclerView.Adapter<RvvAdapter.ViewHolder> {
    /**
     * Used to start activities, load images, read preferences and show toasts; it is cast to
     * NewMainActivity in several places, so it must be that activity.
     */
    private Context mContext;
    /**
     * Index of this group in the outer cart list; it is passed with the row index to
     * cartListOnClickListener so the activity can find the tapped item.
     */
    private int mPosition;
    /**
     * Row beans are changed in place by the checkbox listeners, so the caller's list sees the new
     * choseState values.
     */
    private List<CartAnalysisDataBean.ItemsBeanX.ItemsBean> mList;
    /**
     * Replaced by a new adapter each time a combo row is bound, so it only holds the adapter of
     * the most recently bound combo row.
     */
    private ItemItemListAdapter mItemItemListAdapter;    //二级列表的三级列表的适配器
    private ItemItemDialogGoodListAdapter mItemItemDialogGoodListAdapter;    //二级列表的三级列表的弹框列表的适配器
    /**
     * Set during each combo bind and read only inside that same bind, which is why the dialog
     * listener keeps its own copy of the list.
     */
    List<CartAnalysisDataBean.ItemsBeanX.ItemsBean.ProductComCodeItems> productComCodeItems;

    /**
     * The list may be null; getItemCount then reports no rows. mPosition ties this adapter to its
     * group in the outer list.
     */
    public RvvAdapter(Context context,List<CartAnalysisDataBean.ItemsBeanX.ItemsBean> mList,int mPosition){
        this.mContext = context;
        this.mList = mList;
        this.mPosition = mPosition;
    }

    /**
     * Call this when the group this adapter shows moves in the outer list; otherwise checkbox taps
     * report the old group index.
     */
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layout blocks come from this one item layout, and onBindViewHolder picks which one
        // is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_cart_item_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Every clickable view is tagged with the current row index. The listeners are created
        // once in the ViewHolder constructor, so they read the index from the tag rather than
        // capturing it, and a recycled holder keeps reporting the row it now shows.
        holder.newCartItemSelfRl.setTag(position);
        holder.newCartItemItemRl.setTag(position);
        holder.newCartItemItemSelfSub.setTag(position);
        holder.newCartItemItemSelfAdd.setTag(position);
        holder.newCartItemItemSub.setTag(position);
        holder.newCartItemItemAdd.setTag(position);
        holder.newCartItemItemSelectCheckbox.setTag(position);
        holder.newCartItemItemCartSelectCheckbox.setTag(position);
        holder.newCartItemItemCbRl.setTag(position);
        holder.newCartItemItemCb.setTag(position);
        Log.e("获取ComCode",mList.get(position).getComcode());
        // Tapping the single-item block opens the product detail screen for this row's Product_id.
        // This listener captures the bound position, unlike the tag-based listeners.
        holder.newCartItemSelfRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewGoodsDetailActivity.class);
                intent.putExtra("Product_id",mList.get(position).getProduct_id());
                mContext.startActivity(intent);
            }
        });
        // A comcode of "99999" selects the single-item layout using the bean's name, sale_price,
        // market_price and num fields. Any other comcode goes to the combo branch, and equals here
        // needs a non-null comcode.
        if (mList.get(position).getComcode().equals("99999")){
            holder.newCartItemSelfRl.setVisibility(View.VISIBLE);
            holder.newCartItemItemRl.setVisibility(View.GONE);
            holder.newCartItemItemGoodsName.setText(mList.get(position).getName());
            // The image loads only for a non-null, non-empty URL; otherwise the placeholder
            // background is shown.
            if (mList.get(position).getThumbnail_url() != null && mList.get(position).getThumbnail_url() != ""
                    && !mList.get(position).getThumbnail_url().equals("")) {
                Log.e("获取图片地址", mList.get(position).getThumbnail_url());
                Picasso.with(mContext).load(mList.get(position).getThumbnail_url()).fit().into(holder.newCartItemItemGoodsImage);
            } else {
                // A recycled holder drops the image it loaded for its earlier row.
                Picasso.with(mContext).cancelRequest(holder.newCartItemItemGoodsImage);
                holder.newCartItemItemGoodsImage.setImageDrawable(null);
                holder.newCartItemItemGoodsImage.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.null_view));
            }
            // In this branch the prices and count come from sale_price, market_price and num. The
            // combo branches read saleprice, marketprice and dt_product_num or productnumber.
            holder.newCartItemItemSelfGoodsPriceMarket.setText(mList.get(position).getSale_price());
            holder.newCartItemItemSelfGoodsPriceOriginal.setText(mList.get(position).getMarket_price());
            holder.newCartItemItemSelfCount.setText(mList.get(position).getNum() + "");
            // The checkbox is set both ways, because a recycled holder may still show the previous
            // row's checked state.
            if (mList.get(position).getChoseState()) {
                holder.newCartItemItemSelectCheckbox.setChecked(true);
            }else{
                holder.newCartItemItemSelectCheckbox.setChecked(false);
            }
        }else{
            // A combo whose dt_product_num is exactly "1" is drawn in the single-item layout, with
            // its comtitle as the name. For example, comcode "12" with dt_product_num "1" takes
            // this path, while dt_product_num "3" takes the full combo layout below.
            if (mList.get(position).getDt_product_num().equals("1")) {
                holder.newCartItemSelfRl.setVisibility(View.VISIBLE);
                holder.newCartItemItemRl.setVisibility(View.GONE);
                holder.newCartItemItemGoodsName.setText(mList.get(position).getComtitle());
                if (mList.get(position).getChoseState()) {
                    holder.newCartItemItemSelectCheckbox.setChecked(true);
                }else{
                    holder.newCartItemItemSelectCheckbox.setChecked(false);
                }
                Log.e("获取构建优惠组合装图片地址", String.valueOf(mList.get(position).getThumbnail_url()));
                if (mList.get(position).getThumbnail_url() != null && !mList.get(position).getThumbnail_url().equals("")) {
                    Picasso.with(mContext).load(mList.get(position).getThumbnail_url()).fit().into(holder.newCartItemItemGoodsImage);
                } else {
                    Picasso.with(mContext).cancelRequest(holder.newCartItemItemGoodsImage);
                    holder.newCartItemItemGoodsImage.setImageDrawable(null);
                    holder.newCartItemItemGoodsImage.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.null_view));
                }
                holder.newCartItemItemSelfGoodsPriceMarket.setText(mList.get(position).getSaleprice());
                holder.newCartItemItemSelfGoodsPriceOriginal.setText(mList.get(position).getMarketprice());
                holder.newCartItemItemSelfCount.setText(mList.get(position).getDt_product_num());
            } else {
                // Full combo layout. The combo checkbox carries the selection, and the count comes
                // from productnumber.
                holder.newCartItemSelfRl.setVisibility(View.GONE);
                holder.newCartItemItemRl.setVisibility(View.VISIBLE);
                holder.newCartItemItemGoodsName.setText(mList.get(position).getName());
                if (mList.get(position).getChoseState()){
                    holder.newCartItemItemCb.setChecked(true);
                }else{
                    holder.newCartItemItemCb.setChecked(false);
                }
                holder.newCartItemItemNameTv.setText(mList.get(position).getComtitle());
                holder.newCartItemItemPriceMarket.setText(mList.get(position).getSaleprice());
                holder.newCartItemItemPriceOriginal.setText(mList.get(position).getMarketprice());
                holder.newCartItemItemCount.setText(mList.get(position).getProductnumber());
                productComCodeItems = mList.get(position).getProduct_comcode_items();
                // 弹框展示的是本行的商品，而不是最后绑定的那一行
                final List<CartAnalysisDataBean.ItemsBeanX.ItemsBean.ProductComCodeItems> rowItems = productComCodeItems;
                // Each bind gives the nested list a new horizontal layout manager and a new
                // adapter, so a recycled holder never keeps another row's products.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.newCartItemItemRv.setLayoutManager(linearLayoutManager);
                // Each nested row shows a component's comtitle, productnumber, sale price and
                // market price.
                mItemItemListAdapter = new ItemItemListAdapter(R.layout.cart_item_item_goods_item);
                mItemItemListAdapter.setNewData(productComCodeItems);
                holder.newCartItemItemRv.setAdapter(mItemItemListAdapter);
                // The listener is reattached on each combo bind, so the dialog uses the list of
                // the row that was last bound into this holder.
                holder.newCartItemItemMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog and a vertical list are built on every tap, each with a
                        // fresh adapter filled from the captured row list.
                        final Dialog dialog = new Dialog(mContext,R.style.customDialog);
                        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.cart_item_good_list_dialog,null);
                        RecyclerView cartItemGoodListRv = (RecyclerView) dialogView.findViewById(R.id.cartItemGoodListRv);
                        cartItemGoodListRv.setLayoutManager(new LinearLayoutManager(mContext));
                        mItemItemDialogGoodListAdapter = new ItemItemDialogGoodListAdapter(R.layout.item_item_good_list_dialog_item);
                        mItemItemDialogGoodListAdapter.setNewData(rowItems);
                        cartItemGoodListRv.setAdapter(mItemItemDialogGoodListAdapter);
                        dialog.setContentView(dialogView);
                        dialog.show();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return  mList == null ? 0:mList.size();
    }

    /**
     * Holds both layout blocks. The single-item views and the combo views are looked up once here,
     * and their visibility is switched per row in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        //自有单品
        RelativeLayout newCartItemSelfRl;
        RelativeLayout newCartItemItemCartSelectCheckbox;
        CheckBox newCartItemItemSelectCheckbox;
        ImageView newCartItemItemGoodsImage;
        TextView newCartItemItemGoodsName;
        TextView newCartItemItemSelfGoodsPriceMarket;
        TextView newCartItemItemSelfGoodsPriceOriginal;
        ImageView newCartItemItemSelfSub;
        ImageView newCartItemItemSelfAdd;
        TextView newCartItemItemSelfCount;
        //优惠组合装
        RelativeLayout newCartItemItemRl;
        RelativeLayout newCartItemItemCbRl;
        TextView newCartItemItemNameTv;
        CheckBox newCartItemItemCb;
        ImageView newCartItemItemSub;
        ImageView newCartItemItemAdd;
        TextView newCartItemItemCount;
        RecyclerView newCartItemItemRv;
        RelativeLayout newCartItemItemMore;
        TextView newCartItemItemPriceMarket;
        TextView newCartItemItemPriceOriginal;

        /**
         * Listeners attached here live as long as the holder and act on whichever row its tags
         * name at tap time.
         */
        ViewHolder(View itemView) {
            super(itemView);
            newCartItemSelfRl = (RelativeLayout)itemView.findViewById(R.id.newCartItemSelfRl);
            //自有单品
            newCartItemItemCartSelectCheckbox = (RelativeLayout) itemView.findViewById(R.id.newCartItemItemCartSelectCheckbox);
            newCartItemItemSelectCheckbox = (CheckBox)itemView.findViewById(R.id.newCartItemItemSelectCheckbox);
            newCartItemItemGoodsImage = (ImageView)itemView.findViewById(R.id.newCartItemItemGoodsImage);
            newCartItemItemGoodsName = (TextView)itemView.findViewById(R.id.newCartItemItemGoodsName);
            newCartItemItemSelfGoodsPriceMarket = (TextView)itemView.findViewById(R.id.newCartItemItemSelfGoodsPriceMarket);
            newCartItemItemSelfGoodsPriceOriginal = (TextView)itemView.findViewById(R.id.newCartItemItemSelfGoodsPriceOriginal);
            newCartItemItemSelfSub = (ImageView)itemView.findViewById(R.id.newCartItemItemSelfSub);
            newCartItemItemSelfAdd = (ImageView)itemView.findViewById(R.id.newCartItemItemSelfAdd);
            newCartItemItemSelfCount = (TextView)itemView.findViewById(R.id.newCartItemItemSelfCount);
            //优惠组合装
            newCartItemItemRl = (RelativeLayout)itemView.findViewById(R.id.newCartItemItemRl);
            newCartItemItemCbRl = (RelativeLayout)itemView.findViewById(R.id.newCartItemItemCbRl);
            newCartItemItemNameTv = (TextView)itemView.findViewById(R.id.newCartItemItemNameTv);
            newCartItemItemCb = (CheckBox)itemView.findViewById(R.id.newCartItemItemCb);
            newCartItemItemSub = (ImageView)itemView.findViewById(R.id.newCartItemItemSub);
            newCartItemItemAdd = (ImageView)itemView.findViewById(R.id.newCartItemItemAdd);
            newCartItemItemCount = (TextView)itemView.findViewById(R.id.newCartItemItemCount);
            newCartItemItemMore = (RelativeLayout)itemView.findViewById(R.id.newCartItemItemMore);
            newCartItemItemRv = (RecyclerView)itemView.findViewById(R.id.newCartItemItemRv);
            newCartItemItemPriceMarket = (TextView) itemView.findViewById(R.id.newCartItemItemPriceMarket);
            newCartItemItemPriceOriginal = (TextView)itemView.findViewById(R.id.newCartItemItemPriceOriginal);
            /**
             *优惠组合装
             */
            newCartItemItemSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decreases the combo row's count, sending its product id, comcode, mtrcode
                    // and storeid.
                    cartOp("num_sub",mList.get((Integer) v.getTag()).getProduct_id(),mList.get((Integer) v.getTag()).getComcode(),mList.get((Integer) v.getTag()).getMtrcode(),
                            mList.get((Integer) v.getTag()).getStoreid());
                }
            });
            newCartItemItemAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increases the combo row's count, sending an empty product id with the row's
                    // comcode, mtrcode and storeid.
                    cartOp("num_add","",mList.get((Integer) v.getTag()).getComcode(),mList.get((Integer) v.getTag()).getMtrcode(),
                            mList.get((Integer) v.getTag()).getStoreid());
                }
            });
            newCartItemItemCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's selection flag on the bean itself, so the new state survives
                    // rebinding.
                    if (mList.get((Integer) v.getTag()).getChoseState()){
                        mList.get((Integer) v.getTag()).setChoseState(false);
                    }else{
                        mList.get((Integer) v.getTag()).setChoseState(true);
                    }
                    ((NewMainActivity)mContext).cartListOnClickListener(mPosition,(Integer)v.getTag());
                    // Rebinds every row so each checkbox matches its bean, including rows whose
                    // state the activity may have changed.
                    notifyDataSetChanged();
                }
            });
            newCartItemItemCbRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container around the combo checkbox toggles the row in the same way as
                    // the checkbox, widening the tap area.
                    if (mList.get((Integer) v.getTag()).getChoseState()){
                        mList.get((Integer) v.getTag()).setChoseState(false);
                    }else{
                        mList.get((Integer) v.getTag()).setChoseState(true);
                    }
                    ((NewMainActivity)mContext).cartListOnClickListener(mPosition,(Integer)v.getTag());
                    notifyDataSetChanged();
                }
            });

            /**
             * 自有单品
             */
            newCartItemItemSelectCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-item selection toggle. It flips choseState, notifies the activity and
                    // redraws, the same as the combo toggle.
                    if (mList.get((Integer) v.getTag()).getChoseState()){
                        mList.get((Integer) v.getTag()).setChoseState(false);
                    }else{
                        mList.get((Integer) v.getTag()).setChoseState(true);
                    }
                    ((NewMainActivity)mContext).cartListOnClickListener(mPosition,(Integer)v.getTag());
                    notifyDataSetChanged();
                }
            });
            newCartItemItemCartSelectCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the wrapper around the single-item checkbox have the same effect as
                    // tapping the checkbox.
                    if (mList.get((Integer) v.getTag()).getChoseState()){
                        mList.get((Integer) v.getTag()).setChoseState(false);
                    }else{
                        mList.get((Integer) v.getTag()).setChoseState(true);
                    }
                    ((NewMainActivity)mContext).cartListOnClickListener(mPosition,(Integer)v.getTag());
                    notifyDataSetChanged();
                }
            });
            newCartItemItemSelfAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-item plus button. Unlike the combo buttons, it sends the id from
                    // getStore_id.
                    cartOp("num_add",mList.get((Integer) v.getTag()).getProduct_id(),mList.get((Integer) v.getTag()).getComcode(),mList.get((Integer) v.getTag()).getMtrcode(),
                            mList.get((Integer) v.getTag()).getStore_id());
                }
            });
            newCartItemItemSelfSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-item minus button, sending the row's product id, comcode, mtrcode and
                    // store id.
                    cartOp("num_sub",mList.get((Integer) v.getTag()).getProduct_id(),mList.get((Integer) v.getTag()).getComcode(),mList.get((Integer) v.getTag()).getMtrcode(),
                            mList.get((Integer) v.getTag()).getStore_id());
                }
            });
        }
    }

    /**
     * 二级列表的三级列表的适配器
     */
    private class ItemItemListAdapter extends BaseQuickAdapter<CartAnalysisDataBean.ItemsBeanX.ItemsBean.ProductComCodeItems,BaseViewHolder> {

        /**
         * Fills the horizontal strip inside a combo row, one cell per component product.
         */
        public ItemItemListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CartAnalysisDataBean.ItemsBeanX.ItemsBean.ProductComCodeItems productComCodeItems) {
            // BaseQuickAdapter calls convert once per item. Each value is passed straight to
            // setText with no formatting.
            helper.setText( R.id.cartItemItemGoodsItemNameTv , productComCodeItems.getComtitle());
            helper.setText( R.id.cartItemItemGoodsItemNumTv , productComCodeItems.getProductnumber());
            helper.setText(R.id.cartItemItemGoodsItemSalePriceTv,productComCodeItems.getSaleprice());
            helper.setText(R.id.cartItemItemGoodsItemMarkPriceTv,productComCodeItems.getMarketprice());
        }
    }
    /**
     * 二级列表的三级列表的弹框列表的适配器
     */
    private class ItemItemDialogGoodListAdapter extends BaseQuickAdapter<CartAnalysisDataBean.ItemsBeanX.ItemsBean.ProductComCodeItems,BaseViewHolder> {

        /**
         * Fills the dialog list with one row per component, including its image and description.
         */
        private ItemItemDialogGoodListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CartAnalysisDataBean.ItemsBeanX.ItemsBean.ProductComCodeItems productComCodeItems) {
            ImageView itemItemGoodListDialogItemIv = helper.getView(R.id.itemItemGoodListDialogItemIv);
            Log.e("获取图片地址",String.valueOf(productComCodeItems.getBrandimgurl()));
            // Loads the brand image when the URL is non-null and non-empty; otherwise it sets the
            // placeholder background.
            if (productComCodeItems.getBrandimgurl() != null && !productComCodeItems.getBrandimgurl().equals("")){
                Picasso.with(mContext).load(productComCodeItems.getBrandimgurl()).fit().into(itemItemGoodListDialogItemIv);
            }else{
                itemItemGoodListDialogItemIv.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.null_view));
            }
            helper.setText(R.id.itemItemGoodListDialogItemNameTv,productComCodeItems.getComtitle());
            helper.setText(R.id.itemItemGoodListDialogItemSpecificationsTv,productComCodeItems.getDescription());
            // The quantity is shown with an "X" prefix, so a productnumber of "2" reads "X2".
            helper.setText(R.id.itemItemGoodListDialogItemNumTv,"X"+productComCodeItems.getProductnumber());
            helper.setText( R.id.itemItemGoodListDialogItemSalePriceTv , productComCodeItems.getSaleprice());
            helper.setText( R.id.itemItemGoodListDialogItemMarkPriceTv , productComCodeItems.getMarketprice());
        }
    }

    //购物车 加减操作
    private void cartOp(final String method , String product_id , String com_id , String mtrcode , String store_id){
        // The user id is read from the fresh_user_data preferences; if none is stored, an empty
        // string is sent.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("fresh_user_data",Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is a JSON object whose route is cart_op and whose method is num_add
            // or num_sub, as chosen by the button.
            jsonObject.put("route","cart_op");
            jsonObject.put("method",method);
            jsonObject.put("product_id",product_id);
            jsonObject.put("com_id",com_id);
            jsonObject.put("mtrcode",mtrcode);
            jsonObject.put("store_id",store_id);
            jsonObject.put("user_id",sharedPreferences.getString("user_id",""));
        } catch (JSONException e) {
            // If a put fails, the error is printed and the request is still sent with the keys
            // added so far.
            e.printStackTrace();
        }
        // doPost delivers the response to the callback below; what it sends depends only on the
        // JSON string built above.
        OkHttpUtilsDo.getInstance().doPost(mContext, "", jsonObject.toString(), new OkHttpUtilsDo.CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("获取购物车数据",response);
                // Success is judged by the text "success" appearing anywhere in the response body.
                if (response.contains("success")) {
                    // The toast names the operation. The cart is then reloaded from the activity,
                    // which refreshes the counts this adapter shows.
                    if (method.equals("num_add")){
                        Toast.makeText(mContext,"增加商品数量成功",Toast.LENGTH_SHORT).show();
                    }else if (method.equals("num_sub")){
                        Toast.makeText(mContext,"减少商品数量成功",Toast.LENGTH_SHORT).show();
                    }
                    //刷新购物车数据
                    ((NewMainActivity)mContext).getCartData();
                }else{
                    // When the response lacks "success", the toast names the operation that
                    // failed; any method other than num_add or num_sub gets a generic message.
                    if (method.equals("num_add")) {
                        Toast.makeText(mContext,"增加商品数量失败，清稍后重试",Toast.LENGTH_SHORT).show();
                    }else if (method.equals("num_sub")){
                        Toast.makeText(mContext,"减少商品数量失败，清稍后重试",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext,"失败，操作异常",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // When the request itself fails, nothing is shown and the cart is not reloaded.
            @Override
            public void onFailure(String response) {

            }
        });
    }
}
