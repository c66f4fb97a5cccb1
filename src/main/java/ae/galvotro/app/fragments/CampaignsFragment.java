package ae.galvotro.app.fragments;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.adapter.CampaignAdapter;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the entries in MainActivity.rowcampaignList. Each row's donate button opens the campaign,
 * or the login screen when signed out; CampaignAdapter handles that itself.
 */
public class CampaignsFragment extends Fragment {
    public RecyclerView recyclerView;
    private MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, or this cast throws. The list and adapter live there.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaigns, container, false);
        recyclerView = view.findViewById(R.id.fragment_campaigns_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setCampaignAdapter();

        final SwipeRefreshLayout swipeToRefreshLayout = view.findViewById(R.id.fragment_campaigns_swipe_container);
        swipeToRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Reloads the campaigns only, not the rest of the home data.
                    swipeToRefreshLayout.setRefreshing(false);
                    mainActivity.isRefreshing = false;
                    mainActivity.campaignsAPI(true, true);
                } catch (Exception e) {
                    Utils.showLogException(e);
                }
            }
        });
        return view;
    }

    /**
     * Builds a new adapter over MainActivity.rowcampaignList and keeps it on MainActivity.
     */
    public void setCampaignAdapter() {
        try {
            if (recyclerView != null) {
                mainActivity.campaignAdapter = new CampaignAdapter(getActivity(), mainActivity.rowcampaignList);
                recyclerView.setAdapter(mainActivity.campaignAdapter);
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }
}
