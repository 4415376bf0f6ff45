/* Stand-in for the OPPO game SDK's ReportUserGameInfoParam: the role data the game reports to OPPO. */
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {
    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String realmId, String realmName, String chapter, Map<String, Number> ext) {
    }
}
