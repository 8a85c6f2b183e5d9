// Stand-in for the TIM IM SDK (closed SDK): an emoticon element, by index.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
