package com.teldalia.kt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.PhoneBillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of messages the watch received (phone bill answers, forwarded SMS): content, date, and
 * optionally a title line and the sender's number. In selection mode each row shows a check box
 * and a tap toggles it; getSelectedIds gives the checked rows' database ids.
 */
public class PhoneBillAdapter extends RecyclerView.Adapter<PhoneBillAdapter.BillHolder> {
    private final List<PhoneBillBean> beans = new ArrayList<>();
    private final List<String> selectedIds = new ArrayList<>();
    private boolean showTitle = true;
    private boolean showPhone;
    private boolean selectionMode;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        notifyDataSetChanged();
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
        notifyDataSetChanged();
    }

    public void setBeans(List<PhoneBillBean> list) {
        beans.clear();
        if (list != null) {
            beans.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** Entering or leaving selection mode starts with nothing checked. */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    @Override
    public BillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_phone_bill_item, parent, false);
        return new BillHolder(view);
    }

    @Override
    public void onBindViewHolder(final BillHolder holder, int position) {
        final PhoneBillBean bean = beans.get(position);
        final String id = String.valueOf(bean.id);
        holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        holder.phone.setVisibility(showPhone ? View.VISIBLE : View.GONE);
        holder.phone.setText(bean.phone);
        holder.date.setText(bean.date);
        holder.content.setText(bean.content);
        holder.check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(selectedIds.contains(id) ? R.drawable.btn_check_p : R.drawable.btn_check_n);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode) {
                    return;
                }
                if (!selectedIds.remove(id)) {
                    selectedIds.add(id);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    static class BillHolder extends RecyclerView.ViewHolder {
        final ImageView check;
        final TextView title;
        final TextView phone;
        final TextView date;
        final TextView content;

        BillHolder(View itemView) {
            super(itemView);
            check = (ImageView) itemView.findViewById(R.id.select);
            title = (TextView) itemView.findViewById(R.id.tv_name);
            phone = (TextView) itemView.findViewById(R.id.tv_left);
            date = (TextView) itemView.findViewById(R.id.item_time);
            content = (TextView) itemView.findViewById(R.id.tv_detail_msg);
        }
    }
}
