/*
 * Plays short sound effects through one SoundPool held by a single shared instance. Sounds are
 * loaded into a map from the Sounds enum to pool sample ids, then played by enum value at the
 * current music-stream volume. getInstance creates the instance on its first call. cleanup
 * releases the pool and clears the instance, so the next getInstance starts fresh and initSounds
 * loads the sounds again.
 */
package com.prirovo.newsomatic.homeapp34.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.prirovo.newsomatic.homeapp34.R;

import java.util.HashMap;

/**
 * sound manager utility class to provide functionality to play and manage any
 * sounds in the application. Most of the raw resources for sounds are added
 * within this class for global access.
 *
 */
public class SoundManager {
    private static final String TAG = "SoundManager";

    private static SoundManager _instance;
    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private Context mContext;
    private boolean isInit;
    private HashMap<Sounds, Integer> mSoundPoolMap;

    private SoundManager(Context context) {
        mContext = context;
        // Up to 4 streams can play at once on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Sounds, Integer>();
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new SoundManager(context);
        }
        return _instance;
    }

    /**
     * Runs loadSounds only on the first call after construction or after cleanup.
     */
    public void initSounds(Context theContext) {
        if (isInit) {
            return;
        }
        loadSounds();
        isInit = true;
    }

    public void addSound(Sounds name, int resId) {
        mSoundPoolMap.put(name, mSoundPool.load(mContext, resId, 1));
    }

    public void loadSounds() {
        // loadSounds loads only these two enum values. Any other value needs loadSound or addSound
        // before playSound can use it.
        mSoundPoolMap.put(Sounds.ARTICLE_TONE, mSoundPool.load(mContext, R.raw.article, 1));

        mSoundPoolMap.put(Sounds.NEWSOMETIC_LOGO, mSoundPool.load(mContext, R.raw.efx1, 1));


    }

    public void loadSound(Sounds name,int resId) {
        mSoundPoolMap.put(name, mSoundPool.load(mContext, resId, 1));

    }


    public int playSound(Sounds index, float speed) {

        // Returns -1 without playing when sound is turned off in preferences.
        if (!PrefrenceUtils.isSoundOn()) {
            return -1;
        }
        float streamVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume is the music stream's level as a fraction of its maximum; for example, 6 of
        // 15 gives 0.4 for both channels.
        streamVolume = streamVolume
                / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.v(TAG, "playing " + mSoundPoolMap.get(index));
        int streamId = mSoundPool.play(mSoundPoolMap.get(index), streamVolume,
                streamVolume, 1, 0, speed);
        // Remembered so that stopSound() without arguments can stop the last stream played.
        current_stream = streamId;
        return streamId;
    }

    public void stopSound(int streamId) {
        if (mSoundPool == null || mSoundPoolMap == null) {
            return;
        }
        mSoundPool.stop(streamId);
    }

    /**
     * Holds the stream id from the last playSound call that actually played. It is not updated
     * when sound is off.
     */
    private int current_stream;

    public void stopSound() {
        mSoundPool.stop(current_stream);
    }

    /**
     * unload the sound resource from the memory
     *
     * @param name
     */
    public void unloadSound(Sounds name) {

        try {
            if (mSoundPool == null || mSoundPoolMap == null) {
                return;
            }
            // If name was never loaded, the map returns null, unboxing it throws, and the catch
            // prints the trace.
            mSoundPool.unload(mSoundPoolMap.get(name));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    public void cleanup() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }

        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        // Once this runs, the old object holds no pool, so callers should call getInstance again
        // for a new one.
        _instance = null;
        isInit = false;
    }

    public static enum Sounds {

        ARTICLE_TONE,
        // Newsometic
        NEWSOMETIC_LOGO,
        NEWSOMETIC_READTOME,
        NEWSOMETIC_RATE_AWESOME,
        NEWSOMETIC_RATE_GOOD,
        NEWSOMETIC_RATE_STINKS,
        NEWSOMETIC_PUZZLE_SHAKE,
        NEWSOMETIC_PUZZLE_COMPLETE

    }
}
