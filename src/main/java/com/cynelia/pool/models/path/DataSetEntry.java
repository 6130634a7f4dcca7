/*
 * A pooled path sample pairing a time with a 2D position; init copies the given vector, so callers
 * can pass a scratch vector they reuse.
 */
package com.cynelia.pool.models.path;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class DataSetEntry implements Pool.Poolable {

	public float mTime;
	public Vector2 mValue = new Vector2();
	public boolean delta = false;
	
	@Override
	public String toString()
	{
		return (mTime+" "+ mValue);
	}

	@Override
	public void reset() {
	}

	public void init(float time, Vector2 value) {
		mTime = time;
		this.mValue.set(value);
	}
}
