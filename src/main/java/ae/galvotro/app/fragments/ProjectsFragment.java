/*
 * Shows MainActivity's projectList in a RecyclerView. A tap logs the row's names and id, then
 * opens DonationItemsProjectActivity2 with the project name in the current language and the
 * project id. Swipe-to-refresh asks MainActivity to reload through projectAPI(true). The list and
 * the adapter both live on MainActivity, and setProjectAdapter rebinds them.
 */
package ae.galvotro.app.fragments;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.DonationItemsProjectActivity2;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.adapter.ProjectAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProjectsFragment extends Fragment {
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
        View view = inflater.inflate(R.layout.fragment_projects, container, false);
        recyclerView = view.findViewById(R.id.fragment_project_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Called after recyclerView is assigned, since setProjectAdapter skips binding while it is
        // null.
        setProjectAdapter();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // These two debug lines log the English and Arabic names of the tapped row, each
                // with its id.
                Log.d("project_type", mainActivity.projectList.get(position).getName() + "  " + mainActivity.projectList.get(position).getId());
                Log.d("project_type2", mainActivity.projectList.get(position).getNamear() + "  " + mainActivity.projectList.get(position).getId());
                Intent i = new Intent(getActivity(), DonationItemsProjectActivity2.class);
                // Language "en" sends getName; any other value sends getNamear, both under the
                // same "projectName" key.
                if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                    i.putExtra("projectName", mainActivity.projectList.get(position).getName());
                } else {
                    i.putExtra("projectName", mainActivity.projectList.get(position).getNamear());
                }
                // Although the extra is named positionProject, it carries the project's id, not
                // the row position.
                i.putExtra("positionProject", mainActivity.projectList.get(position).getId());
                startActivity(i);
            }
        }));
        final SwipeRefreshLayout swipeToRefreshLayout = view.findViewById(R.id.fragment_project_swipe_container);
        swipeToRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Stops the spinner immediately, clears MainActivity's isRefreshing flag and
                    // asks it to reload the projects.
                    swipeToRefreshLayout.setRefreshing(false);
                    mainActivity.isRefreshing = false;
                    mainActivity.projectAPI(true);
                } catch (Exception e) {
                    Utils.showLogException(e);
                }
            }
        });
        return view;
    }

    /**
     * Replaces MainActivity's projectAdapter with a new one over the shared projectList and binds
     * it; any exception is only logged.
     */
    public void setProjectAdapter() {
        try {
            if (recyclerView != null) {
                mainActivity.projectAdapter = new ProjectAdapter(getActivity(), mainActivity.projectList);
                recyclerView.setAdapter(mainActivity.projectAdapter);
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
