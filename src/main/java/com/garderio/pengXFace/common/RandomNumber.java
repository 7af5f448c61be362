package com.garderio.pengXFace.common;

public class RandomNumber {
	float mNumbers[];
	float mMin;
	float mMax;

	public RandomNumber(int count, float min, float max) {
		mNumbers = new float[count];
		mMin = min;
		mMax = max;
	}

	// Each slot is filled with a random value in [min, max) on first access and then reused
	public float get(int position) {
		// A zero slot counts as not yet filled, so a value drawn as exactly zero is drawn again on
		// the next call.
		if (mNumbers[position] == 0) {
			mNumbers[position] = mMin + (float) Math.random() * (mMax - mMin);
		}
		return mNumbers[position];
	}

}
