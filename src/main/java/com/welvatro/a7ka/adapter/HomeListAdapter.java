/*
 * Fills list rows with a thumbnail, a name and a shop price from home-screen goods beans, on top
 * of AbsBaseAdapter. onCreateViewHolder builds a ViewHolder that inflates the row and finds its
 * three views, and initData copies one bean into them.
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
import com.welvatro.a7ka.entity.remote.HomeEntity;
import com.welvatro.a7ka.net.ImageLoader;

import java.util.List;

public class HomeListAdapter<T> extends AbsBaseAdapter {
    private Context mContext;
    /**
     * Only the last ViewHolder created is kept here, and initData writes into it, so data lands in
     * the holder this field currently points to.
     */
    private ViewHolder holder;

    public HomeListAdapter(Context mContext, List<T> mData) {
        super(mData);
        this.mContext = mContext;
    }


    @Override
    protected void initData(int position, Object data) {
        HomeEntity.DataBean.GoodsBean bean = (HomeEntity.DataBean.GoodsBean) data;
        ImageLoader.display(holder.imgHead, bean.getThumb());
        holder.textName.setText(bean.getName());
        // The shop price string is set as text directly, with no formatting here.
        holder.textPrice.setText(bean.getShop_price());
    }

    @Override
    protected BaseHolder onCreateViewHolder() {
        holder = new ViewHolder();
        return holder;
    }

    class ViewHolder extends BaseHolder {
        private View view;
        private ImageView imgHead;
        private TextView textName;
        private TextView textPrice;

        @Override
        protected View initView() {
            view = LayoutInflater.from(App.getInstance()).inflate(R.layout.item_home_rc, null);
            imgHead = view.findViewById(R.id.item_home_list_img_head);
            textName = view.findViewById(R.id.item_home_list_text_name);
            textPrice = view.findViewById(R.id.item_home_list_text_price);
            return view;
        }
    }
}
