/*
 * Holds a path's endpoints, angles and validity; starts invalid at the origin.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.math.Vector2;

public class BallPath {
    public Vector2 start=new Vector2();
    public Vector2 end=new Vector2();
    public float angle=0;
    public float angleDiff=0;
    public boolean valid=false;
}
