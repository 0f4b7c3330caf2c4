/*
 * Serializable holder pairing a create and an update BaseData value.
 */
package com.solvoria.android.sdk.graph.common;

import java.io.Serializable;

public class Via implements Serializable {
    public BaseData create;
    public BaseData update;
}
