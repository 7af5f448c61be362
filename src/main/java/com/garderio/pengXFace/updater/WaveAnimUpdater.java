package com.garderio.pengXFace.updater;

import com.gplibs.magicsurfaceview.MagicUpdater;

/**
 * A wave that crosses the surface in one direction (from the far edge when reverse), showing or
 * hiding the view behind its front. Each frame moves the front on by one step; the animation is
 * finished once the wave's tail has left the far edge.
 */
public class WaveAnimUpdater extends MagicUpdater {
	private static final float STEP = 1f / 60;
	private static final float WAVE_WIDTH = 0.3f;
	private final boolean hide;
	private final int direction;
	private final boolean reverse;
	/** Position of the wave front along the direction: 0 is the near edge, 1 the far edge. */
	private float front = 0;

	public WaveAnimUpdater(boolean hide, int direction, boolean reverse) {
		this.hide = hide;
		this.direction = direction;
		this.reverse = reverse;
	}

	@Override
	protected boolean nextFrame() {
		front += STEP;
		// At 1/60 per frame the front needs about 78 frames to reach 1.3, where the 0.3-wide tail
		// has passed the far edge.
		return front < 1 + WAVE_WIDTH;
	}
}
