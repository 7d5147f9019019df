// Stand-in for the AMap trace SDK (no registry serves it): a point of a recorded track (this stand-in records none).
package com.amap.api.trace;

public class TraceLocation {
}
