/*
 * A method-free interface, accepted by ActivityLifecycleBase.attachMarker, which ignores it.
 */
package com.weltaria.common.act.v2.iface;

public interface EmptyCallback {
}
