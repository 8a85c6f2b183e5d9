// Stand-in for Tencent's PB-micro runtime class
// com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException: thrown when bytes do not parse.
package com.tencent.mobileqq.pb;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends IOException {
    public InvalidProtocolBufferMicroException(String message) {
        super(message);
    }
}
