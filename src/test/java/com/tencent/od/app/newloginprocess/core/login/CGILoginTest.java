/*
 * Feeds CGILogin.parse three answers: a granted login, a JSON refusal and a body that is not JSON.
 * The two failures are told apart by the error code, or by the cause that CGILoginException
 * carries.
 */
package com.tencent.od.app.newloginprocess.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Reading the login CGI's answer: the login it grants, its refusals and broken answers. */
public class CGILoginTest {

    @Test
    public void aGrantedLoginGivesTheAccountAndAnyRefusalItsCode() throws Exception {
        CGILogin.LoginResult result = new CGILogin().parse(
                "{\"retcode\":0,\"userId\":\"10001\",\"token\":\"tk\",\"accountId\":\"77\",\"refreshEnabled\":true}");
        assertEquals("10001", result.userId);
        assertEquals("tk", result.token);
        assertEquals("77", result.accountId);
        assertTrue(result.refreshEnabled);
        // connected is true even though the JSON has no such key, so parse sets it when it grants
        // a login.
        assertTrue(result.connected);

        try {
            // A non-zero retcode is raised as an exception carrying that code, here 1403.
            new CGILogin().parse("{\"retcode\":1403,\"msg\":\"bad key\"}");
            fail();
        } catch (CGILogin.CGILoginException e) {
            assertEquals(1403, e.getErrorCode());
        }
        try {
            // A body that is not JSON still raises CGILoginException, with the parse failure kept
            // as its cause.
            new CGILogin().parse("<html>");
            fail();
        } catch (CGILogin.CGILoginException e) {
            assertFalse(e.getCause() == null);
        }
    }
}
