// Stand-in for Fabric's Kit (io.fabric.sdk.android, served by no registry): a feature that
// Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
