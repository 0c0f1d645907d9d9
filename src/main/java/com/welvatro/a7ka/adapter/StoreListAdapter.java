/*
 * Fills list rows for points-store goods through AbsBaseAdapter's holder pattern.
 * onCreateViewHolder makes a ViewHolder whose initView inflates and caches the row. initData then
 * writes the item's thumbnail, name and exchange points into the stored holder. Each item must be
 * a ScoreInfoEntity.DataBean.GoodsBean.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.app.App;
import com.welvatro.a7ka.base.AbsBaseAdapter;
import com.welvatro.a7ka.entity.remote.ScoreInfoEntity;
import com.welvatro.a7ka.net.ImageLoader;

import java.util.List;

public class StoreListAdapter<T> extends AbsBaseAdapter {

    private Context mContext;

    public StoreListAdapter(Context context, List<T> data) {
        super(data);
        mContext = context;
    }

    @Override
    protected void initData(int position, Object obj) {
        // obj is cast to GoodsBean, so any other item type throws here. Unlike the RecyclerView
        // store adapters, the points value is shown with nothing appended.
        final ScoreInfoEntity.DataBean.GoodsBean data = (ScoreInfoEntity.DataBean.GoodsBean) obj;
        ImageLoader.display(holder.imgHead, data.getGoods_thumb());
        holder.textName.setText(data.getGoods_name());
        holder.textPrice.setText(data.getExchange_integral());
    }

    @Override
    protected BaseHolder onCreateViewHolder() {

        // Each call replaces the holder field, and initData writes into whichever holder that
        // field points to.
        holder = new ViewHolder();
        return holder;
    }

    private ViewHolder holder;

    class ViewHolder extends BaseHolder {

        private View view;
        private ImageView imgHead;
        private TextView textName;
        private TextView textPrice;


        @Override
        protected View initView() {
            // Inflated with the App instance and no parent, so the row root's layout_ attributes
            // from the XML are not applied at this point.
            view = LayoutInflater.from(App.getInstance()).inflate(R.layout.item_mine_store_list, null);
            imgHead = view.findViewById(R.id.store_list_img_head);
            textName = view.findViewById(R.id.store_list_text_name);
            textPrice = view.findViewById(R.id.store_list_text_price);
            return view;
        }
    }
}
