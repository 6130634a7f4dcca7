/*
 * Fits the map plus a menu band above and below into an orthographic camera and sets
 * GameModel.pixelPerMeter to match. setup fits the map to the height between the bands, or to the
 * screen width when that leaves the map too wide, then saves the resulting camera position.
 */
package com.cynelia.pool.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.services.Assets;

public class CameraModel {

    public Vector3 originalPosition = new Vector3();
    public float mMapRatio;
    public boolean extraSpaceBottom = false;
    public float mCameraRatio = (float)Gdx.graphics.getWidth()/Gdx.graphics.getHeight();
    public float mUsableAreaRatio = (float)Gdx.graphics.getWidth()/((float)Gdx.graphics.getHeight() - Assets.menuSize);
    public int width = Gdx.graphics.getWidth();
    public int height = Gdx.graphics.getHeight();

    final public OrthographicCamera mCamera;

    public CameraModel(Camera camera) {
        mCamera = (OrthographicCamera) camera;
    }

    public void setup() {
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        mMapRatio = GameModel.mapWidth/GameModel.mapHeight;
        if (mMapRatio > mUsableAreaRatio) {
            extraSpaceBottom = true;
        } else {
            extraSpaceBottom = false;
        }

        // With height 800, menuSize 100 and mapHeight 3 this gives 200 pixels per meter and a 4
        // meter tall viewport.
        GameModel.pixelPerMeter = (Gdx.graphics.getHeight() - (2 * Assets.menuSize)) / GameModel.mapHeight;
        mCamera.viewportHeight = GameModel.mapHeight + ((Assets.menuSize * 2) / (GameModel.pixelPerMeter));
        mCamera.viewportWidth = mCamera.viewportHeight * mCameraRatio;

        // This reduces to mapWidth / 2, centring the map horizontally.
        mCamera.position.x =  mCamera.viewportWidth / 2 - (mCamera.viewportWidth - GameModel.mapWidth) / 2;
        // Shifts the view so one menu band lies below y = 0.
        mCamera.position.y = mCamera.viewportHeight / 2 - (Assets.menuSize) / GameModel.pixelPerMeter;

        // Too narrow a screen: fit the width instead and centre the map vertically at mapHeight /
        // 2.
        if (mCamera.viewportWidth < GameModel.mapWidth) {
            mCamera.viewportWidth = GameModel.mapWidth;
            mCamera.viewportHeight = mCamera.viewportWidth/mCameraRatio;
            GameModel.pixelPerMeter =  Gdx.graphics.getWidth() / GameModel.mapWidth;
            mCamera.position.y = mCamera.viewportHeight / 2 - (mCamera.viewportHeight - GameModel.mapHeight) / 2;
        }

        mCamera.update();
        originalPosition.set(mCamera.position);
    }
}
