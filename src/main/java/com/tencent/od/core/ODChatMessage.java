/*
 * Wraps a TIMMessage whose first element is a custom element tagged with customDesc and carrying
 * an ODMessageProto payload. buildMessage creates such a message, and tryBind adopts a received
 * one only if it matches. decodeText reads the proto text back out. decodeText and addElement use
 * timMessage directly, so one of the first two must have set it beforehand.
 */
package com.tencent.od.core;

import com.google.protobuf.nano.MessageNano;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.od.kernel.KernelFacade;

import java.io.IOException;

import tencent.im.msg.proto.ODMessageProto;

/*
 * 
 * IM消息
 * 
 */
public final class ODChatMessage {

    public TIMMessage timMessage;
    public String title;
    public String content;

    /**
     * Marks messages as belonging to this wrapper; decodeText and tryBind reject any custom
     * element with another description.
     */
    private final String customDesc = "MIF";

    private final String tag = "ODChatMessage";

    public ODChatMessage() {
    }

    /**
     * Replaces any earlier timMessage. The payload is a proto with msgType 1 and subType 1 whose
     * text is the logged-in user's nickname.
     */
    public final void buildMessage() {
        timMessage = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setDesc(customDesc); // 自定义消息描述
        ODMessageProto proto = new ODMessageProto();
        proto.msgType = 1;
        proto.subType = 1;
        proto.text = KernelFacade.getLoginUserInfo().getNickname();
        customElem.setData(MessageNano.toByteArray(proto)); // 自定义消息内容
        timMessage.addElement(customElem);
    }

    /**
     * Checks the same conditions as tryBind. It returns "" for an empty message, a first element
     * that is not custom, a mismatched description, or a payload that fails to parse. Otherwise it
     * returns the proto's text field.
     */
    public final String decodeText() {
        String content = "";
        final long ecnt = timMessage.getElementCount();
        if (ecnt < 1) {
            return content;
        }
        TIMElem elem = timMessage.getElement(0);
        if (elem.getType() != TIMElemType.Custom) {
            return content;
        }
        TIMCustomElem customElem = (TIMCustomElem) elem;
        if (!customElem.getDesc().equals(customDesc)) {
            return content;
        }
        byte[] data = customElem.getData();

        ODMessageProto m = new ODMessageProto();
        try {
            m.mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano.newInstance(data, 0, data.length));
        } catch (IOException e) {
            e.printStackTrace();
            return content;
        }
        content = m.text;
        return content;
    }

    /**
     * Leaves timMessage unchanged when it returns false.
     */
    public final boolean tryBind(TIMMessage msg) {
        final long ecnt = msg.getElementCount();
        if (ecnt < 1) {
            return false;
        }
        TIMElem elem = msg.getElement(0);
        if (elem.getType() != TIMElemType.Custom) {
            return false;
        }
        TIMCustomElem customElem = (TIMCustomElem) elem;
        if (customElem.getDesc().equals(customDesc)) {
            timMessage = msg;
            return true;
        }
        return false;
    }

    /**
     * Returns whatever TIMMessage.addElement returns for the element.
     */
    public final int addElement(TIMElem elem) {
        return timMessage.addElement(elem);
    }
}
