/*
 * Shows a list of AreaData rows in a RecyclerView, each row inflated from item_area and filled
 * with the area's full name and code. A tap on a row hands that row's AreaData to the AreaCallback
 * given at construction.
 */
package com.pelrivex.integrate.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivex.integrate.R;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaHolder> {

    /**
     * Held by reference, not copied, and read live by getItemCount and onBindViewHolder, so it
     * must not be null and changes to it need a notify call from the owner.
     */
    private List<AreaData> areaDataList;
    private AreaCallback areaCallback;

    public AreaAdapter(List<AreaData> areaDataList, AreaCallback areaCallback) {
        this.areaDataList = areaDataList;
        this.areaCallback = areaCallback;
    }

    @Override
    public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false));
    }

    @Override
    public void onBindViewHolder(final AreaHolder holder, int position) {
        final AreaData areaData = areaDataList.get(position);
        holder.tvName.setText(areaData.getFullName());
        holder.tvCode.setText(areaData.getCode());
        // The listener is set again on every bind, so a recycled holder reports the item now at
        // its position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaCallback.callback(areaData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return areaDataList.size();
    }

    public interface AreaCallback {
        void callback(AreaData area);
    }

    protected class AreaHolder extends RecyclerView.ViewHolder {

        TextView tvCode;
        TextView tvName;

        public AreaHolder(View itemView) {
            super(itemView);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
