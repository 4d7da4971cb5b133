/*
 * Parses two raw JSON answers into SongListResponse with Gson to check the shared response fields.
 * A nonzero errcode makes isOK false and keeps errmsg_args in their order, while errcode 0 is OK
 * and exposes the parsed list.
 */
package com.belbevio.muse.desktop.network.http.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

public class BaseResponseTest {

    @Test
    public void failureCodeReportsFailureWithItsMessageArguments() {
        Gson gson = new Gson();
        SongListResponse failed = gson.fromJson(
                "{\"errcode\":10000908,\"errmsg\":\"not active\",\"errmsg_args\":[\"b01\",\"X96\"]}",
                SongListResponse.class);
        SongListResponse ok = gson.fromJson(
                "{\"errcode\":0,\"total\":2,\"list\":[{\"id\":\"s1\"},{\"id\":\"s2\"}]}",
                SongListResponse.class);

        assertFalse(failed.isOK());
        assertEquals(10000908, failed.getErrcode());
        assertEquals(Arrays.asList("b01", "X96"), failed.getErrmsgArgs());
        assertTrue(ok.isOK());
        // The item's JSON key id is read back through getMediaId.
        assertEquals("s2", ok.getList().get(1).getMediaId());
    }
}
