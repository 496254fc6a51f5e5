/*
 * Lists device-info categories as icon-and-title rows. A tap navigates through the hosting
 * BaseActivity's changeActivity. The destination depends only on the row's adapter position, not
 * on the Infos content. The list passed in must therefore be ordered general, CPU, GPU, RAM,
 * storage, network for labels and screens to match, and positions past 5 do nothing. The context
 * is cast to BaseActivity inside the click handler, so a context of another type fails only when a
 * row is tapped.
 */
package com.bl.batteryInfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.device.CPUActivity;
import com.bl.batteryInfo.activity.device.GPUActivity;
import com.bl.batteryInfo.activity.device.GeneralActivity;
import com.bl.batteryInfo.activity.device.NetworkActivity;
import com.bl.batteryInfo.activity.device.RAMActivity;
import com.bl.batteryInfo.activity.device.StorageActivity;
import com.bl.batteryInfo.model.Infos;
import com.bl.batteryInfo.utils.Utils;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.MyViewHolder>   {
    /**
     * Always replaced by the constructor argument.
     */
    private ArrayList<Infos> lsInfo = new ArrayList<Infos>();
    private Context mContext;

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Infos mInfo = lsInfo.get(position);
        // A null entry leaves the recycled row's old title and icon in place, but it still gets a
        // click listener.
        if (mInfo != null) {
            holder.title.setText(mInfo.getName());
            int resource = mInfo.getIcon();
            // getIcon is expected to be a drawable resource id; setImageResource resolves it.
            holder.img.setImageResource(resource);
        }
        // The listener captures the bind-time position as final. A row that moves without being
        // rebound would still route by its old index.
        holder.btnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions 0 to 4 map straight to screens; for example, position 3 opens
                // RAMActivity.
                switch (position){
                    case 0:
                        ((BaseActivity)mContext).changeActivity(GeneralActivity.class);
                        break;
                    case 1:
                        ((BaseActivity)mContext).changeActivity(CPUActivity.class);
                        break;
                    case 2:
                        ((BaseActivity)mContext).changeActivity(GPUActivity.class);
                        break;
                    case 3:
                        ((BaseActivity)mContext).changeActivity(RAMActivity.class);
                        break;
                    case 4:
                        ((BaseActivity)mContext).changeActivity(StorageActivity.class);
                        break;
                    case 5:
                        // The network screen needs a connection. With none, a long toast shows
                        // network_error and no activity starts.
                        if (Utils.getConnectivityStatus(mContext) == Utils.TYPE_NOT_CONNECTED) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        } else {
                            ((BaseActivity)mContext).changeActivity(NetworkActivity.class);
                        }
                        break;
                    // Positions 6 and above are ignored.
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return lsInfo.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder   {
        public TextView title;
        public ImageView img;
        public View btnClick;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvName);
            img = (ImageView) view.findViewById(R.id.image);
            btnClick = view.findViewById(R.id.btn_click);
        }
    }


    /**
     * mContext must be a BaseActivity for taps to navigate; the list is kept by reference.
     */
    public DeviceAdapter(Context mContext, ArrayList<Infos> lsInfo) {
        this.lsInfo = lsInfo;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_info, parent, false);

        return new MyViewHolder(itemView);
    }

}
