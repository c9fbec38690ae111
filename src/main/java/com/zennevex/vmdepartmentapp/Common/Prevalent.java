package com.zennevex.vmdepartmentapp.Common;

import com.zennevex.vmdepartmentapp.Model.Users;

public class Prevalent {
    /** The signed-in user, set by LoginActivity. */
    public static Users currentOnlineUser;
}
