/*
 * Builds the room's seat panel. onCreate resolves the room from the saved or argument room id and
 * makes a SeatPresenter, then onCreateView fills the female zone (seat type 2) and the male zone
 * (seat type 1) with one ODVipSeatViewCtrl per seat, kept in seatViewsByZone keyed by that type.
 * presenterListener, registered in onViewCreated, rebinds every controller on each progress step
 * and calls replaceListener so that seatObserver and seatChangeListener follow the current
 * ProgressState. Pair changes refresh love text and can open or extend a SeatPairAnimationDialog,
 * whose dismissal applies pending mic state. onDestroy detaches all observers, unbinds the
 * controllers and removes the presenter listener.
 */
package com.tencent.od.app.fragment.vipseats;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.fragment.gift.GiftErrorReporter;
import com.tencent.od.app.fragment.vipseats.animation.SeatPairAnimationDialog;
import com.tencent.od.app.fragment.vipseats.widget.AbstractSeatPresenter;
import com.tencent.od.app.fragment.vipseats.widget.ODVipSeatViewCtrl;
import com.tencent.od.app.fragment.vipseats.widget.SeatView;
import com.tencent.od.app.gift.ProgressState;
import com.tencent.od.app.gift.SeatPresenter;
import com.tencent.od.app.gift.SeatRequestApi;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <code>
 *  显示房间内的专属麦上用户.
 * </code>
 */
public final class VipSeatsFragment extends Fragment {
    /**
     * Stores the room id under the same key that onCreate and onSaveInstanceState use, so the id
     * survives recreation.
     */
    public static VipSeatsFragment newInstance(long roomId) {
        Bundle args = new Bundle();
        args.putLong("ARG_ROOM_ID", roomId);
        VipSeatsFragment fragment = new VipSeatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read in onCreate from the saved state or the arguments, then used for room lookup, reporting
     * and controller binding.
     */
    private long roomId;
    private LinearLayout maleZone;
    private LinearLayout femaleZone;
    /**
     * Dating room of the found room; addSeatViews returns without building anything while it is
     * null.
     */
    private DatingRoom seatRoom;
    /**
     * Resolved once in onCreate; addSeatViews gives type-2 seats the female color and every other
     * type the male color.
     */
    private int femaleSpeakColor;
    private int maleSpeakColor;
    /**
     * ProgressState whose observers are attached. Only replaceListener changes it, and null means
     * nothing is attached.
     */
    private ProgressState currentListener;
    /**
     * Set to true when a pair change qualifies for animation, and cleared when progress reaches 3.
     */
    boolean animationPending = false;

    // 增加刷新保护.
    private boolean refreshScheduled = false;

    // view列表.
    private Map<Integer, List<AbstractSeatPresenter>> seatViewsByZone = new HashMap<>();
    /**
     * Held weakly so a dismissed dialog can be collected. A live referent means new pairs are
     * appended to it instead of opening a second dialog.
     */
    private WeakReference<SeatPairAnimationDialog> animationRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1. 创建显示麦位的布局.
        View view = inflater.inflate(ResourceIds.Layout.od_fragment_vip_seats, container, false);
        femaleZone = (LinearLayout) view.findViewById(ResourceIds.Id.female_zone);
        maleZone = (LinearLayout) view.findViewById(ResourceIds.Id.male_zone);

        // Cleared first so a recreated view does not keep controllers bound to the views of the
        // old layout.
        seatViewsByZone.clear();
        // Collects the user id of every occupied seat in both zones.
        final List<Long> unknownUid = new ArrayList<Long>();
        // The female zone is keyed by seat type 2 and the male zone by 1. findSeatView relies on a
        // seat's type matching these keys.
        addSeatViews(femaleZone, unknownUid, 2);
        addSeatViews(maleZone, unknownUid, 1);

        // 发送uid查询事件.
        if (unknownUid.size() > 0) {
            // Skipped when no seat has a user, so no empty request is sent.
            KernelFacade.getUserManager().requestUsers(unknownUid, 1L);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // presenter is created in onCreate, so it exists by the time the listener is added here;
        // onDestroy removes the listener again.
        super.onViewCreated(view, savedInstanceState);

        // 设置监听.
        this.presenter.addListener(presenterListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports a "pv" event for this room once the hosting activity is created.
        KernelFacade.reportChecked("pv", roomId, 0, 0, "date_main", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null detaches seatObserver and seatChangeListener from the current ProgressState
        // before the controllers are torn down.
        replaceListener(null);

        // Every controller in both zones is unbound before the map is emptied.
        Set<Integer> keys = seatViewsByZone.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (Integer key : keys) {
                List<AbstractSeatPresenter> list = seatViewsByZone.get(key);
                if (list != null) {
                    for (AbstractSeatPresenter sv : list) {
                        if (sv != null) {
                            sv.unbind();
                        }
                    }
                }
            }
        }
        seatViewsByZone.clear();

        // Static release on SeatPairAnimationDialog, done regardless of whether animationRef still
        // holds a dialog.
        SeatPairAnimationDialog.release();
        //  清理presenter.
        if (this.presenter != null) {
            this.presenter.removeListener(this.presenterListener);
        }
    }


    /**
     * 专属座位服务.
     */
    public SeatPresenter presenter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When this bundle is non-null, onCreate prefers it over the arguments, so the id is
        // restored after recreation.
        outState.putLong("ARG_ROOM_ID", roomId);
    }

    /**
     * Moves the observers from the old ProgressState to dp and does nothing when dp is already
     * current, so repeated progress callbacks with the same context do not register twice. Each
     * interface is checked on its own: a state implementing both gets both observers, and one
     * implementing neither gets none.
     */
    private void replaceListener(ProgressState dp) {
        if (dp != currentListener) {
            if (currentListener instanceof SeatAdapterObservable) {
                ((SeatAdapterObservable) currentListener).getObManager().removeObserver(seatObserver);
            }
            if (currentListener instanceof PairObservable) {
                ((PairObservable) currentListener).getObManager().removeObserver(seatChangeListener);
            }

            currentListener = dp;
            if (currentListener instanceof SeatAdapterObservable) {
                ((SeatAdapterObservable) currentListener).getObManager().addObserver(seatObserver);
            }
            if (currentListener instanceof PairObservable) {
                ((PairObservable) currentListener).getObManager().addObserver(seatChangeListener);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // After recreation the saved state is used instead of the arguments. Both use the
        // ARG_ROOM_ID key, and a missing key yields 0.
        Bundle bundle = savedInstanceState == null ? args : savedInstanceState;
        roomId = bundle.getLong("ARG_ROOM_ID");

        // 初始化专属座位应用层.
        OdRoom sub = KernelFacade.findRoom(roomId);
        // With no room found there is nothing to show, so creation fails at once instead of
        // leaving seatRoom null.
        if (null == sub) {
            throw new IllegalStateException("已进入房间,但RoomID==0,为时已晚.");
        }

        seatRoom = sub.getDatingRoom();
        // The presenter is built here, before onViewCreated adds presenterListener to it.
        presenter = SeatPresenterFactory.create(roomId, seatRoom);
        maleSpeakColor = getResources().getColor(ResourceIds.Color.od_color_vip_seats_mic_speak_male);
        femaleSpeakColor = getResources().getColor(ResourceIds.Color.od_color_vip_seats_mic_speak_female);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** 添加观察, 数据发送变化及时反应.*/
    private final SeatAdapterObservable.SeatAdapterListener seatObserver = new SeatAdapterObservable.SeatAdapterListener() {
        /**
         * <code>
         * 座位上用户的情侣状态发生切换.
         * </code>
         * @param pre - 上一次爱心状态.
         * @param cur - 当前爱心状态.
         */
        @Override
        public void onSeatChanged(Seat pre, Seat cur) {
            // Love icons change only when the current user has the item in this room; otherwise
            // the views are left as they are.
            if (!UserUtils.hasItemForCurrentUser(seatRoom)) {
                return;
            }
            {
                // 擦除以前的显示.
                AbstractSeatPresenter av = findSeatView(cur);
                if (av instanceof ODVipSeatViewCtrl) {
                    ((ODVipSeatViewCtrl) av).updateLoveIcon(false);
                }
            }

            {
                // pre's view gets the icon shown after cur's view was cleared. When both are the
                // same seat, the icon ends up shown, and a seat with no view is skipped because
                // findSeatView returns null.
                AbstractSeatPresenter av = findSeatView(pre);
                if (av instanceof ODVipSeatViewCtrl) {
                    ((ODVipSeatViewCtrl) av).updateLoveIcon(true);
                }
            }
        }
    };

    /**
     * <code>
     * 设置座位用户状态改变的动画监听器.
     *</code>
     */
    private final BaseDialogFragment.DismissListener animationCallback = new BaseDialogFragment.DismissListener() {
        @Override
        public void onDismissed() {
            // Clearing the reference lets the next qualifying pair open a new dialog rather than
            // append to this one.
            if (animationRef != null) {
                animationRef.clear();
            }
            {
                // Mic state held back during the animation is applied to every controller, female
                // zone first, then male.
                List<AbstractSeatPresenter> seats = seatViewsByZone.get(2);
                if (seats != null) {
                    for (AbstractSeatPresenter av : seats) {
                        if (av instanceof ODVipSeatViewCtrl) {
                            ((ODVipSeatViewCtrl) av).applyPendingMic();
                        }
                    }
                }
            }
            {
                List<AbstractSeatPresenter> seats = seatViewsByZone.get(1);
                if (seats != null) {
                    for (AbstractSeatPresenter av : seats) {
                        if (av instanceof ODVipSeatViewCtrl) {
                            ((ODVipSeatViewCtrl) av).applyPendingMic();
                        }
                    }
                }
            }

        }
    };

    /**
     * 添加观察, 数据发送变化及时反应.
     */
    private final PairObservable.PairListener seatChangeListener
             = new PairObservable.PairListener() {
        /**
         * <code>
         * 座位上用户的情侣状态发生切换.
         * </code>
         * @param pre - 上一次爱心状态.
         * @param cur - 当前爱心状态.
         */
        @Override
        public void onSeatPairChanged(Seat pre, Seat cur, boolean initalState) {
            {
                // Love text on pre's view is refreshed for every pair change, including ones that
                // stop before animating.
                AbstractSeatPresenter av = findSeatView(pre);
                if (av instanceof ODVipSeatViewCtrl) {
                    ((ODVipSeatViewCtrl) av).updateLoveText();
                }
            }

            // Only the initial state of a pair between two non-null seats goes on. For example,
            // initalState false or a null cur ends here.
            if (pre == null || cur == null || !initalState) {
                return;
            }
            if (pre.getUser() == null || cur.getUser() == null) {
                return;
            }

            // Set before the seat-type check, so a pair whose pre seat is not type 2 is marked
            // pending without showing an animation.
            animationPending = true;
            // 触发动画效果.
            if (pre.getSeatType() != 2) {
                return;
            }

            final Pair<Seat, Seat> pair = new Pair<Seat, Seat>(pre, cur);
            List<Pair<Seat, Seat>> state = new ArrayList<Pair<Seat, Seat>>();
            state.add(pair);
            // 已有动画时, 添加该动画.
            if (animationRef != null && animationRef.get() != null) {
                SeatPairAnimationDialog dlg = animationRef.get();
                if (null != dlg) {
                    dlg.addPair(pair);
                }
            } else {
                // 清理旧的动画.
                SeatPairAnimationDialog.dismissCurrent();
                // 创建新动画.
                SeatPairAnimationDialog dlg = SeatPairAnimationDialog.show(getFragmentManager(), state,
                                                            animationCallback);
                // Stored weakly; animationCallback clears it when the dialog is dismissed.
                animationRef = new WeakReference<>(dlg);
            }
        }
    };

    /**
     * <code>
     *  监听座位信息更新状态.
     * </code>
     */
    private final SeatPresenter.PresenterListener presenterListener = new SeatPresenter.PresenterListener() {
        @Override
        public void onProgressChanged(int progress, ProgressState context) {
            // On progress 1 the room's recorded seat selection is reset before the views are
            // rebound.
            if (progress == 1) {
                // 选座状态恢复.
                GiftErrorReporter.updateSelectedSeat(roomId, -1, -1);
            }

            {
                // Every controller in both zones is rebound with the new context and progress,
                // female zone first.
                List<AbstractSeatPresenter> seats = seatViewsByZone.get(2);
                if (seats != null) {
                    for (AbstractSeatPresenter av : seats) {
                        if (av instanceof ODVipSeatViewCtrl) {
                            ((ODVipSeatViewCtrl) av).bindSeat(context, progress);
                        }
                    }
                }
            }
            {
                List<AbstractSeatPresenter> seats = seatViewsByZone.get(1);
                if (seats != null) {
                    for (AbstractSeatPresenter av : seats) {
                        if (av instanceof ODVipSeatViewCtrl) {
                            ((ODVipSeatViewCtrl) av).bindSeat(context, progress);
                        }
                    }
                }
            }

            // Keeps seatObserver and seatChangeListener on whichever ProgressState the presenter
            // reported last.
            replaceListener(context);

            switch (progress) {
                default:
                    break;

                // Progress 3 clears animationPending and keeps refreshScheduled true until the
                // posted runnable resets it.
                case 3:
                    animationPending = false;
                    refreshScheduled = false;
                    if (!refreshScheduled) {
                        refreshScheduled = true;
                        // new Handler() binds to the calling thread's Looper, so the reset runs
                        // after the current message on that thread finishes.
                        final Handler worker = new Handler();
                        final Runnable worktask = new Runnable() {
                            @Override
                            public void run() {
                                refreshScheduled = false;
                            }
                        };
                        worker.post(worktask);
                    }
                    break;
            }
        }

        @Override
        public void onSeatChanged(Seat pre, Seat cur) {
            // Nothing happens when both seats are null or both are the same seat. A null pre with
            // a non-null cur (the user takes a seat), or the reverse (he leaves it), still continues.
            if (pre == null && cur == null) {
                return;
            }
            if (pre != null && cur != null && pre.matchesId(cur.getId())) {
                return;
            }

            {
                // Any real seat change makes every controller in both zones create its add-friend
                // dialog.
                List<AbstractSeatPresenter> seats = seatViewsByZone.get(2);
                if (seats != null) {
                    for (AbstractSeatPresenter av : seats) {
                        if (av instanceof ODVipSeatViewCtrl) {
                            ((ODVipSeatViewCtrl) av).createAddFriendDialog();
                        }
                    }
                }
            }
            {
                List<AbstractSeatPresenter> seats = seatViewsByZone.get(1);
                if (seats != null) {
                    for (AbstractSeatPresenter av : seats) {
                        if (av instanceof ODVipSeatViewCtrl) {
                            ((ODVipSeatViewCtrl) av).createAddFriendDialog();
                        }
                    }
                }
            }
        }
    };

    /**
     * <code>
     * 添加子分区麦上用户列表显示.
     *</code>
     */
    private void addSeatViews(LinearLayout zone, List<Long> unknown, int seattype) {
        // Without a dating room no seats can be read, so the zone is left unchanged and no
        // controllers are recorded.
        if (seatRoom == null) {
            return;
        }
        // 1. 获取该麦上的麦位阵列.
        List<Seat> users = seatRoom.getUsersByStage(seattype);
        // A missing zone or an empty stage also leaves the old views in place.
        if ((zone == null) || (users == null) || users.isEmpty()) {
            return;
        }
        // 删除座位上的数据.
        zone.removeAllViewsInLayout();

        // One Bundle is shared by all controllers of this zone and carries the room id under
        // room_true_id.
        final Bundle args = new Bundle();
        args.putLong("room_true_id", this.roomId);
        View placeholder = null;
        for (Seat u : users) {
            // Null entries are skipped entirely: no view, no controller and no user id.
            if (u != null){
                SeatView sv = new SeatView(getActivity());
                if (sv.getSpeakStateAnimView() != null) {
                    // Type 2 gets the female speaking color; any other type gets the male one.
                    sv.getSpeakStateAnimView().setColor(2 == seattype ?
                                                      femaleSpeakColor : maleSpeakColor);
                }

                ODVipSeatViewCtrl ctrl = new ODVipSeatViewCtrl(u, sv);

                // When getSeatView returns null, nothing is added to the zone, but the controller
                // is still recorded below.
                final SeatView v = (SeatView) ctrl.getSeatView();
                if (v != null) {
                    zone.addView(v);
                    {
                        // 关联专属座位数据.
                        ctrl.bind(args);
                        // Each controller gets the presenter's SeatRequestApi service, looked up
                        // by the interface's class name.
                        ctrl.setFloatDialog((SeatRequestApi) presenter.getService(SeatRequestApi.class.getName()));
                    }
                    // 添加间隔空间.
                    placeholder = new View(v.getContext());
                    // Zero width with weight 1 spreads the seats evenly; each added seat is
                    // followed by one spacer.
                    LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(0, 10);
                    sp.weight = 1.0f;
                    zone.addView(placeholder, sp);
                }

                // Controllers are appended under their seat type, so a second call for the same
                // type adds to the existing list.
                List<AbstractSeatPresenter> arr = seatViewsByZone.get(seattype);
                if (arr == null) {
                    arr = new ArrayList<>();
                    seatViewsByZone.put(seattype, arr);
                }
                arr.add(ctrl);

                if (u != null && u.getUser() != null) {
                    // Only occupied seats contribute an id; empty seats still get a view and a
                    // controller.
                    unknown.add(u.getUser().getUserId());
                }
            }
        }

        // Drops the trailing spacer so spacers sit only between seats. For example, three seats
        // give seat, spacer, seat, spacer, seat.
        if (placeholder != null) {
            // 删除最后一个间隔空间.
            zone.removeView(placeholder);
        }
    }

    /**
     * <code>
     * 搜寻指定座位.
     * </code>
     * @param seat - 座位信息.
     */
    private AbstractSeatPresenter findSeatView(final Seat seat) {
        if (seat == null) {
            return null;
        }
        // Only the list for the seat's type is searched. The first controller whose seat id
        // matches is returned, otherwise null.
        final int key = seat.getSeatType();
        List<AbstractSeatPresenter> list = seatViewsByZone.get(key);
        if (list != null) {
            for (AbstractSeatPresenter o : list) {
                if (seat.matchesId(o.getSeat().getId())) {
                    return o;
                }
            }
        }
        return null;
    }

}
