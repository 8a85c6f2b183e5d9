package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to HeartbeatReq: the interval and the current sequences.
 */
public final class HeartbeatRsp extends MessageNano {
	public int heartbeatIntervalSec = 0;
	public int essentialDatingSeq = 0;
	public int memberListSeq = 0;
	public int userAmount = 0;

	public HeartbeatRsp() {
		cachedSize = -1;
	}

	@Override
	public HeartbeatRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					heartbeatIntervalSec = input.readInt32();
					break;
				case 16:
					essentialDatingSeq = input.readInt32();
					break;
				case 24:
					memberListSeq = input.readInt32();
					break;
				case 32:
					userAmount = input.readInt32();
					break;
				default:
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (heartbeatIntervalSec != 0) {
			output.writeInt32(1, heartbeatIntervalSec);
		}
		if (essentialDatingSeq != 0) {
			output.writeInt32(2, essentialDatingSeq);
		}
		if (memberListSeq != 0) {
			output.writeInt32(3, memberListSeq);
		}
		if (userAmount != 0) {
			output.writeInt32(4, userAmount);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (heartbeatIntervalSec != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, heartbeatIntervalSec);
		}
		if (essentialDatingSeq != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, essentialDatingSeq);
		}
		if (memberListSeq != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, memberListSeq);
		}
		if (userAmount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, userAmount);
		}
		return size;
	}

	public static HeartbeatRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new HeartbeatRsp(), data);
	}
}
