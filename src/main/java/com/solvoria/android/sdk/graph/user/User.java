package com.solvoria.android.sdk.graph.user;

import com.solvoria.android.sdk.graph.common.BaseData;

/**
 * A platform user as the graph API gives it.
 */
public class User extends BaseData {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String birthday;
    public String gender;
    public String locale;
}
