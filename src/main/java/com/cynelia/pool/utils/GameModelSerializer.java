/*
 * Kryo serializer for GameModel whose write puts nothing into the output and whose read returns
 * null.
 */
package com.cynelia.pool.utils;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.cynelia.pool.models.GameModel;

public class GameModelSerializer extends Serializer<GameModel>
{
	
	@Override
	public void write(Kryo kryo, Output output, GameModel object) {
		return;
	}
	
	@Override
	public GameModel read(Kryo kryo, Input input, Class<GameModel> type) {
		return null;
	}
}
