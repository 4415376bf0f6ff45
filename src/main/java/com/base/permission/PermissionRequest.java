/*
 * Mutable holder of one request's ask flags, type and permissions.
 */
package com.base.permission;

public final class PermissionRequest {
    public boolean shouldAsk;
    public boolean granted;
    public int askType;
    public String[] permissions;
}
