/* Stand-in for the vivo union SDK's VivoRoleInfo: the role data the game reports to vivo. */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
    }
}
