/*
 * Turns a batch of events into one length-prefixed protobuf request and sends it asynchronously.
 * The request carries the DeviceInfo fields and the events. report serializes the batch and
 * submits a SocketSender to the executor. It then submits a RetryTask that waits on that send's
 * future and resubmits the sender if it fails. requestCounter is shared by all calls, so each
 * serialized request gets the next id.
 */
package com.tencent.huayang.report;

import com.google.protobuf.nano.MessageNano;
import report.proto.ReportItem;
import report.proto.ReportRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReportClient {
    public final ExecutorService executor;

    private String host = "collector.example";
    private int port = 8000;

    private final DeviceInfo deviceInfo;
    private final AtomicInteger requestCounter = new AtomicInteger();

    public ReportClient(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // Zero core threads, up to 100 threads, and idle threads end after 60 seconds.
        this.executor = new ThreadPoolExecutor(0, 100, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>() {
        });

    }

    /**
     * The returned future tracks only the first send attempt; later retries don't complete it.
     */
    public final Future<?> report(ReportEvent... items) {
        byte[] bytes = serialize(items);
        SocketSender task = new SocketSender(bytes, host, port);
        Future<?> future = executor.submit(task);
        RetryTask retry = new RetryTask(future, task, executor);
        executor.submit(retry);
        return future;
    }

    private byte[] serialize(ReportEvent[] items) {
        ReportRequest request = new ReportRequest();
        request.appId = deviceInfo.appId;
        request.appKey = deviceInfo.appKey;
        request.appName = deviceInfo.appName;
        request.protocolVersion = deviceInfo.protocolVersion;
        request.deviceId = deviceInfo.deviceId;
        request.osVersion = deviceInfo.osVersion;
        request.deviceModel = deviceInfo.deviceModel;
        request.manufacturer = deviceInfo.manufacturer;
        // getAndIncrement hands out 0, 1, 2 and so on atomically, so concurrent report calls never
        // reuse an id.
        request.requestId = requestCounter.getAndIncrement();
        // every event is packed into the request
        ReportItem[] reportItems = new ReportItem[items.length];
        for (int i = 0; i < reportItems.length; i++) {
            reportItems[i] = items[i].toItem();
        }
        request.items = reportItems;

        // The size has to be known before the buffer is allocated. For example, a 300-byte message
        // gives length bytes 00 00 01 2C and a 306-byte array.
        int messageLength = request.getSerializedSize();

        // header: magic 0xf1, 0, then big-endian message length
        byte[] body = new byte[messageLength + 6];
        body[0] = (byte) 0xf1;
        body[1] = (byte) 0;
        body[2] = (byte) ((messageLength >> 24) & 0xFF);
        body[3] = (byte) ((messageLength >> 16) & 0xFF);
        body[4] = (byte) ((messageLength >> 8) & 0xFF);
        body[5] = (byte) (messageLength & 0xFF);

        // Writes exactly messageLength bytes into body, starting right after the 6-byte header.
        MessageNano.toByteArray(request, body, 6, messageLength);

        return body;
    }
}
