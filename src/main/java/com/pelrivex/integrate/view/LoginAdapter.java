/*
 * Lists login or bind channels from LoginData rows using two row layouts, a guest layout and a
 * channel layout. opType picks both the layout and whether the last-login badge may show, so
 * setOpType must be called before rows are bound. A tap on any row calls LoginTypeInterface.login
 * with that row's channel string.
 */
package com.pelrivex.integrate.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivex.integrate.R;

import java.util.ArrayList;
import java.util.List;

public class LoginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned list: setLoginData clears it and copies the given elements in, so later changes to the
     * caller's list are not seen until setLoginData is called again.
     */
    private List<LoginData> loginData = new ArrayList<>();
    private int opType;
    private LoginTypeInterface loginTypeInterface;

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setLoginData(List<LoginData> loginData) {
        this.loginData.clear();
        this.loginData.addAll(loginData);
        this.notifyDataSetChanged();
    }

    public void setLoginTypeInterface(LoginTypeInterface loginTypeInterface) {
        this.loginTypeInterface = loginTypeInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 comes from getItemViewType only for position 0 when opType is not 1.
        if (viewType == 0) {
            return new GuestHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_login, parent, false));
        } else {
            return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LoginData loginData = this.loginData.get(position);
        if (holder instanceof ChannelHolder) {
            ChannelHolder channelHolder = (ChannelHolder) holder;
            channelHolder.ivChannel.setImageResource(loginData.getIconId());
            if (loginData.isLastLogin()) {
                channelHolder.tvLastLogin.setVisibility(View.VISIBLE);
            } else {
                channelHolder.tvLastLogin.setVisibility(View.GONE);
            }
            // In bind mode the badge is always hidden, overriding the saved last-login flag
            // applied just above.
            if (opType == 1) {
                channelHolder.tvLastLogin.setVisibility(View.GONE);
            }
        } else if (holder instanceof GuestHolder) {
            GuestHolder guestHolder = (GuestHolder) holder;
            if (loginData.isLastLogin()) {
                guestHolder.tvLastLogin.setVisibility(View.VISIBLE);
            } else {
                guestHolder.tvLastLogin.setVisibility(View.GONE);
            }
        }
        // The interface is read at tap time, so setLoginTypeInterface may come after binding but
        // must come before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTypeInterface.login(loginData.getChannel());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with opType 0 and four rows, positions 0 to 3 give types 0, 1, 1, 1; with
        // opType 1 and three rows they give 1, 1, 1. This matches LoginUtils putting the Guest row
        // first only when opType is 0.
        if (opType == 1) {
            return 1;
        } else {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public int getItemCount() {
        return loginData.size();
    }


    public interface LoginTypeInterface {
        void login(String channel);
    }

    protected class ChannelHolder extends RecyclerView.ViewHolder {
        ImageView ivChannel;
        TextView tvLastLogin;

        public ChannelHolder(View itemView) {
            super(itemView);
            ivChannel = (ImageView) itemView.findViewById(R.id.iv_type);
            tvLastLogin = (TextView) itemView.findViewById(R.id.tv_last_login);
        }
    }

    protected class GuestHolder extends RecyclerView.ViewHolder {

        TextView tvLastLogin;

        public GuestHolder(View itemView) {
            super(itemView);
            tvLastLogin = (TextView) itemView.findViewById(R.id.tv_last_login);
        }
    }
}
