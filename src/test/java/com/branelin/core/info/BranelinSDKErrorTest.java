package com.branelin.core.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BranelinSDKErrorTest {
    @Test
    public void builderNamesFillTheWrittenFields() {
        Exception cause = new Exception("oppo");
        BranelinSDKError error = BranelinSDKError.newBuilder(10047).setErrorName("onRoleLoadedError").setMessage("not reported")
                .setSubCode(7).setDomain("SDKErrorDomainSDKServer").setCause(cause).build();
        assertEquals(10047, error.getClientCode());
        assertEquals("onRoleLoadedError", error.getClientMessage());
        assertEquals("not reported", error.getDomainMessage());
        assertEquals(7, error.getDomainCode());
        assertEquals("SDKErrorDomainSDKServer", error.getErrorDomain());
        assertSame(cause, error.getException());

        BranelinSDKError twice = BranelinSDKError.newBuilder(10014).message("NetworkError").message("HTTP 500").build();
        assertEquals("NetworkError", twice.getClientMessage());
        assertEquals("HTTP 500", twice.getDomainMessage());
    }
}
