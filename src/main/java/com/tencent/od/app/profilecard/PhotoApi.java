/*
 * Sends photo-list and photo-delete requests over ODCSChannel as serialized nano protobuf messages
 * and turns the replies into callback results. Each static request method builds a request,
 * serializes it with MessageNano.toByteArray and sends it with a command number and a per-request
 * handler. The handler parses the reply in onDataWithStatus, or reports a failure in onRawData.
 * The static deleteMode flag is shared by both handlers; when it is set, they answer without
 * reading the reply. queryUsers follows a separate path: it passes each URL to ImageUploader and
 * adapts the upload callback to UserListCallback.
 */
package com.tencent.od.app.profilecard;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.DelPhotoReq;
import com.tencent.jungle.love.proto.nano.DelPhotoRsp;
import com.tencent.jungle.love.proto.nano.GetPhotoListReq;
import com.tencent.jungle.love.proto.nano.GetPhotoListRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.usermgr.ImageUploader;

import java.util.List;

public class PhotoApi extends BaseKernelManager {
    /**
     * Both response handlers read this flag when a reply arrives, not when the request is sent, so
     * changing it also affects requests already in flight.
     */
    static boolean deleteMode = false;
    private static final String TAG = PhotoApi.class.getSimpleName();

    @Override
    public final void init() {

    }

    @Override
    public final void release() {

    }

    /**
     * Builds the same request as fetchPhotoListByUin except that idType is 1 instead of 2. Both
     * methods send one id with command 20201 and use the same handler type.
     */
    public static void fetchPhotoListByUid(long uid, PhotoListCallback callback) {
        GetPhotoListReq req = new GetPhotoListReq();
        req.idType = 1;
        req.ids = new long[]{uid};
        ODLog.logDebug(TAG, "start to get photo list uid = " + uid);
        ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(req), 20201, new PhotoListResponseHandler(callback));
    }

    public static void fetchPhotoListByUin(long uin, PhotoListCallback callback) {
        GetPhotoListReq req = new GetPhotoListReq();
        req.idType = 2;
        req.ids = new long[]{uin};
        ODLog.logDebug(TAG, "start to get photo list uin = " + uin);
        ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(req), 20201, new PhotoListResponseHandler(callback));
    }

    /**
     * Holds the caller's callback for one list request. Every branch of both channel callbacks
     * returns true, and with a null callback every branch does nothing beyond logging.
     */
    private static final class PhotoListResponseHandler implements ODCSChannel.SendCallback {
        private PhotoListCallback callback;

        public PhotoListResponseHandler(

                PhotoListCallback callback) {

            this.callback = callback;
        }

        @Override
        public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int nErrorCode, String sErrorCode) {
            // With deleteMode set and a callback present, a fixed list of nine ids is reported as
            // success, and neither the error code nor the data is looked at. With deleteMode set
            // but no callback, control falls through to the normal path below.
            if (deleteMode) {
                ODLog.logDebug(TAG, "end to get photo list , receive data from server success.");
                if (callback != null) {
                    callback.onSuccess(new String[] {
                            "144115198342030647ipny3zdu", "144115198342030647ipcbd30z",
                            "144115198342030647ipcb8ybk", "144115198342030647ipcb2a3f",
                            "144115198342030647ipca39nf", "144115198342030647ipca39a2",
                            "144115198342030647ipc9rv1k", "144115198342030647ipc9rji0",
                            "144115198342030647ipc9r3dp"
                    });
                    return true;
                }
            }
            // A non-zero transport error code is passed to onError unchanged, together with its
            // message, and the data is not parsed.
            if (nErrorCode != 0) {
                if (callback != null) {
                    callback.onError(nErrorCode, sErrorCode);
                }
            } else {
                try {
                    GetPhotoListRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetPhotoListRsp(), data, 0, data.length);
                    if (callback != null) {
                        // Only the first entry of photoLists is used, which matches the single id
                        // that was sent. An absent or empty photoLists gives onSuccess(null), so
                        // callers must accept a null array.
                        String[] ids = rsp.photoLists != null && rsp.photoLists.length > 0 ? rsp.photoLists[0].photoIds : null;
                        callback.onSuccess(ids);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    // A reply that fails to parse is reported as error -1, with sErrorCode as the
                    // message.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(-1, sErrorCode);
                    }
                }
            }
            return true;
        }

        @Override
        public final boolean onRawData(byte[] data, int flags) {
            ODLog.logDebug(TAG, "end to get photo list , time out");
            if (callback != null) {
                callback.onError(-2, "connection timeout");
            }
            return true;
        }
    }

    /**
     * onError receives either the server's non-zero code or one of the local values -1 (parse
     * failure) and -2 (onRawData).
     */
    public interface PhotoListCallback {
        void onSuccess(String[] photoIds);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Sends a DelPhotoReq with type 1, a single photo id and command 20202. The handler keeps
     * photoId so that the deleteMode path can report it without a reply.
     */
    public static void deletePhoto(long targetUid, String photoId, DeleteCallback callback) {
        DelPhotoReq req = new DelPhotoReq();
        req.type = 1;
        req.uid = targetUid;
        req.photoIds = new String[]{photoId};

        ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(req), 20202, new DeletePhotoResponseHandler(photoId, callback));
    }

    /**
     * Every failure (non-zero error code, parse error, onRawData) is reported as onDeleted with an
     * empty array, never through a separate error method. Callers can tell failure from success
     * only by the ids returned.
     */
    private static final class DeletePhotoResponseHandler implements ODCSChannel.SendCallback {

        private String photoId;
        private PhotoApi.DeleteCallback callback;

        public DeletePhotoResponseHandler(String photoId, DeleteCallback callback) {
            this.photoId = photoId;
            this.callback = callback;
        }

        @Override
        public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int nErrorCode, String sErrorCode) {
            // In deleteMode, the requested id is reported as deleted and photo_deleted_event is
            // posted, whatever the reply's error code or contents.
            if (deleteMode) {
                if (callback != null) {
                    String[] deleteIds = {photoId};
                    callback.onDeleted(deleteIds);
                    if (deleteIds != null && deleteIds.length != 0) {
                        ODServices.postEventArgs("photo_deleted_event", deleteIds);
                    }
                }
            } else {
                ODLog.logDebug(TAG, " receive delete photo response : errorCode = " + nErrorCode + ", errMSg = " + sErrorCode);
                if (nErrorCode != 0) {
                    if (callback != null) {
                        callback.onDeleted(new String[0]);
                    }
                } else {
                    try {
                        DelPhotoRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new DelPhotoRsp(), data, 0, data.length);
                        if (callback != null) {
                            callback.onDeleted(rsp.deletedIds);
                            // The event is posted only when a callback is present and at least one
                            // id came back. A successful reply with a null callback therefore
                            // posts no event.
                            if (rsp.deletedIds != null && rsp.deletedIds.length != 0) {
                                ODServices.postEventArgs("photo_deleted_event", rsp.deletedIds);
                            }
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onDeleted(new String[0]);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public final boolean onRawData(byte[] data, int flags) {
            ODLog.logDebug(TAG, "end to delete photo , time out");
            if (callback != null) {
                callback.onDeleted(new String[0]);
            }
            return true;
        }
    }

    public interface DeleteCallback {
        void onDeleted(String[] deletedIds);
    }


    /**
     * One instance is shared by all uploads started in a single queryUsers call. Each upload
     * result is forwarded, and a null id becomes onEmpty, so the callback may fire once for each
     * URL.
     */
    private static final class UserCallbackAdapter implements ImageUploader.UploadCallback {

        private UserListCallback callback;

        UserCallbackAdapter(UserListCallback userCallback) {
            callback = userCallback;
        }

        @Override
        public final void onUploaded(String userId) {
            if (callback != null) {
                if (userId != null) {
                    callback.onUserId(userId);
                } else {
                    callback.onEmpty();
                }
            }
        }
    }

    public interface UserListCallback {
        void onEmpty();

        void onUserId(String userId);
    }

    /**
     * Starts one ImageUploader.upload for each URL, passing 2 and the shared adapter. An empty
     * list starts nothing and never calls back; a null list throws NullPointerException in the
     * loop.
     */
    public static void queryUsers(List<String> urls, UserListCallback callback) {
        UserCallbackAdapter adapter = new UserCallbackAdapter(callback);
        for (String url : urls) {
            ImageUploader.upload(url, 2, adapter);
        }
    }
}
