// Stand-in for Conviva's com.conviva.StreamInfo (used as a type only).
package com.conviva;

public class StreamInfo {
}
