/*
 * Holds the panel, a silent flag taken from isVideoKind, and a Marker delegate, which VideoPanel
 * supplies as its VideoPlayer state.
 */
package com.umeng.message.proguard;

final class VideoPanelStateHolder implements Marker
{
	private final Marker delegate;
	private final boolean initiallySilent;
	final VideoPanel outer;

	VideoPanelStateHolder(VideoPanel outer, boolean silent, Marker delegate) {
		this.outer = outer;
		this.delegate = delegate;
		this.initiallySilent = silent;
	}
}
