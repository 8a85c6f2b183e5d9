// Stand-in for Tencent's WUP class com.qq.jce.wup.ObjectCreateException: a stored value could not
// be decoded into an object.
package com.qq.jce.wup;

public class ObjectCreateException extends RuntimeException {
    public ObjectCreateException(Exception cause) {
        super(cause);
    }
}
