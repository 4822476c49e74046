// Stand-in for the publisher SDK's order: the nine values that a payment is started with.
package com.t.common;

public class PaymentParam {
    public final String serverId, serverName, roleId, roleName, productId, productDesc, ext1, ext2;
    public final float amount;

    public PaymentParam(String serverId, String serverName, String roleId, String roleName, String productId,
                        String productDesc, float amount, String ext1, String ext2) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.productId = productId;
        this.productDesc = productDesc;
        this.amount = amount;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }
}
