/*
 * Shows the checkout summary for a pending order, lets the user pick a payment type, a bonus and a
 * note, then submits the order. loadData fetches the draft once, fills the views from its first
 * goods item and totals, keeps the reply in mData, puts a no-bonus choice at the front of the
 * bonus list and preselects the first payment type. Payment and bonus choices are each sent to the
 * server as soon as they are made, through selectPayType and selectBonus, and the bonus reply
 * refreshes the totals shown. The note comes back from a separate screen through onActivityResult,
 * and onCommit sends the chosen pay id, bonus id and note to create the order before moving on to
 * the finish screen.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.adapter.OrderPayTypesRcAdapter;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.entity.remote.BonusSelectEntity;
import com.welvatro.a7ka.entity.remote.OrderCreateEntity;
import com.welvatro.a7ka.entity.remote.OrderResultEntity;
import com.welvatro.a7ka.impl.OnItemClickerListener;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.net.ImageLoader;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.SelectBonusDialog;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderCreateActivity extends BaseBarActivity implements View.OnClickListener {
    /**
     * Last draft from the server, null until loadData succeeds; getData exposes it, and its
     * payment and bonus lists are changed in place by this class.
     */
    private OrderCreateEntity.DataBean mData;
    private ImageView mImgHead;
    private TextView mTextName, mTextPrice, mTextNum, mTextTotal0, mTextBonus, mTextTotal,
            mTextFee,mTextBonusFee, mTextPay, mTextMsg;
    private View mViewBonusFee;
    private LinearLayout mViewAccounts;
    /**
     * Holds the same payment objects as mData's payment list, in the same order, so selection
     * flags set through mData show in the adapter.
     */
    private List<OrderCreateEntity.DataBean.PaymentListBean> mPayDatas;
    private OrderPayTypesRcAdapter mPayAdapter;
    /**
     * mPayId must be non-empty before commit; mBonusId stays null until selectBonus is called;
     * mMsg is the note returned by the note screen, null if none was returned.
     */
    private String mPayId, mBonusId, mMsg;
    /**
     * True only when the draft came with at least one bonus; decides whether tapping the bonus row
     * opens the dialog.
     */
    private boolean canBonus;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_order_create;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setTitle("创建订单");
        mImgHead= findViewById(R.id.order_create_img_head);
        mTextName= findViewById(R.id.order_create_text_name);
        mTextPrice= findViewById(R.id.order_create_text_price);
        mTextNum= findViewById(R.id.order_create_text_num);
        mTextTotal0= findViewById(R.id.order_create_text_total0);
        mViewAccounts= findViewById(R.id.order_create_view_accounts);
        findViewById(R.id.order_create_view_bonus).setOnClickListener(this);
        mTextBonus= findViewById(R.id.order_create_text_bonus);
        findViewById(R.id.order_create_view_note).setOnClickListener(this);
        mTextTotal= findViewById(R.id.order_create_text_total);
        mTextFee= findViewById(R.id.order_create_text_fee);
        mTextPay= findViewById(R.id.order_create_text_pay);
        mViewBonusFee=findViewById(R.id.order_create_view_bonusfee);
        mTextBonusFee= findViewById(R.id.order_create_text_bonusfee);
        mTextMsg= findViewById(R.id.order_create_text_msg);
        findViewById(R.id.order_create_bt_commit).setOnClickListener(this);

        RecyclerView viewRecycler= findViewById(R.id.order_create_view_recycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        viewRecycler.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        viewRecycler.setLayoutManager(layoutManager);
        viewRecycler.setHasFixedSize(true);
        viewRecycler.setNestedScrollingEnabled(false);
        mPayDatas=new ArrayList<>();
        mPayAdapter=new OrderPayTypesRcAdapter(this,mPayDatas);
        mPayAdapter.setOnItemClickListener(new OnItemClickerListener() {
            @Override
            public void onClick(View v, int position) {
                // Reads the id from mData rather than mPayDatas; both lists hold the same objects
                // in the same order, so the position lines up.
                mPayId=mData.getPayment_list().get(position).getPay_id();
                // The choice is sent to the server at once, before any commit.
                selectPayType(mPayId);
                // Every flag is cleared first so exactly one payment type shows as selected.
                for(int i=0;i<mData.getPayment_list().size();i++){
                    mData.getPayment_list().get(i).setSelected(false);
                }
                mData.getPayment_list().get(position).setSelected(true);
                mPayAdapter.notifyDataSetChanged();
            }
        });
        viewRecycler.setAdapter(mPayAdapter);

        loadData();
    }

    /**
     * Adds one key/value row per attribute to mViewAccounts; existing rows are never removed, and
     * loadData calls this once per successful load.
     */
    private void configAccount(List<OrderCreateEntity.DataBean.GoodsListBean.GoodsAttrBean> data) {
        for(int i=0;i<data.size();i++){
            View view=View.inflate(mContext, R.layout.item_order_create_list,null);
            TextView textKey= view.findViewById(R.id.item_order_create_text_key);
            // Each row shows the attribute name followed by a colon, then its value.
            textKey.setText(data.get(i).getName()+":");
            TextView textVal= view.findViewById(R.id.item_order_create_text_val);
            textVal.setText(data.get(i).getValue());
            mViewAccounts.addView(view);
        }
    }

    private void loadData() {
        // The progress shown here is dismissed in the observer's onFinish.
        show();
        HttpManager.getInstance().getApiService().getCreateOrder(UI.getToken(),UI.getCurrency())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<OrderCreateEntity>() {
                    @Override
                    protected void onSuccess(OrderCreateEntity orderCreateEntity) {
                        // Kept before the views are filled so the payment click handler and
                        // getData can use the draft.
                        mData=orderCreateEntity.getData();
                        // Only the first goods item is shown in the header.
                        ImageLoader.display(mImgHead,orderCreateEntity.getData().getGoods_list().get(0).getGoods_thumb());
                        mTextName.setText(orderCreateEntity.getData().getGoods_list().get(0).getGoods_name());
                        mTextPrice.setText(orderCreateEntity.getData().getGoods_list().get(0).getFormated_goods_price());
                        mTextNum.setText("x"+orderCreateEntity.getData().getGoods_list().get(0).getGoods_number());
                        mTextTotal0.setText(orderCreateEntity.getData().getTotal().getGoods_price_formated());
                        // Attribute rows are built only when the first item has a non-empty
                        // attribute list.
                        if(orderCreateEntity.getData().getGoods_list().get(0).getGoods_attr()!=null
                                &&orderCreateEntity.getData().getGoods_list().get(0).getGoods_attr().size()>0){
                            configAccount(orderCreateEntity.getData().getGoods_list().get(0).getGoods_attr());
                        }
                        // Shows the goods price as the subtotal until selectBonus replaces it with
                        // the server's figures.
                        mTextTotal.setText(orderCreateEntity.getData().getTotal().getGoods_price_formated());
                        mTextFee.setText(orderCreateEntity.getData().getTotal().getPay_fee_formated());
                        mTextPay.setText(orderCreateEntity.getData().getTotal().getAmount_formated());
                        mTextMsg.setText("订单完成后,您将获得"+orderCreateEntity.getData().getTotal().getTotal_integral()
                                +"积分,以及价值"+orderCreateEntity.getData().getTotal().getTotal_bonus()+"的红包");

                        if(orderCreateEntity.getData().getBonus()!=null&&orderCreateEntity.getData().getBonus().size()!=0){

                            // leading "no bonus" choice
                            OrderCreateEntity.DataBean.BonusBean bonusBean = new OrderCreateEntity.DataBean.BonusBean();
                            // The no-bonus entry gets id -1 and a fixed zero amount label, and is
                            // put first so it is the first choice in the bonus list.
                            bonusBean.setBonus_id("-1");
                            bonusBean.setType_name("不使用红包");
                            bonusBean.setBonus_money_formated("$0.00USD");
                            // Inserted into the list inside mData itself, so anything reading
                            // getData sees the extra entry.
                            orderCreateEntity.getData().getBonus().add(0,bonusBean);

                            canBonus=true;
                        }else{
                            canBonus=false;
                        }
                        // The adapter list is emptied before refilling, so a reload does not
                        // duplicate payment rows.
                        mPayDatas.clear();
                        if(!orderCreateEntity.getData().getPayment_list().isEmpty()){
                            // The first payment type is preselected, sent to the server and stored
                            // in mPayId, so the user can commit without tapping one; with an empty
                            // list mPayId stays unset and commit is refused.
                            orderCreateEntity.getData().getPayment_list().get(0).setSelected(true);
                            selectPayType(mData.getPayment_list().get(0).getPay_id());
                            mPayId=mData.getPayment_list().get(0).getPay_id();
                        }
                        mPayDatas.addAll(orderCreateEntity.getData().getPayment_list());
                        mPayAdapter.notifyDataSetChanged();

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        dismiss();
                    }
                });
    }

    private String getPrice(String price){
        return "$"+price+UI.getCurrency();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_create_bt_commit:
                onCommit();
                break;
            case R.id.order_create_view_bonus:
                // The dialog opens only when the draft had bonuses.
                if(canBonus){
                    SelectBonusDialog.getInstance(this).safeShow();
                }else{
                    AToast.show("无可用红包");
                }
                break;
            case R.id.order_create_view_note:
                {
                    Bundle bundle=new Bundle();
                    // The current note is passed in so the note screen can show it; request code
                    // 101 is matched in onActivityResult.
                    bundle.putString("intent_order_msg",mMsg);
                    startActForResult(OrderMsgActivity.class,bundle, 101);
                }

                break;
        }
    }

    private void onCommit() {
        // Commit needs a payment type; the bonus id and note may still be null.
        if(TextUtils.isEmpty(mPayId)){
            AToast.show("请选择支付方式!");
            return;
        }
        HttpManager.getInstance().getApiService().onCreateOrder(UI.getToken(),UI.getCurrency(),
                mPayId,mBonusId,mMsg,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<OrderResultEntity>() {
                    @Override
                    protected void onSuccess(OrderResultEntity orderResultEntity) {
                        Bundle bundle=new Bundle();
                        bundle.putString("order_sn",orderResultEntity.getData().getOrder_sn());
                        // The order id is turned into a string by concatenation so every extra in
                        // the bundle is a string.
                        bundle.putString("order_id",""+orderResultEntity.getData().getOrder_id());
                        bundle.putString("order_pay_type",orderResultEntity.getData().getOrder().getPay_name());
                        bundle.putString("order_total",orderResultEntity.getData().getTotal().getAmount_formated());
                        bundle.putString("order_title",orderResultEntity.getData().getOrder_info().getOrder_sn());
                        bundle.putString("order_amount",orderResultEntity.getData().getOrder().getNew_money());
                        bundle.putString("order_pay_code",orderResultEntity.getData().getOrder_info().getPay_code());
                        // The result is set before leaving so the caller learns that an order was
                        // created.
                        setResult(RESULT_OK);
                        startAct(OrderFinishActivity.class,bundle,true);
                    }
                });
    }

    public OrderCreateEntity.DataBean getData(){
        return mData;
    }

    /**
     * The reply is not read; the call only records the payment choice on the server.
     */
    public void selectPayType(String id){
        HttpManager.getInstance().getApiService().selectPayType(UI.getToken(),UI.getCurrency(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity baseEntity) {

                    }
                });
    }

    public void selectBonus(String id, String title){
        // The id and label change at once, before the server replies; the totals change only when
        // the reply arrives.
        mBonusId=id;
        mTextBonus.setText(title);
        HttpManager.getInstance().getApiService().selectBonus(UI.getToken(),UI.getCurrency(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BonusSelectEntity>() {
                    @Override
                    protected void onSuccess(BonusSelectEntity bonusSelectEntity) {
                        mTextTotal.setText(bonusSelectEntity.getData().getGoods_price_formated());
                        mTextFee.setText(bonusSelectEntity.getData().getPay_fee_formated());
                        mTextPay.setText(bonusSelectEntity.getData().getAmount_formated());
                        // The bonus-fee row is made visible here, once a bonus reply arrives.
                        mViewBonusFee.setVisibility(View.VISIBLE);
                        mTextBonusFee.setText(bonusSelectEntity.getData().getBonus_formated());
                        mTextMsg.setText("订单完成后,您将获得"+bonusSelectEntity.getData().getTotal_integral()
                                +"积分,以及价值"+bonusSelectEntity.getData().getTotal_bonus()+"的红包");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the note screen updates mMsg; a null intent keeps the
        // previous note.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 101:
                    if(data!=null){
                        mMsg=data.getStringExtra("intent_order_msg");
                    }
                    break;
            }
        }
    }
}
