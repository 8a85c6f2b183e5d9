// Stand-in for the wtlogin sign-in SDK (closed SDK): the message that comes with a result.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
    private final String message;

    public ErrMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
