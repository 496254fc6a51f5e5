/*
 * Shows a three-column grid of device test tools built from a fixed list of eleven entries, under
 * a header with a title in a bold font loaded from assets, a menu button and an upgrade button.
 * onCreateView inflates the layout once and keeps it in rootView, and Init then fills the list,
 * wires both buttons to the host HomeActivity and binds the grid adapter. Later onCreateView calls
 * reuse the same view, so Init and its listeners run only once per fragment instance.
 * hideProbutton can be called again at any time to show or hide the upgrade button.
 */
package com.bl.batteryInfo.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.batteryInfo.BaseFragment;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.adapter.ToolAdapter;
import com.bl.batteryInfo.model.Infos;
import com.bl.batteryInfo.utils.Utils;
import com.bl.batteryInfo.view.GridSpacingItemDecoration;

import java.util.ArrayList;

public class FragmentTest extends BaseFragment implements View.OnClickListener {
    private static String TAG = FragmentBattery.class.getSimpleName();
    /**
     * Inflated layout kept across onCreateView calls. It is null until the first call and is never
     * reset, so the layout and everything bound in Init survive view re-creation.
     */
    View rootView;
    /**
     * Grid items. The list is filled only while it is empty, so a second Init would not add
     * duplicate entries.
     */
    private ArrayList<Infos> lsInfo = new ArrayList<Infos>();
    private ToolAdapter mInfoAdapter;
    private RecyclerView mRecyclerView;
    private ImageView imageView2;

    public static FragmentTest newInstance() {
        FragmentTest fragment = new FragmentTest();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_test, container, false);
            Init();
        } else {
            // A reused view may still be attached to its previous parent, and a view that has a
            // parent cannot be added to a new container, so it is detached first. Any exception
            // here is swallowed, such as the NullPointerException thrown when there is no parent.
            try {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            } catch (Exception ex) {
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the upgrade button for non-premium users and hides it for premium ones. INVISIBLE
     * keeps the button's layout space, so the header does not shift. Before Init has found the
     * view, this does nothing.
     */
    public void hideProbutton(boolean isPremium) {
        if (imageView2 != null) {
            if (!isPremium) {
                imageView2.setVisibility(View.VISIBLE);
            } else {
                imageView2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run after rootView is inflated, because every view is looked up inside it. Each entry
     * sets only its label and icon; the second field is an empty string and the number is 0.
     */
    public void Init() {
        if (lsInfo.size() == 0) {

            lsInfo.add(new Infos(getString(R.string.tool_Network), "", 0, R.drawable.ic_t_network));
            lsInfo.add(new Infos(getString(R.string.tool_Screen), "", 0, R.drawable.ic_t_screen));
            lsInfo.add(new Infos(getString(R.string.tool_Camera), "", 0, R.drawable.ic_t_camera));
            lsInfo.add(new Infos(getString(R.string.tool_Speaker), "", 0, R.drawable.ic_t_speaker));
            lsInfo.add(new Infos(getString(R.string.tool_Microphone), "", 0, R.drawable.ic_t_record));
            lsInfo.add(new Infos(getString(R.string.tool_Headphone), "", 0, R.drawable.ic_t_headphone));
            lsInfo.add(new Infos(getString(R.string.tool_Flash), "", 0, R.drawable.ic_t_flash));
            lsInfo.add(new Infos(getString(R.string.tool_Volume), "", 0, R.drawable.ic_t_volume));
            lsInfo.add(new Infos(getString(R.string.tool_Proximity), "", 0, R.drawable.ic_t_sensor));
            lsInfo.add(new Infos(getString(R.string.tool_Vibaration), "", 0, R.drawable.ic_t_vibration));
            lsInfo.add(new Infos(getString(R.string.tool_Induction), "", 0, R.drawable.ic_t_touch));

        }
       
        imageView2 = (ImageView) rootView.findViewById(R.id.imageView2);
        // Both header buttons cast the host to HomeActivity. If this fragment is attached to any
        // other activity, a click throws ClassCastException.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).processProversion();

            }
        });
        ImageView imageMenu= (ImageView) rootView.findViewById(R.id.imageViewMenu);
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).eventHomeButton();
            }
        });
        // Sets the upgrade button's first visibility from the premium state that Utils reads from
        // the context.
        hideProbutton(Utils.isPremium(getContext()));
        TextView titleBar = (TextView) rootView.findViewById(R.id.textView3);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Helvetica-Bold.otf");

        titleBar.setTypeface(type);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The span count of 3 here must match the 3 given to the spacing decoration below. The 10
        // dp gap is converted to pixels for the current screen density.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mInfoAdapter=new ToolAdapter(getActivity(), lsInfo);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, (int) Utils.convertDpToPixel(getActivity(), 10), true));
        mRecyclerView.setAdapter(mInfoAdapter);
        changeToHelp(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
