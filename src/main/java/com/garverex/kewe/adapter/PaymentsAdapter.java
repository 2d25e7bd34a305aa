/*
 * Lists ProPayment records, with one item_payment row each, bound by position from the list passed
 * in. Date and amount come straight from the payment's getters, while the account, created and
 * sent lines fill formatted resource strings.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ProPayment;

import java.util.List;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.date) TextView date;
        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.info_account) TextView account;
        @BindView(R.id.info_created) TextView created;
        @BindView(R.id.info_sent) TextView sent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    Context mContext;
    /**
     * Kept as the same list that was passed in, so changes to it show only after the RecyclerView
     * is told about them.
     */
    List<ProPayment> mData;

    public PaymentsAdapter(Context context, List<ProPayment> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProPayment payment = mData.get(position);

        // The holder's views are bound by ButterKnife in its constructor, so they are non-null
        // here.
        holder.date.setText(payment.getDate());
        holder.amount.setText(payment.getAmount());
        holder.account.setText(mContext.getString(R.string.payment_account, payment.paypalAddress));
        holder.created.setText(mContext.getString(R.string.payment_created, payment.getCreatedAt()));
        // A payment with no sentAt gets its sent text cleared, so a recycled row does not keep the
        // previous payment's sent date.
        if (payment.sentAt != null) {
            holder.sent.setText(mContext.getString(R.string.payment_sent, payment.getSentAt()));
        } else {
            holder.sent.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
