/*
 * Shows MainActivity's orphanList in a RecyclerView. Tapping a row opens OrphanInfoActivity2 with
 * that row's country id, and swiping down asks MainActivity to reload through orphanAPI(true). The
 * list and its adapter both live on MainActivity, so this fragment and the activity share them.
 */
package ae.galvotro.app.fragments;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.OrphanInfoActivity2;
import ae.galvotro.app.adapter.OrphanAdapter;
import ae.galvotro.app.util.RecyclerItemClickListener;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OrphansFragment extends Fragment {
    /**
     * Country id of the most recently tapped row, also sent as the "countryid" extra.
     */
    public int countryId;
    public RecyclerView recyclerView;
    private MainActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any host activity other than MainActivity.
        mainActivity = (MainActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orphans, container, false);
        recyclerView = view.findViewById(R.id.fragment_orphan_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Needs recyclerView, assigned just above, because setOrphanAdapter skips binding while it
        // is null.
        setOrphanAdapter();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The row position indexes mainActivity.orphanList directly, so the list must
                // match what the adapter shows.
                countryId = mainActivity.orphanList.get(position).getCountryID();
                Intent i = new Intent(getActivity(), OrphanInfoActivity2.class);
                i.putExtra("countryid", countryId);
                startActivity(i);
            }
        }));
        final SwipeRefreshLayout swipeToRefreshLayout = view.findViewById(R.id.fragment_orphans_swipe_container);
        swipeToRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    swipeToRefreshLayout.setRefreshing(false);
                    // Stops the spinner at once and sets MainActivity's isRefreshing to false
                    // before asking it to reload the orphans.
                    mainActivity.isRefreshing = false;
                    mainActivity.orphanAPI(true);
                } catch (Exception e) {
                    Utils.showLogException(e);
                }
            }
        });
        return view;
    }

    /**
     * Replaces MainActivity's orphanAdapter with a new one over the shared list and binds it; any
     * exception is only logged.
     */
    public void setOrphanAdapter() {
        try {
            if (recyclerView != null) {
                mainActivity.orphanAdapter = new OrphanAdapter(getActivity(), mainActivity.orphanList);
                recyclerView.setAdapter(mainActivity.orphanAdapter);
            }
        } catch (Exception e) {
            Utils.showLogException(e);

        }
    }

    /**
     * Adds nothing to the base behaviour; setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
