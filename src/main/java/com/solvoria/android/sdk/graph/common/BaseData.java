package com.solvoria.android.sdk.graph.common;

import java.io.Serializable;

/**
 * Base of the platform's graph data objects (what Via's create and update refer to).
 */
public class BaseData implements Serializable {

    private static final long serialVersionUID = 1L;
}
