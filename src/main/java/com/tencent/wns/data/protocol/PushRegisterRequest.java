package com.tencent.wns.data.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Registers (or, with pushEnabled false, unregisters) the uin for pushes: the push flag, the
 * vendor push ids and the scene that asks; a client's registration adds its uid and uid type.
 */
public class PushRegisterRequest extends Request {

    public final boolean pushEnabled;
    public final int pushFlag;
    public final String xiaomiId;
    public final String huaweiId;
    public final short scene;
    public String uid = "";
    public int uidType;

    public PushRegisterRequest(long uin, boolean pushEnabled, int pushFlag, String xiaomiId, String huaweiId, short scene) {
        super(uin, "wns.pushregister");
        this.pushEnabled = pushEnabled;
        this.pushFlag = pushFlag;
        this.xiaomiId = xiaomiId == null ? "" : xiaomiId;
        this.huaweiId = huaweiId == null ? "" : huaweiId;
        this.scene = scene;
    }

    @Override
    public byte[] getBusiData() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        try {
            out.writeBoolean(pushEnabled);
            out.writeInt(pushFlag);
            out.writeUTF(xiaomiId);
            out.writeUTF(huaweiId);
            out.writeShort(scene);
            out.writeUTF(uid == null ? "" : uid);
            out.writeInt(uidType);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return buf.toByteArray();
    }
}
