/*
 * Loads the player's UserData from a local file once and caches it, creating and saving a fresh
 * profile when the file is absent or cannot be parsed. The file holds the profile's JSON text
 * encoded in Base64, and persist writes it back in the same form. reset replaces the cached
 * profile with a new one and saves it.
 */
package com.cynelia.pool.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.data.UserData;

/**
 * Simple service to get user profile, also maintain them in a local resource
 */
public class ProfileService {
    private UserData profile;

    private static final String PROFILE_DATA_FILE = "userStats2";

    public UserData retrieveProfile() {
    	// Once loaded, the cached object is returned and the file is not read again.
    	if (profile != null) {
    		return profile;
    	}
        FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        Json json = new Json();
        if (profileDataFile.exists()) {
            try {
                // Reverses persist: the Base64 text is decoded to JSON, then parsed into UserData.
                profile = json.fromJson(UserData.class, Base64Coder.decodeString(profileDataFile.readString()));
            } catch (Exception e) {
                profile = new UserData();
                persist(profile);
            }
        } else {
            profile = new UserData();
            persist(profile);
        }

        return profile;
    }

    protected void persist(UserData profile) {
    	Gdx.app.log(CyneliaGame.LOG, "Persisting profile");
        Json json = new Json();
        FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        // Passing false replaces the file contents instead of appending to them.
        profileDataFile.writeString(Base64Coder.encodeString(json.toJson(profile)), false);
    }
    
    public void persist() {
    	if (profile != null) {
    		persist(profile);
    	}
    }
    
    public void reset() {
    	// Does nothing if no profile has been loaded yet, so the file stays as it is.
    	if (profile != null) {
    		profile = new UserData();
    		persist(profile);
    	}
    }


}
