package com.tencent.od.app.profilecard;

import android.util.Log;

import com.tencent.jungle.love.proto.nano.ProfileOptionsResponse;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.manager.BaseKernelManager;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the choices of the profile editor's three pickers, as the server's answer to command
 * 3006 gave them; each list is null until that answer came.
 */
public final class ProfileOptionsManager extends BaseKernelManager {
    List<String> firstOptions;
    List<String> secondOptions;
    List<String> togetherOptions;

    public interface OptionsCallback {
        void onOptions(List<String> firstOptions, List<String> secondOptions, List<String> togetherOptions);
    }

    @Override
    public void init() {
        firstOptions = null;
        secondOptions = null;
        togetherOptions = null;
    }

    /**
     * Fills the manager from the answer and hands the lists on; a failed or missing answer hands
     * on the lists as they were (null if never loaded).
     */
    static final class OptionsResponseCallback implements ODCSChannel.SendCallback {
        final ProfileOptionsManager manager;
        final OptionsCallback callback;

        OptionsResponseCallback(ProfileOptionsManager manager, OptionsCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int errorCode, String message) {
            if (errorCode == 0) {
                try {
                    ProfileOptionsResponse rsp = ProfileOptionsResponse.parseFrom(data);
                    manager.firstOptions = Arrays.asList(rsp.firstOptions);
                    manager.secondOptions = Arrays.asList(rsp.secondOptions);
                    manager.togetherOptions = Arrays.asList(rsp.togetherOptions);
                } catch (Exception e) {
                    Log.e("ProfileOptionsManager", e.toString());
                }
            }
            callback.onOptions(manager.firstOptions, manager.secondOptions, manager.togetherOptions);
            return true;
        }

        @Override
        public boolean onRawData(byte[] data, int cmd) {
            callback.onOptions(manager.firstOptions, manager.secondOptions, manager.togetherOptions);
            return true;
        }
    }
}
