/*
 * Shows category names in a list where the checked category gets its name marked selected and a
 * line view shown under it. Each row is inflated in onCreateViewHolder, and ViewHolder finds its
 * name text and line view once. onBindViewHolder fills them from one category bean and forwards a
 * row click, with its position, to the listener given to setOnItemClickListener.
 */
package com.welvatro.a7ka.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.entity.remote.CategorysEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;

import java.util.List;

public class ClazzRcAdapter extends RecyclerView.Adapter<ClazzRcAdapter.ViewHolder> {
    Context mContext;
    List<?> mDatas;
    private OnItemClickerListener onItemClickerListener;


    public ClazzRcAdapter(Context mContext, List<?> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_clazz_rc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClazzRcAdapter.ViewHolder holder, final int position) {
        final CategorysEntity.DataBean.CategoryBean data = (CategorysEntity.DataBean.CategoryBean) mDatas.get(position);
        holder.textName.setText(data.getName());
        // Both branches set the line visibility and the selected state, so a recycled row shown
        // for an unchecked category loses the highlight of its previous item; GONE also takes the
        // line out of the layout rather than only hiding it.
        if (data.isChecked()) {
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.textName.setSelected(true);
        } else {
            holder.viewLine.setVisibility(View.GONE);
            holder.textName.setSelected(false);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickerListener != null) {
                    // position is the one captured at this bind, and nothing is called when no
                    // listener has been set.
                    onItemClickerListener.onClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickerListener listener) {
        this.onItemClickerListener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView textName;
        private final View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            textName = itemView.findViewById(R.id.item_category_text_name);
            viewLine = itemView.findViewById(R.id.item_category_view_line);
        }
    }
}
