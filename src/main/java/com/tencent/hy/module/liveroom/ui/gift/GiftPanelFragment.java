/*
 * Builds the gift panel's views in code, keeps a local copy of the gift service's list in step
 * with it through a change notification, and sends the chosen gift with the typed count. refresh
 * does nothing until onCreateView has made the adapter. onCreateView registers the store observer
 * and may publish the red packet fragment under a registry key; onDestroyView undoes both. The
 * choice is a row index kept in selected, checked against the current list on each refresh and
 * send.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.hy.module.room.gift.GiftService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The room's full gift panel, opened from the bottom bar's gift button: the gift list with each
 * gift's price and stock, a count box and a send button. Stock is used before balance, as on the
 * bottom bar. Back goes to backPressListener first; when that does not take it, the bottom bar
 * closes the panel.
 */
public class GiftPanelFragment extends Fragment {

    /**
     * Returning true means the listener took the back press, so onBack stops there and the panel
     * stays open.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public OnBackPressedListener backPressListener;

    public RoomContext roomContext;

    /** Holds the gift list; hidden while a red packet message is being typed over it. */
    public View container;

    /** The gift list. */
    public ListView waveListView;

    public InputBar inputBar;

    private TextView balanceView;

    private final List<GiftInfo> gifts = new ArrayList<>();

    private ArrayAdapter<GiftInfo> adapter;

    /**
     * Index into gifts of the last tapped row; -1 means no gift is chosen.
     */
    private int selected = -1;

    /** A change of the store or balance (a gift sent) refreshes the rows, as it does the strip. */
    private final NotificationObserver storeListener = new NotificationObserver() {
        @Override
        public void onNotify(Object event) {
            // Any change event reloads the whole list, the stock shown on every row and the
            // balance.
            refresh();
        }
    };

    /**
     * The count box under the list. editor.hideInput closes the keyboard it opened.
     */
    public static final class InputBar {
        public final Editor editor;

        InputBar(Editor editor) {
            this.editor = editor;
        }
    }

    public static final class Editor {
        final EditText editText;

        Editor(EditText editText) {
            this.editText = editText;
        }

        public final void hideInput() {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
        }

        /** An empty or unreadable box counts as 1. */
        final int getCount() {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return 1;
            }
            try {
                // Math.max turns "0" or "-3" into 1, while "12" stays 12; a number too large for
                // an int throws and also gives 1.
                return Math.max(1, Integer.parseInt(text));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.addView(back);
        balanceView = new TextView(context);
        titleBar.addView(balanceView);
        root.addView(titleBar);

        FrameLayout listContainer = new FrameLayout(context);
        waveListView = new ListView(context);
        waveListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<GiftInfo>(context, android.R.layout.simple_list_item_single_choice, gifts) {
            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                // Each row reads its stock from the service as it is drawn, so it shows name,
                // price and stock as they are at draw time, for example "name  10  x3".
                TextView row = (TextView) super.getView(position, convertView, viewGroup);
                GiftInfo gift = getItem(position);
                int stock = GiftService.getInstance().getStoreBalance((int) gift.id);
                row.setText(String.format(Locale.getDefault(), "%s  %d  x%d", gift.name, gift.price, stock));
                return row;
            }
        };
        waveListView.setAdapter(adapter);
        waveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selected = position;
            }
        });
        listContainer.addView(waveListView);
        // container is the FrameLayout that holds the list, so hiding container hides the list
        // with it.
        container = listContainer;
        root.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        EditText countEdit = new EditText(context);
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        countEdit.setHint("1");
        bar.addView(countEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        // The send path reads the count only through inputBar.editor, so the box and its count
        // logic stay in one place.
        inputBar = new InputBar(new Editor(countEdit));
        Button send = new Button(context);
        send.setText("赠送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelected();
            }
        });
        bar.addView(send);
        root.addView(bar);

        // The room's red packets, when it offers any: their cards send one, and typing a card's
        // wording hides the gift list (HongbaoCreateView) until it is sent (HongBaoFragment).
        FrameLayout hongbaoHolder = new FrameLayout(context);
        // The child transaction below places the red packet fragment by this id, so the holder
        // must carry it.
        hongbaoHolder.setId(R.id.hongbao_panel);
        root.addView(hongbaoHolder);
        // The check is made once per view creation; packets that appear later show only after the
        // view is built again.
        if (!HongbaoManager.getInstance().getHongbaoList().isEmpty()) {
            HongBaoFragment hongbao = new HongBaoFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.hongbao_panel, hongbao).commitAllowingStateLoss();
            // Other code reaches the red packet fragment through this key; onDestroyView stores
            // null under the same key.
            AppServiceRegistry.getInstance().put("HongBaoFragment", hongbao);
        }
        // Registered with the view and unregistered in onDestroyView, so no events arrive while
        // the fragment has no views.
        NotificationCenter.getInstance().register(GiftService.GiftChangeEvent.class, storeListener);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().unregister(GiftService.GiftChangeEvent.class, storeListener);
        AppServiceRegistry.getInstance().put("HongBaoFragment", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes to gifts, stock or balance made while the
        // panel was paused.
        refresh();
    }

    /**
     * Reloads the gifts, their stock and the balance from the gift service.
     */
    public final void refresh() {
        GiftService service = GiftService.getInstance();
        if (service == null || adapter == null) {
            return;
        }
        // gifts is the adapter's backing list, so it is cleared and refilled in place and the
        // adapter keeps pointing at the same object.
        gifts.clear();
        List<GiftInfo> list = service.getGifts();
        if (list != null) {
            gifts.addAll(list);
        }
        // A choice past the new end is dropped: with selected at 5 and a list of 3, selected
        // becomes -1 and the checked row is cleared. A choice still in range keeps its index.
        if (selected >= gifts.size()) {
            selected = -1;
            waveListView.clearChoices();
        }
        adapter.notifyDataSetChanged();
        balanceView.setText(String.format(Locale.getDefault(), "余额 %d", service.getBalance()));
    }

    private void onBack() {
        if (backPressListener != null && backPressListener.onBackPressed()) {
            return;
        }
        // Outside LiveRoomActivity the panel cannot reach the bottom bar, so back does nothing
        // after the listener.
        if (getActivity() instanceof LiveRoomActivity) {
            LiveBottomBarController bottomBar = ((LiveRoomActivity) getActivity()).getBottomBarController();
            if (bottomBar != null) {
                bottomBar.hideGiftPanel();
            }
        }
    }

    private void sendSelected() {
        GiftService service = GiftService.getInstance();
        // The index is checked again because a refresh may have shortened the list after the tap.
        if (selected < 0 || selected >= gifts.size()) {
            UiUtil.showToast("请选择礼物", true, 1);
            return;
        }
        if (roomContext == null || !roomContext.isInRoom() || RoomContext.getRoomInfo() == null) {
            UiUtil.showToast("当前无主播，不能送礼物", false, 0);
            return;
        }
        GiftInfo gift = gifts.get(selected);
        int count = inputBar.editor.getCount();
        // Only the part of the count that stock does not cover is paid: count 5 with stock 3 pays
        // for 2, costing 2 times the price, and with stock 8 nothing is paid, so the balance check
        // always passes.
        int paid = Math.max(count - service.getStoreBalance((int) gift.id), 0);
        if (paid * gift.price > service.getBalance()) {
            UiUtil.showToast("您的花豆余额不足，请先充值", false, 0);
            return;
        }
        // The seq is seconds since the epoch; the send and its over call share it, which pairs
        // them as one combo.
        long seq = System.currentTimeMillis() / 1000L;
        service.sendPayGift(RoomContext.getRoomInfo().anchorUin, roomContext.getRoomId(),
                RoomContext.getSubRoomId(), gift.id, seq, 1, 1, count);
        // A combo of one, ended as the strip ends its combos: the end puts it in the room's chat.
        service.sendPayGiftOver(RoomContext.getRoomInfo().anchorUin, roomContext.getRoomId(),
                RoomContext.getSubRoomId(), gift.id, seq, 1, count);
        // After the gift is sent the keyboard is closed and focus cleared, but the count stays in
        // the box for the next send.
        inputBar.editor.hideInput();
    }
}
