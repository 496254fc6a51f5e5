/*
 * Shows hardware test tools as square tiles, three to a row. Each tap is routed by adapter
 * position to a test screen, a permission request on the hosting BaseActivity, or an info dialog.
 * The tile size is computed once in the constructor from the display width. A single LayoutParams
 * instance holding that size is shared across all bound rows. Destinations are fixed by index, so
 * the Infos list must follow the order the switch expects, and positions beyond 10 do nothing.
 * Clicks cast the context to BaseActivity, so the Activity passed in must be one.
 */
package com.bl.batteryInfo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.tool.HeadphoneActivity;
import com.bl.batteryInfo.activity.tool.InductionActivity;
import com.bl.batteryInfo.activity.tool.NetworkTestActivity;
import com.bl.batteryInfo.activity.tool.ScreenActivity;
import com.bl.batteryInfo.activity.tool.SensorActivity;
import com.bl.batteryInfo.activity.tool.SpeakerActivity;
import com.bl.batteryInfo.activity.tool.VibarationActivity;
import com.bl.batteryInfo.activity.tool.VolumeActivity;
import com.bl.batteryInfo.model.Infos;
import com.bl.batteryInfo.utils.Utils;

import java.util.ArrayList;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.MyViewHolder> {
    /**
     * Always replaced by the constructor argument, kept by reference.
     */
    private ArrayList<Infos> lsInfo = new ArrayList<Infos>();
    private Context mContext;
    /**
     * Tile side in pixels, set once in the constructor; see the worked example there.
     */
    private int widthItem;
    /**
     * One params object with width and height both widthItem, shared by every tile's btnClick so
     * all tiles are identical squares.
     */
    private android.widget.LinearLayout.LayoutParams layoutParams;

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Infos mInfo = lsInfo.get(position);
        if (mInfo != null) {
            holder.title.setText(mInfo.getName());
            int resource = mInfo.getIcon();
            holder.img.setImageResource(resource);
        }

        // Applied on every bind, so each tile is resized to widthItem regardless of the size its
        // layout file declares.
        holder.btnClick.setLayoutParams(layoutParams);

        // The listener captures the bind-time position, which alone picks the action below.
        holder.btnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position){
                    case 0:
                        // The network test needs connectivity. When Utils reports
                        // TYPE_NOT_CONNECTED, a long toast shows network_error and the test screen
                        // is not opened.
                        if(Utils.getConnectivityStatus(mContext)==Utils.TYPE_NOT_CONNECTED){
                            Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }else{
                            ((BaseActivity) mContext).changeActivity(NetworkTestActivity.class);
                        }

                        break;
                    case 1:
                        ((BaseActivity)mContext).changeActivity(ScreenActivity.class);
                        break;
                    case 2:
                        ((BaseActivity)mContext).requestPermissonCamere();
                        break;
                    case 3:
                        ((BaseActivity)mContext).changeActivity(SpeakerActivity.class);
                        break;
                    case 4:
                        ((BaseActivity)mContext).requestPermissonRecordAudio();
                        break;
                    case 5:
                        ((BaseActivity)mContext).changeActivity(HeadphoneActivity.class);
                        break;
                    case 6:
                        ((BaseActivity)mContext).requestPermissonCamereFlash();
                        break;
                    case 7:
                        ((BaseActivity)mContext).changeActivity(VolumeActivity.class);
                        break;
                    case 8:
                        ((BaseActivity)mContext).changeActivity(SensorActivity.class);
                        break;
                    case 9:
                        ((BaseActivity)mContext).changeActivity(VibarationActivity.class);
                        break;
                    case 10:
                        // The induction test first shows a guide dialog with the induction_dialog
                        // text and a single OK button before opening the test.
                        final String content = mContext.getString(R.string.induction_dialog);
                        final String btnOkTitle = mContext.getString(R.string.ok);
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background leaves only the guide_dialog layout's
                        // own drawing visible, without the default dialog frame.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        // Tapping outside or pressing back closes the dialog without opening
                        // InductionActivity.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);

                        dialog.setContentView(R.layout.guide_dialog);

                        final TextView btn_quit = (TextView) dialog.findViewById(R.id.btn_quit);
                        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
                        final TextView btn_content = (TextView) dialog.findViewById(R.id.content_dialog);
                        // With quit hidden, the visible way forward is OK; leaving otherwise means
                        // back or an outside tap.
                        btn_quit.setVisibility(View.GONE);
                        btn_ok.setText(btnOkTitle);
                        btn_content.setText(content);

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK closes the dialog and then opens InductionActivity through
                                // the hosting BaseActivity.
                                dialog.dismiss();
                                dialog.cancel();
                                ((BaseActivity) mContext).changeActivity(InductionActivity.class);
                            }
                        });

                        btn_quit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });
                        // Each tap on this tile builds and shows a new dialog.
                        dialog.show();
                        break;
                    // Positions 11 and above do nothing.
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

    public class MyViewHolder extends RecyclerView.ViewHolder {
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


    public ToolAdapter(Activity mContext, ArrayList<Infos> lsInfo) {
        this.lsInfo = lsInfo;
        this.mContext = mContext;
        Display display = mContext.getWindowManager().getDefaultDisplay();

        // Width in pixels of the default display at construction time; rotation later does not
        // update the tile size.
        final int screenWidth = display.getWidth();
        // 10 dp converted to pixels for the current density; the cast truncates any fractional
        // pixel.
        final int itemPadding = (int) Utils.convertDpToPixel(mContext, 10);

        // three items per row with four gaps of itemPadding
        int padding = itemPadding * 4;
        // Worked example: a 1080-pixel screen at 3x density gives itemPadding 30, padding 120 and
        // widthItem (1080 - 120) / 3 = 320. Integer division floors any remainder.
        widthItem = (screenWidth - padding) / 3;
        layoutParams = new LinearLayout.LayoutParams(widthItem, widthItem);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; the tile size is applied later, at bind time.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tool_test, parent, false);

        return new MyViewHolder(itemView);
    }

}
