/*
 * Bridges the native seals library and Android views. Native code calls the kept private methods
 * to add, update and remove seals, open schemes, measure named views, run timers and bind data
 * keys. Java reports container changes, timer ticks and values back through the native methods.
 * Containers registered with addContainer are looked up by name when a seal arrives, and each Seal
 * is stored by its int id in mSealsMap so later updates and removals can find it.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.sealsplatformteam.cppsdk.control.ControlFactory;
import com.tencent.sealsplatformteam.cppsdk.control.ControlItem;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 通过JNI与底层C++ seal库交互
 */
@Keep
public class SealsJNI {
    private static final String TAG = "SealsJNI";

    static {
        // Static initializers run in textual order, so this load happens before SDK_VERSION calls
        // getSDKVersion; moving the block below that field would call the native method before the
        // library is loaded.
        System.loadLibrary("seals-sdk");
    }

    /**
     * 容器名称和容器的对应关系
     */
    private final Map<String, SealsLayout> mContainerMap = new HashMap<>();
    /**
     * view和名称的对应关系
     */
    private final Map<String, View> mViewMap = new HashMap<>();

    /**
     * Keyed by the int seal id from getSealId, not by the native handle that the callbacks
     * receive.
     */
    private final SparseArray<Seal> mSealsMap = new SparseArray<>();
    private DataBinding mDataBinding;
    /**
     * Holds only repeating timers, keyed by timer id, so that endTimer can cancel them.
     */
    private SparseArray<ScheduledFuture> mScheduledTimer = new SparseArray<>();
    /**
     * Timer ids start at 1 because incrementAndGet runs before the first use.
     */
    private AtomicInteger mTimerIDSeed = new AtomicInteger(0);
    /**
     * Created lazily by the first startTimer call; its single thread runs all scheduled ticks.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    public static final double SDK_VERSION = getSDKVersion();

    private static native double getSDKVersion();

    /**
     * 底层对象句柄，由init()返回
     */
    @Keep
    private final long mNativeObject;

    public SealsJNI() {
        mNativeObject = init();
    }

    /**
     * 请求sdk将命令交给底层解析
     *
     * @param command 底层sdk支持的命令，例如seal命令
     */
    public native boolean addCommand(byte[] command);

    /**
     * 将scheme交给宿主处理
     */
    @Keep
    private boolean raiseHostScheme(String scheme) {
        // Any registered container's context can launch the activity, and which one follows
        // HashMap order; with none registered there is no context, so the scheme is refused.
        Collection<SealsLayout> allSealsLayouts = mContainerMap.values();
        if (allSealsLayouts.size() == 0) {
            return false;
        }
        Context mContext = allSealsLayouts.iterator().next().getContext();
        try {
            // Returns false when no installed activity handles the parsed URI; other exceptions
            // from startActivity are not caught here.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 由底层主动调用，用来更新该seal容器内的控件。
     */
    @Keep
    private boolean updateSeal(long sealId) {
        // A new container or z order cannot be applied in place, because the parent layout and the
        // sibling position are fixed when SealsLayout.addItem inserts the seal, so the whole seal
        // is rebuilt.
        if (isSealContainerChanged(sealId) || isSealZOrderChanged(sealId)) {
            return updateSealByRemoveThenAdd(sealId);
        }
        // The long argument is the native seal handle; getSealId turns it into the int key of
        // mSealsMap.
        int oldSealId = getSealId(sealId);
        Seal seal = mSealsMap.get(oldSealId);
        long oldXYWH = seal.jni.getSealXYWH(sealId);
        XYWH xywh = new XYWH(seal.jni, oldXYWH);
        // Only a change in x, y, width or height touches the layout params, since z was already
        // handled above.
        if (seal.bounds.x != xywh.x
                || seal.bounds.y != xywh.y
                || seal.bounds.width != xywh.width
                || seal.bounds.height != xywh.height) {
            seal.bounds = xywh;
            Context mContext = seal.layout.getContext();
            int width = XYWH.unitToPx(mContext, xywh.width);
            int height = XYWH.unitToPx(mContext, xywh.height);
            int left = XYWH.unitToPx(mContext, xywh.x);
            int top = XYWH.unitToPx(mContext, xywh.y);
            // Reuses the params that SealsLayout.addItem created, so the margins remain the
            // top-left offset inside the container, in pixels from XYWH.unitToPx.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seal.layout.getLayoutParams();
            params.width = width;
            params.height = height;
            params.setMargins(left, top, 0, 0);
            seal.layout.setLayoutParams(params);
        }
        long[] controlIds = seal.jni.getSealControls(sealId);
        //找出已经删除的控件
        long[] controlIdsCopy = Arrays.copyOf(controlIds, controlIds.length);
        Arrays.sort(controlIdsCopy);
        Set<Long> controlList = seal.controls.keySet();
        Iterator<Long> iterator = controlList.iterator();
        // Removing through the key-set iterator deletes the map entry without a
        // ConcurrentModificationException; the item is fetched and removed from the layout first,
        // while its entry still exists.
        while (iterator.hasNext()) {
            Long controlId = iterator.next();
            if (Arrays.binarySearch(controlIdsCopy, controlId) < 0) {
                seal.layout.removeItem(seal.controls.get(controlId));
                iterator.remove();
            }
        }

        //更新已经存在的控件和新建控件
        for (long controlId : controlIds) {
            // controlList is a live view of seal.controls, so an id repeated in controlIds is
            // created on its first occurrence and only updated on later ones.
            if (controlList.contains(controlId)) {
                ControlItem item = seal.controls.get(controlId);
                int oldZOrder = item.bounds.z;
                item.update(controlId);
                int newZOrder = item.bounds.z;
                // SealsLayout orders items by z only on insertion, so a changed z needs removal
                // and re-insertion; for example, z going from 1 to 4 moves the view after every
                // sibling whose z is at most 4.
                if (newZOrder != oldZOrder) {
                    seal.layout.removeItem(item);
                    seal.layout.addItem(item);
                }
            } else {
                // New controls are built the same way as in the Seal constructor and are placed by
                // z through addItem.
                ControlItem item = ControlFactory.create(seal.jni, controlId, seal.sealId);
                seal.controls.put(controlId, item);
                seal.layout.addItem(item);
            }
        }
        return true;
    }

    /**
     * seal对应的container是否需要改变
     */
    private boolean isSealContainerChanged(long sealId) {
        int oldSealId = getSealId(sealId);
        String oldSealContainer = mSealsMap.get(oldSealId).container;
        // Compares the stored container name with the one native code now reports for this handle.
        return !oldSealContainer.equals(getSealContainer(sealId));
    }

    /**
     * seal对应的ZOrder是否需要改变
     */
    private boolean isSealZOrderChanged(long sealId) {
        int oldSealId = getSealId(sealId);
        // Only z is compared here; x, y, width and height are checked field by field in
        // updateSeal.
        return mSealsMap.get(oldSealId).bounds.z != getXYWHZ(getSealXYWH(sealId));
    }

    /**
     * 通过删除和重新添加来更新seal
     */
    private boolean updateSealByRemoveThenAdd(long sealId) {
        int oldSealId = getSealId(sealId);
        // removeSeal takes the int id while addSeal needs the handle, hence the conversion first;
        // the result reflects only whether addSeal succeeded.
        removeSeal(oldSealId);
        return addSeal(sealId);
    }

    /**
     * 由底层主动调用，用来新建该seal容器内的控件。
     */
    @Keep
    private boolean addSeal(long sealId) {
        String container = getSealContainer(sealId);
        SealsLayout layout = mContainerMap.get(container);
        // Without a registered container of that name, nothing is created or stored, and native
        // code gets false.
        if (layout == null) {
            return false;
        }
        Seal seal = new Seal(this, sealId);
        // SparseArray.put replaces any seal already stored under the same id; addItem then asks
        // the seal for its view, which builds the control views.
        mSealsMap.put(seal.sealId, seal);
        layout.addItem(seal);
        return true;
    }

    /**
     * 由底层主动调用，用来移除该seal容器内的控件。
     */
    @Keep
    private boolean removeSeal(int sealId) {
        Seal seal = mSealsMap.get(sealId);
        if (seal == null) {
            return false;
        }
        // The seal leaves mSealsMap even when its container is no longer registered; in that case
        // false is returned and no view is removed.
        mSealsMap.remove(sealId);
        String container = seal.container;
        SealsLayout sealsLayout = mContainerMap.get(container);
        if (sealsLayout == null) {
            return false;
        }
        sealsLayout.removeItem(seal);
        return true;
    }

    public native void onContainerChange(String container);

    public native void onContainerDestroy(String container);

    @Keep
    public native void onValueChange(String key, String value);

    public native void onTimer(int timerId);

    private native long init();

    public native boolean uninit();

    public native void execActions(long actions);

    public native int getSealId(long sealId);

    public native String getSealContainer(long sealId);

    public native String getControlType(long controlId);

    public native long getSealXYWH(long sealId);

    public native long getControlXYWH(long controlId);

    public native long[] getSealControls(long sealId);

    public native int getXYWHX(long xywh);

    public native int getXYWHY(long xywh);

    public native int getXYWHW(long xywh);

    public native int getXYWHH(long xywh);

    public native int getXYWHZ(long xywh);

    public native String getWebUrl(long control);

    public native String getText(long control);

    public native String getImageUrl(long control);

    public native int getTextSize(long control);

    public native String getTextColor(long control);

    public native long getImageClick(long control);

    public native long getImageLongClick(long control);

    public native long setXYWH(long xywh, int x, int y, int w, int h, int z);

    @Keep
    private native void closeSeal(int mSeal);

    @Keep
    private boolean getViewXYWH(String viewName, long xywh) {
        boolean visible = false;
        // Container layouts are searched before views registered through nameNativeView, so a
        // container hides a named view with the same name.
        View view = mContainerMap.get(viewName);
        if (view == null) {
            view = mViewMap.get(viewName);
        }
        if (view != null) {
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen, and
            // otherwise fills rect with the visible part in root-view coordinates.
            visible = view.getGlobalVisibleRect(rect);
            // The view counts as visible only when its VISIBLE flag is set and getGlobalVisibleRect
            // found an on-screen part.
            if (view.getVisibility() != View.VISIBLE) {
                visible = false;
            }
            if (visible) {
                Context context = view.getContext();
                // Pixel values are converted with XYWH.pxToUnit; the handle is written only when
                // the view is visible, so a hidden view leaves it unchanged.
                int x = XYWH.pxToUnit(context, rect.left);
                int y = XYWH.pxToUnit(context, rect.top);
                int w = XYWH.pxToUnit(context, rect.width());
                int h = XYWH.pxToUnit(context, rect.height());
                // The native handle passed in is filled in place, with z fixed at 0.
                setXYWH(xywh, x, y, w, h, 0);
            }
        }
        return visible;
    }


    @Keep
    public void nameNativeView(String name, View view) {
        // A later call with the same name replaces the earlier view.
        mViewMap.put(name, view);
    }

    @Keep
    public void releaseNativeView(String name) {
        mViewMap.remove(name);
    }

    @Keep
    private long getCurrentTime() {
        long time;
        try {
            // A provider that throws, or returns null so that unboxing fails, falls back to the
            // device clock, as does a missing provider.
            time = SealsSDK.mServerTimeProvider != null ?
                    SealsSDK.mServerTimeProvider.call() :
                    System.currentTimeMillis();
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    @Keep
    private boolean bindKeys(String[] keys) {
        // With no DataBinding set, key requests are refused with false rather than queued.
        if (mDataBinding == null) {
            return false;
        }
        mDataBinding.bindKeys(keys);
        return true;
    }

    @Keep
    private boolean unbindKeys(String[] keys) {
        if (mDataBinding == null) {
            return false;
        }
        mDataBinding.unbindKeys(keys);
        return true;
    }

    @Keep
    private int startTimer(long interval, boolean once) {
        if (mScheduledExecutorService == null) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        final int timerId = mTimerIDSeed.incrementAndGet();
        // Ticks fire on the scheduler thread but are re-posted to the main looper, so onTimer runs
        // on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable action = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimer(timerId);
                    }
                });
            }
        };
        // One-shot timers run once after interval milliseconds and are not stored, so endTimer
        // returns false for their ids.
        if (once) {
            mScheduledExecutorService.schedule(action, interval, TimeUnit.MILLISECONDS);
        } else {
            // The fixed delay counts from the end of each run, and each run only posts a message,
            // so ticks come roughly every interval; with 500 the first comes at 500 ms.
            ScheduledFuture future = mScheduledExecutorService.scheduleWithFixedDelay(action,
                    interval,
                    interval, TimeUnit.MILLISECONDS);
            mScheduledTimer.put(timerId, future);
        }
        return timerId;
    }

    @Keep
    private boolean endTimer(int timerId) {
        ScheduledFuture future = mScheduledTimer.get(timerId);
        if (future == null) {
            return false;
        }
        mScheduledTimer.remove(timerId);
        // cancel(false) stops future runs without interrupting one in progress, and a tick already
        // posted to the main looper is still delivered.
        future.cancel(false);
        return true;
    }

    @Keep
    public void setDataBinding(DataBinding dataBinding) {
        mDataBinding = dataBinding;
    }

    public void onSealAction(int sealId, String action, Map<String, String> args) {
        switch (action) {
            case "load_sealsprotocol":
                String command = args.get("cmdstr") ;
                if (command == null) {
                    return;
                }
                // Only the part after the first '=' is URL-encoded: for "a=b c", head is "a=" and
                // base is "b c", giving "a=b+c". With no '=', index is -1, so head is empty and
                // the whole string is encoded.
                int index = command.indexOf('=');
                String base = command.substring(index + 1);
                String head = command.substring(0, index + 1);
                String cmd = head + URLEncoder.encode(base);
                addCommand(cmd.getBytes());
                break;
            case "closeSeal":
                // Action names other than the two above are ignored.
                closeSeal(sealId);
                break;
            default:
                break;
        }
    }

    public void addContainer(String container, SealsLayout sealsLayout) {
        mContainerMap.put(container, sealsLayout);
        // Layout changes of the container are forwarded to native code under this name;
        // SealsLayout fires the listener on the draw that follows a changed layout.
        sealsLayout.setOnLayoutChangedListener(new SealsLayout.OnLayoutChangedListener() {
            @Override
            public void onLayoutChanged() {
                onContainerChange(container);
            }
        });
    }

    public void removeContainer(String container) {
        SealsLayout sealsLayout = mContainerMap.remove(container);
        if (sealsLayout != null) {
            // Clearing the listener also lets the layout skip drawing again; native code hears of
            // the destruction only for names that were registered.
            sealsLayout.setOnLayoutChangedListener(null);
            onContainerDestroy(container);
        }
    }

    @Keep
    public interface DataBinding {
        void bindKeys(String[] keys);

        void unbindKeys(String[] keys);
    }
}
