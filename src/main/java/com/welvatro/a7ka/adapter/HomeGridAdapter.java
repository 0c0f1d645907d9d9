/*
 * Fills grid cells with an icon image and a name from home-screen icon beans, on top of
 * AbsBaseAdapter. onCreateViewHolder makes a ViewHolder whose initView inflates the cell and finds
 * its views, and initData writes one bean into them.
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

public class HomeGridAdapter<T> extends AbsBaseAdapter {
    private Context mContext;
    /**
     * Holds only the most recently created ViewHolder, replaced in onCreateViewHolder; initData
     * writes into whichever holder this field points to, not one chosen by position.
     */
    private ViewHolder holder;

    public HomeGridAdapter(Context mContext, List<T> mData) {
        super(mData);
        this.mContext = mContext;
    }


    @Override
    protected void initData(int position, Object data) {
        HomeEntity.DataBean.IcoBean bean = (HomeEntity.DataBean.IcoBean) data;
        ImageLoader.display(holder.imgHead, bean.getAd_code());
        holder.textName.setText(bean.getAd_name());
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

        @Override
        protected View initView() {
            // Inflated from the App instance with no parent, so the cell's root is not attached
            // here.
            view = LayoutInflater.from(App.getInstance()).inflate(R.layout.item_home_grid, null);
            imgHead = view.findViewById(R.id.item_home_grid_img_head);
            textName = view.findViewById(R.id.item_home_grid_text_name);
            return view;
        }
    }
}
