/*
 * Renders a flat list of Infos as a two-level detail sheet. Entries with type 0 appear as section
 * headers in layout_root, and every other type appears as a name/content row in layout_child. Each
 * row view holds both layouts, and the adapter switches their visibility per entry instead of
 * using separate view types.
 */
package com.bl.batteryInfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.model.Infos;

import java.util.ArrayList;

public class DetailInfoAdapter extends RecyclerView.Adapter<DetailInfoAdapter.MyViewHolder> {
    /**
     * The empty list is always replaced by the constructor argument, which is kept by reference.
     */
    private ArrayList<Infos> lsInfo = new ArrayList<Infos>();
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvContent, tvRoot;
        public RelativeLayout layoutChild, layoutRoot;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvRoot = (TextView) view.findViewById(R.id.tvRoot);

            layoutChild = (RelativeLayout) view.findViewById(R.id.layout_child);
            layoutRoot = (RelativeLayout) view.findViewById(R.id.layout_root);
        }
    }

    public DetailInfoAdapter(Context mContext, ArrayList<Infos> lsInfo) {
        this.lsInfo = lsInfo;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_detail_info, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A null entry skips every text and visibility update, so a recycled holder keeps what its
        // previous item showed.
        final Infos mInfo = lsInfo.get(position);
        if (mInfo != null) {
            // The name goes to both the header and the child text, so whichever layout ends up
            // visible shows it.
            holder.tvRoot.setText(mInfo.getName());
            holder.tvName.setText(mInfo.getName());
            holder.tvContent.setText(mInfo.getInfo());
            // Only type 0 selects the header; type 1, 2 or -1 all produce a child row. GONE,
            // rather than INVISIBLE, removes the hidden layout from measurement.
            if(mInfo.getType()==0){
                holder.layoutRoot.setVisibility(View.VISIBLE);
                holder.layoutChild.setVisibility(View.GONE);
            }else{
                holder.layoutRoot.setVisibility(View.GONE);
                holder.layoutChild.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's current size.
        return lsInfo.size();
    }
}
