/*
 * Builds a profile mask with scalar fields and nested messages, including one nested message left
 * empty, and puts it in a request with an id type and three user ids. The request is encoded, its
 * length is checked against getSerializedSize, and it is merged into a fresh request. The test
 * compares fields, the whole profile tree and, by re-encoding, the exact bytes.
 */
package com.tencent.jungle.love.proto.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

/**
 * The profile request that the od user manager sends (command 20101): a profile mask with nested
 * messages and a repeated id list, written by writeTo, reads back equal through mergeFrom.
 */
public class UserInfoRequestTest {
	@Test
	public void profileRequestReadsBackEqual() throws Exception {
		UserProfile mask = new UserProfile();
		mask.nickname = "n";
		mask.userId = 1;
		mask.complete = true;
		mask.setting = new UserSetting();
		mask.setting.value = 1;
		mask.birthYear = 1;
		mask.privilege = new UserPrivilege();
		mask.privilege.privilegeLevel = 1;
		mask.option = new UserOption();
		mask.option.enabled = true;
		mask.presence = new UserTag();
		mask.tag = new UserTag();
		mask.tag.tagName = "n";
		mask.tag.tagColor = 428;
		UserInfoRequest request = new UserInfoRequest();
		request.idType = 2;
		request.profile = mask;
		// 5000000000 exceeds the int range (2147483647), so this id proves the list keeps full
		// 64-bit values.
		request.userIds = new long[] {10001L, 5000000000L, 3L};

		byte[] data = MessageNano.toByteArray(request);
		assertEquals(request.getSerializedSize(), data.length);
		UserInfoRequest back = MessageNano.mergeFrom(new UserInfoRequest(), data);

		assertEquals(2, back.idType);
		assertArrayEquals(request.userIds, back.userIds);
		assertNotNull(back.profile.presence);
		assertEquals(428, back.profile.tag.tagColor);
		// equals walks the nested messages too, so this covers setting, privilege, option and both
		// tags at once.
		assertTrue(back.profile.equals(mask));
		// Identical bytes after a second encoding show the merge added nothing and lost nothing.
		assertArrayEquals(data, MessageNano.toByteArray(back));
	}
}
