// Stand-in for a Fabric kit (crash reporting, a cloud service).
package io.fabric.sdk.android;

public abstract class Kit {}
