package com.garderio.pengXFace.updater;

import com.gplibs.magicsurfaceview.MagicUpdater;

/**
 * The surface cut into scraps that fly in (or out) one after another: scrap i starts i * DELAY
 * frames after the first and takes FLIGHT frames; the animation is finished when the last scrap
 * has landed.
 */
public class MultiScrapUpdater extends MagicUpdater {
	private static final int FLIGHT = 30;
	private static final int DELAY = 2;
	private final boolean hide;
	private final int scraps;
	private int frame = 0;

	public MultiScrapUpdater(boolean hide, int scraps) {
		this.hide = hide;
		this.scraps = scraps;
	}

	@Override
	protected boolean nextFrame() {
		frame++;
		// E.g. 10 scraps: 9 * 2 + 30 = 48, so true for frames 1 to 47 and false on the 48th.
		return frame < (scraps - 1) * DELAY + FLIGHT;
	}
}
