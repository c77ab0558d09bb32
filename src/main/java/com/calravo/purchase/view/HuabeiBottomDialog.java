/*
 * A bottom dialog that lists Balance installment options in a vertical RecyclerView. When one is
 * picked, it passes that option to a BalanceListener and closes itself shortly after. The list
 * comes from the constructor and goes to InstallmentAdapter in initViews, which receives the
 * inflated root of getLayoutId's layout.
 */
package com.calravo.purchase.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.Balance;
import com.calravo.purchase.microshop.orderconfirm.adapter.InstallmentAdapter;

import java.util.List;

/**
 * <p> 花呗底部弹出框</p>
 */
public class HuabeiBottomDialog extends BaseBottomDialog implements InstallmentAdapter.InstallmentListener {

    private LinearLayoutManager layoutManager;

    private List<Balance> balances;
    
    private CustomTextView titleView;
    
    private RecyclerView recyclerView;

    private InstallmentAdapter installmentAdapter;
    
    private BalanceListener balanceListener;

    /**
     * 构造方法 HuabeiBottomDialog
     * @param balances 列表数据
     */
    public HuabeiBottomDialog(List<Balance> balances) {
        // Kept as given and passed to the adapter when the views are built.
        this.balances = balances;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_huabei_bottom_dialog;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void initViews(View rootView) {
        titleView = (CustomTextView) rootView.findViewById(R.id.installment_title);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_installment);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Vertical and not reversed, so options appear in list order from the top.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        installmentAdapter = new InstallmentAdapter(getActivity(), balances);
        // Registers this dialog so the adapter's selection callback reaches onInstallmentSelected.
        installmentAdapter.setListener(this);
        recyclerView.setAdapter(installmentAdapter);
    }

    @Override
    public void onInstallmentSelected(Balance balance) {
        if(balanceListener!=null){
            balanceListener.onBalanceSelected(balance);
        }
        // The listener is called first. Dismissal then waits 200 ms on the list's message queue,
        // so the list stays visible briefly after the tap.
        recyclerView.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                dismiss();
            }
        }, 200);
    }
    
    /**
     * <p> 设置点击选项监听</p>
     * @param listener 点击选项监听
     */
    public void setBalanceListener(BalanceListener listener) {
        this.balanceListener = listener;
    }
    
    /**
     * <p> 花呗选项点击事件</p>
     */
    public interface BalanceListener{
        /**
         * <p> 花呗选项被点击</p>
         */
        public void onBalanceSelected(Balance balance);
    }

}
