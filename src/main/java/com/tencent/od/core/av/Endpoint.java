package com.tencent.od.core.av;

/**
 * The audio of one user of the AV room (the local mic or a remote user's stream), as a seat
 * holds it for the user sitting on it.
 */
public interface Endpoint extends Media {
}
