/*
 * Lists the test servers held in ScheduleConfig, narrows them by a search text, and stores the
 * tapped one (or none, for the automatic choice) before calling the back listener. When the host
 * list is empty, it downloads the list on a worker thread and posts the list update and a
 * re-filter back to the view's thread. The adapter reads shownServers, and filter() rebuilds it
 * from the hosts, so a filter must run after the host list changes for the screen to show the
 * change.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.alvivo.speedtest.activation.ActivationMain;
import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.activation.DownloadServerList;
import com.alvivo.speedtest.activation.ScheduleConfig;
import com.alvivo.speedtest.databinding.FragmentChangeServerBinding;
import com.alvivo.speedtest.databinding.ViewServerListItemBinding;

import java.util.ArrayList;
import java.util.Locale;

import lib.dm.autocall.xcalspeedtest.ServerInfo;
import lib.dm.autocall.xcalspeedtest.realm.RealmServerInfoList;

/**
 * Picks the test server from the list activation downloaded (fetched here as activation does when
 * activation has not run), or "Automatically". A pick becomes the selected entry of the server list
 * store, which ProviderEnvView reads into CollectDeviceInfo when the speed screen comes back.
 */
public class ChangeServerFragment extends Fragment {
    /**
     * Called on back and after a pick; it must be set before the screen is shown.
     */
    public OnBackListener listener;

    /**
     * The rows the list shows are the ScheduleConfig hosts that match the current search text, in
     * host order; click positions index into this list.
     */
    private final ArrayList<ServerInfo> shownServers = new ArrayList<>();
    private ServerListAdapter adapter;

    public ChangeServerFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentChangeServerBinding binding = FragmentChangeServerBinding.inflate(inflater, container, false);

        adapter = new ServerListAdapter();
        binding.lvServerList.setAdapter(adapter);
        binding.lvServerList.setOnItemClickListener((parent, v, position, id) -> select(shownServers.get(position)));
        binding.tvAutomatic.setOnClickListener(v -> select(null));
        binding.ivBack.setOnClickListener(v -> listener.onBack());
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // Fills the list at once from whatever hosts are already loaded; an empty search matches
        // every server.
        filter(binding.etSearch.getText().toString());
        if (ScheduleConfig.getInstance().hosts.isEmpty()) {
            // The context is taken here, on the main thread, because requireContext() throws once
            // the fragment is detached, which can happen before the download ends.
            Context context = requireContext();
            new Thread(() -> {
                DownloadServerList dsl = ActivationMain.serverListDownload(context);
                dsl.execute();
                if (dsl.isSuccess()) {
                    // The list update and the filter run on the view's thread, as the adapter and
                    // shownServers are used there; after a failed download the list stays as it
                    // was.
                    binding.getRoot().post(() -> {
                        ScheduleConfig.getInstance().getServerList(dsl.testServer);
                        filter(binding.etSearch.getText().toString());
                    });
                }
            }).start();
        }

        return binding.getRoot();
    }

    /**
     * Shows the servers whose name or address contains the text, ignoring case.
     */
    private void filter(String text) {
        String key = text.toLowerCase(Locale.US);
        shownServers.clear();
        for (ServerInfo server : ScheduleConfig.getInstance().hosts) {
            // Name and address are joined with a space, so one search text can match across both;
            // Locale.US keeps lowercasing independent of the device language.
            if ((server.name + " " + server.address).toLowerCase(Locale.US).contains(key)) {
                shownServers.add(server);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Null is "Automatically": no stored pick and no best server, so the next test runs activation
     * to find the closest one.
     */
    private void select(ServerInfo server) {
        RealmServerInfoList store = new RealmServerInfoList();
        // Runs before either choice, so picking Automatically stores nothing new.
        store.updateNoneSelectItem();
        if (server == null) {
            CollectDeviceInfo.getInstance().bestTarget = "";
            CollectDeviceInfo.getInstance().bestAddress = "";
        } else {
            // Marks this entry as the pick before it is written back to the store.
            server.seletecd = 1;
            store.insertOrUpdateData(server);
        }
        listener.onBack();
    }

    private class ServerListAdapter extends BaseAdapter {
        public int getCount() {
            return shownServers.size();
        }

        public ServerInfo getItem(int position) {
            return shownServers.get(position);
        }

        public long getItemId(int position) {
            // Ids are just positions in the filtered list.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view by binding to it instead of inflating a new one.
            ViewServerListItemBinding row = convertView == null
                    ? ViewServerListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                    : ViewServerListItemBinding.bind(convertView);
            row.tvServerName.setText(getItem(position).name);
            row.tvServerAddress.setText(getItem(position).address);
            return row.getRoot();
        }
    }

    public interface OnBackListener {
        void onBack();
    }
}
