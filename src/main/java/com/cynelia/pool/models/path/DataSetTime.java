/*
 * Stores a time-ordered series of pooled samples and reads a position at any time between them.
 * Entries must be added in ascending time, because getValue scans from the start and uses the
 * first entry whose time reaches the query.
 */
package com.cynelia.pool.models.path;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class DataSetTime {

	public final Array<DataSetEntry> entries;

	
	public DataSetTime()
	{
		entries = new Array<DataSetEntry>();
	}
	
	public void addEntry(DataSetEntry newEntry)
	{
		entries.add(newEntry);
	}
	
	/**
	 * Before the first entry the first value is returned, and past the last the last value is
	 * returned; otherwise the result lerps from the previous entry. Entries must not be empty,
	 * since the fallback peeks the last entry.
	 */
	public Vector2 getValue(Vector2 out, float atTime)
	{
		for (int i = 0; i < entries.size; i++) 
		{
			if (atTime <= entries.get(i).mTime) 
			{
				if (i == 0) {
					return out.set(entries.get(i).mValue);
				} else if (i == entries.size - 1) {
					return interpolateValue(out, atTime,
							entries.get(i - 1),
							entries.get(i));
				} else
					return interpolateValue(out, atTime,
							entries.get(i - 1),
							entries.get(i));
			}
		}
		
		return out.set(entries.peek().mValue);
	}
	
	private Vector2 interpolateValue(Vector2 out, float atTime, DataSetEntry entry1, DataSetEntry entry2)
	{
		// For example, entry times 1 and 3 with atTime 1.5 give a ratio of 0.25.
		float ratio = (atTime - entry1.mTime) / (entry2.mTime - entry1.mTime);
		return out.set(entry1.mValue)
				.lerp(entry2.mValue, ratio);
	}
}
