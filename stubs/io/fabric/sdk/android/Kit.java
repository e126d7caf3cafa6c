/*
 * Stand-in for Fabric's Kit (crash reporting SDK, a service that is not rebuilt): a plain type.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
