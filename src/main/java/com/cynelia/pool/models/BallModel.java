/*
 * Holds one pool ball's position, orientation, selection animation and sinking flags. The
 * constructor assigns the ball's group from its number and copies the start position. It then
 * spins three orthogonal axis vectors randomly and turns them into a quaternion, whose axis and
 * angle are stored in mRotation and angle. updateSelection is meant to run once per frame with the
 * frame's delta. set overwrites position, axis, angle and the sunk flag directly, leaving the axis
 * vectors and q as they were.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class BallModel {
    public int number;
    public GameModel.Balls mBalls;
    public final Vector2 mPosition;
    public Vector3 mRotationZ;
    public Vector3 mRotationX;
    public Vector3 mRotationY;
    public Vector3 mRotation; // Axis to rotate about.
    public float angle; // Angle to rotate in degrees.
    public Quaternion q=new Quaternion(); // Calculated from rotation vectors.

    public boolean moving=true;
    public boolean alive=true;
    public boolean selected=false;
    public boolean beingSelected=false;
    public boolean beingDeselected=false;
    public boolean manuallySelected=false;
    public float sizeSelection=0;
    public Array<Integer> mVisibleHoles=new Array<>();
    public boolean sunkAndFullyIn=false;
    public boolean sunk=false;
    public BallState mBallState=BallState.STOPPED;
    public BallModel(Vector2 pos,int ballNumber)
    {
        this.number=ballNumber;
        // Order matters: 16 is first marked HIGH here, then replaced by CUE below.
        if(number>8)mBalls= GameModel.Balls.HIGH;
        if(number<8)mBalls= GameModel.Balls.LOW;
        if(number==16)mBalls= GameModel.Balls.CUE;
        if(number==8)mBalls= GameModel.Balls.EIGHT;
        // Copies the given vector so later moves do not change the caller's Vector2.
        mPosition=new Vector2(pos);
        mRotationZ=new Vector3(Vector3.Z);
        mRotationX=new Vector3(Vector3.X);
        mRotationY=new Vector3(Vector3.Y);
        // Apply initial randomised rotations.
        mRotation=new Vector3();
        // MathUtils.random with ints is inclusive, so this turns a whole number of degrees from 0
        // to 180 about an axis whose x and y are each 0 or 1.
        rotate(MathUtils.random(0,180),MathUtils.random(0,1),MathUtils.random(0,1),0);
        rotate(MathUtils.random(0,180),0,0,1);
        // Builds the orientation from the three rotated axes.
        q.setFromAxes(
                mRotationX.x,mRotationX.y,mRotationX.z,
                mRotationY.x,mRotationY.y,mRotationY.z,
                mRotationZ.x,mRotationZ.y,mRotationZ.z);
        // Writes the rotation axis into mRotation and returns the angle in degrees.
        angle=q.getAxisAngle(mRotation);
    }
    /**
     * Applies one rotation to all three axes so they stay orthogonal; q and angle are not updated
     * here.
     */
    public void rotate(float degrees,float x,float y,float z)
    {
        // Rotate around given vector.
        mRotationX.rotate(degrees, x, y, z);
        mRotationY.rotate(degrees, x, y, z);
        mRotationZ.rotate(degrees, x, y, z);
    }

    public float getPositionX()
    {
        // Return x of current position
        return mPosition.x;
    }
    public float getPositionY()
    {
        // Return y of current position
        return mPosition.y;
    }
    public void setPosition(float x,float y)
    {
        // Set to position
        mPosition.x=x;
        mPosition.y=y;
    }

    public void updateSelection(float delta)
    {
        // If the ball is selected make it bigger.
        if(selected||beingSelected||beingDeselected){
            // Jump to ball size if it is smaller.
            if(sizeSelection<GameModel.ballSize)sizeSelection=GameModel.ballSize;
            // Then grow larger.
            sizeSelection+=3.0f*delta;
        }
        else{
            // Shrink again.
            sizeSelection-=5.0f*delta;
            // Make sure to enforce limits.
            if(sizeSelection<GameModel.ballSize)
            {
                sizeSelection=0;
                manuallySelected=false;
            }
        }
        // Enforce limits depending on the selection state.
        sizeSelection=MathUtils.clamp(sizeSelection,0,!beingSelected&&!beingDeselected?1.5f:2.0f);
    }
    /**
     * Copies values in directly and does not recompute the axis vectors or q.
     */
    public void set(boolean sunkAndFullyIn,float x,float y,float rotationX,float rotationY,float rotationZ,float angle)
    {
        this.sunkAndFullyIn=sunkAndFullyIn;
        mPosition.x=x;
        mPosition.y=y;
        this.angle=angle;
        mRotation.x=rotationX;
        mRotation.y=rotationY;
        mRotation.z=rotationZ;
    }
}
