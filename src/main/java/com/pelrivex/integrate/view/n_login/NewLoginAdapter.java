/*
 * Shows the login or bind buttons in a RecyclerView and reports taps by label through
 * NewLoginInterface. Each NewLoginData is one row, and a row whose getData() is non-null uses a
 * second layout that holds a second button. setNewLoginDataList replaces the list, re-reads the
 * saved last login method and redraws. onBindViewHolder then marks the button whose label equals
 * that method.
 */
package com.pelrivex.integrate.view.n_login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.integrate.R;

import java.util.ArrayList;
import java.util.List;

public class NewLoginAdapter extends RecyclerView.Adapter<NewLoginAdapter.NewLoginViewHolder> {

    /**
     * The view types getItemViewType returns: one button or two.
     */
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;
    /**
     * Receives the label of each tapped button; ThirdChannelView supplies it.
     */
    private NewLoginInterface newLoginInterface;

    /**
     * The saved login method after conversion by LoginUtils2.getLoginWayByChannel, so "Customer"
     * becomes "Mail" and compares equal to the Mail button label. It is refreshed on each
     * setNewLoginDataList call.
     */
    private String lastLoginChannel;

    public void setNewLoginDataList(List<NewLoginData> list) {
        newLoginDataList.clear();
        // Keeps the given list object itself; LoginUtils2 builds a new list on each call.
        newLoginDataList = list;
        lastLoginChannel = LoginUtils2.getLoginWayByChannel(
                GHSPUtils.getInstance().getString(SDKBaseInit.getInstance().getContext(),
                        "login_channel", ""));
        // A full refresh is needed because view types can change between lists, e.g. unfolding
        // adds the two-button Mail row.
        notifyDataSetChanged();
    }

    private List<NewLoginData> newLoginDataList = new ArrayList<>();

    public NewLoginAdapter(NewLoginInterface newLoginInterface) {
        this.newLoginInterface = newLoginInterface;
    }

    @NonNull
    @Override
    public NewLoginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, so TYPE_TWO rows get the layout that has the second
        // button.
        if (viewType == TYPE_TWO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_login_2, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_login, parent, false);
        }
        return new NewLoginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewLoginViewHolder holder, int position) {
        NewLoginData newLoginData = newLoginDataList.get(position);
        holder.tvChannel.setText(newLoginData.channel);
        holder.tvChannel.setTextColor(newLoginData.wordColor);
        holder.ivChannel.setImageResource(newLoginData.icon);
        // The listener reports the label, e.g. "Google", and ThirdChannelView turns it into a
        // login or bind call.
        holder.clChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newLoginInterface.login(newLoginData.channel);
            }
        });

        PelriVexLog.i("上次登录：" + lastLoginChannel + " ：" + newLoginData.channel);
        // 最后记录展示
        if (TextUtils.equals(lastLoginChannel, newLoginData.channel)) {
            holder.clLastLogin.setVisibility(View.VISIBLE);
        } else {
            // 保持占位，高度一致
            holder.clLastLogin.setVisibility(View.INVISIBLE);
        }

        // This is the same test as getItemViewType, so the second-button views are only touched in
        // holders made from the two-button layout.
        if (newLoginData.getData() != null) {
            holder.tvChannel2.setText(newLoginData.getData().channel);
            holder.tvChannel2.setTextColor(newLoginData.getData().wordColor);
            // Google Play's icon goes in its own ImageView. Both image views get their visibility
            // set every time because holders are reused for other rows.
            if (TextUtils.equals("Google Play", newLoginData.getData().channel)) {
                holder.ivChannel2.setVisibility(View.GONE);
                holder.ivChannel22.setVisibility(View.VISIBLE);
                holder.ivChannel22.setImageResource(newLoginData.getData().icon);
            } else {
                holder.ivChannel2.setVisibility(View.VISIBLE);
                holder.ivChannel22.setVisibility(View.GONE);
                holder.ivChannel2.setImageResource(newLoginData.getData().icon);
            }
            holder.clChannel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newLoginInterface.login(newLoginData.getData().channel);
                }
            });

            // The second button has its own last-login marker, tested against the partner's label.
            // So "Guest" or "Google Play" can be marked while the Mail half is not.
            if (TextUtils.equals(lastLoginChannel, newLoginData.getData().channel)) {
                holder.clLastLogin2.setVisibility(View.VISIBLE);
            } else {
                holder.clLastLogin2.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A row with a partner (only the Mail row from getAllChannel) gets TYPE_TWO; every other
        // row gets TYPE_ONE.
        if (newLoginDataList.get(position).getData() != null) {
            return TYPE_TWO;
        }
        return TYPE_ONE;
    }

    @Override
    public int getItemCount() {
        return newLoginDataList.size();
    }

    static class NewLoginViewHolder extends RecyclerView.ViewHolder {
        private TextView tvChannel;
        private TextView tvChannel2;
        private ImageView ivChannel;
        private ImageView ivChannel2;
        private ImageView ivChannel22;
        private View clChannel;
        private View clChannel2;
        private View clLastLogin;
        private View clLastLogin2;

        /**
         * findViewById returns null for an id the inflated layout lacks. The second-button fields
         * are only used for TYPE_TWO rows.
         */
        public NewLoginViewHolder(@NonNull View itemView) {
            super(itemView);
            tvChannel = itemView.findViewById(R.id.tv_channel);
            tvChannel2 = itemView.findViewById(R.id.tv_channel_2);
            ivChannel = itemView.findViewById(R.id.ic_channel);
            ivChannel2 = itemView.findViewById(R.id.ic_channel_2);
            ivChannel22 = itemView.findViewById(R.id.ic_channel_2_2);
            clChannel = itemView.findViewById(R.id.cl_channel);
            clChannel2 = itemView.findViewById(R.id.ll_channel_2);
            clLastLogin = itemView.findViewById(R.id.cl_last_login);
            clLastLogin2 = itemView.findViewById(R.id.cl_last_login_2);
        }
    }


    public interface NewLoginInterface {
        void login(String channel);
    }

}
