// Stand-in for Tencent's TAF/JCE runtime class com.qq.taf.jce.JceStruct: the base of the JCE
// structs, which write and read their fields by tag.
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {
    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public abstract void display(StringBuilder sb, int level);

    public abstract void displaySimple(StringBuilder sb, int level);
}
