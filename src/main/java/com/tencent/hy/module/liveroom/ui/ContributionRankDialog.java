/*
 * Shows the contribution rank in a dialog as a plain text list, with one line per rank entry. In
 * onStart the dialog registers itself in AppServiceRegistry under its key, and in onDestroy it
 * removes that entry.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.module.room.AnchorContributionRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The room's contribution rank in a dialog. While it is open it stands in the app registry under
 * "ContributionRankDialog", so that a flow started from it (sending a red packet) can close it.
 */
public class ContributionRankDialog extends DialogFragment {

    AnchorContributionRank rank;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("贡献榜");
        ListView listView = new ListView(getActivity());
        List<String> rows = new ArrayList<>();
        // When rank is null or has no list, the dialog opens with an empty list.
        List<AnchorContributionRank.RankDataItem> items = rank == null ? null : rank.getRankList();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                AnchorContributionRank.RankDataItem item = items.get(i);
                // The rank is one-based: the first item with nickname "a" and count 120 shows as
                // "1  a  120".
                rows.add(String.format(Locale.getDefault(), "%d  %s  %d", i + 1, item.nickname,
                        item.contributionCount));
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        dialog.setContentView(listView);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the most recently started dialog is the one registered.
        AppServiceRegistry.getInstance().put("ContributionRankDialog", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The entry is cleared only if it still points to this dialog, so a newer dialog's
        // registration is not wiped out.
        if (AppServiceRegistry.getInstance().get("ContributionRankDialog") == this) {
            AppServiceRegistry.getInstance().put("ContributionRankDialog", null);
        }
    }
}
