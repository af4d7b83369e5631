// Stand-in for the permission library: the answer to a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some or all were granted; isAll when every one was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some were refused; quick when one of them is refused for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
