/*
 * Turns a protocol object into a local model. Subclasses copy fields in applyProtocol and report
 * problems from validateProtocol, and fromProtocol runs the two in that order before returning
 * getLocal.
 */
package com.tencent.od.common;

public abstract class IODLocalObject<LOCAL extends IODLocalObject<LOCAL, PROTOCOL, EXTRA>, PROTOCOL, EXTRA> {
  /**
   * Returning null means the object is valid; any non-null string becomes the IllegalArgsException
   * message.
   */
  public String validateProtocol() {
    return null;
  }

  public abstract LOCAL getLocal();

  public abstract void applyProtocol(PROTOCOL protocol) throws IllegalArgsException;

  public final LOCAL fromProtocol(PROTOCOL protocol) throws IllegalArgsException {
    if(protocol == null) {
      throw new IllegalArgsException("fromProtocol, protocol object null");
    } else {
      // Fields are applied before validation runs, so when the check fails this object has already
      // been changed.
      this.applyProtocol(protocol);
      String error;
      if((error = this.validateProtocol()) != null) {
        throw new IllegalArgsException(error);
      } else {
        return this.getLocal();
      }
    }
  }

  public static class IllegalArgsException extends Exception {
    public IllegalArgsException(String message) {
      super(message);
    }
  }
}
