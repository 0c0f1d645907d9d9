/*
 * Builds rows with a label and a text box for each product specification, and gathers what the
 * user types into a map. The map is keyed by the id of each specification's first value. Each key
 * starts as an empty string in the constructor and is overwritten whenever its text box gains or
 * loses focus. Callers read the results through getMap().
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.app.App;
import com.welvatro.a7ka.base.AbsBaseAdapter;
import com.welvatro.a7ka.entity.remote.ProductDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListAdapter<T> extends AbsBaseAdapter{


    /**
     * Key order is not kept, and specifications whose first values share an id collapse into one
     * entry.
     */
    private Map<String, String> map = new HashMap<>();
    private Context mContext;

     class ViewHolder extends BaseHolder{

        private View view;
        private TextView textKey;
        private EditText editValue;

        @Override
        protected View initView() {
            // Inflates with the App instance and no parent view.
            view = LayoutInflater.from(App.getInstance()).inflate(R.layout.item_product_list, null);
            textKey = view.findViewById(R.id.item_product_text_key);
            editValue = view.findViewById(R.id.item_product_edit_value);
            return view;
        }
    }

    /**
     * initData writes into whichever holder onCreateViewHolder stored here most recently.
     */
    private ViewHolder holder;

    public ProductListAdapter(Context context,List<T> datas) {
        super(datas);
        mContext = context;

        // Each specification needs at least one value, or get(0) throws IndexOutOfBoundsException;
        // an empty datas list leaves the map empty.
        for ( int i=0;i<datas.size();i++) {
            ProductDetailEntity.DataBean.SpecificationBean value = (ProductDetailEntity.DataBean.SpecificationBean)datas.get(i);
            map.put(value.getValue().get(0).getId(),"");
        }


    }

    @Override
    protected void initData(int position,Object data) {
        final ProductDetailEntity.DataBean.SpecificationBean bean= (ProductDetailEntity.DataBean.SpecificationBean) data;

        holder.textKey.setText(bean.getName());
        holder.editValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both focus gain and focus loss and saves trimmed text, so "  red " is
                // stored as "red".
                map.put(bean.getValue().get(0).getId(),((EditText) v).getText().toString().trim());

            }
        });
    }

    @Override
    protected BaseHolder onCreateViewHolder() {
         holder = new ViewHolder();
        return holder;
    }

    public Map<String, String> getMap() {
        // Returns the live map rather than a copy, so later focus changes still update what the
        // caller holds.
        return map;
    }
}
