/*
 * Plays one sound effect for a correct answer and one for an incorrect answer through a SoundPool
 * that the constructor creates and loads. Each play call reuses the loaded sample ids and the
 * shared volume of 0.6 on both channels.
 */
package hmas.category.quiz.services;

import android.media.AudioManager;
import android.media.SoundPool;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;

public class SoundService {
    private SoundPool soundPool;

    private int mCheerId;
    private int mZonkId;
    private float mVolume;
    private BaseActivity mActivity;

    public SoundService(BaseActivity activity)
    {
        mActivity = activity;

        initSounds();
    }

    private void initSounds()
    {
        final int MAX_STREAMS = 2;
        // At most two effects can sound at once. Loading is asynchronous, so a play call right
        // after construction may stay silent.
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 100);

        mCheerId = soundPool.load(mActivity, R.raw.cheer, 1);
        mZonkId = soundPool.load(mActivity, R.raw.zonk, 2);

        mVolume = 0.6f;
    }

    public void playSoundCorrectAnswer()
    {
        if (soundPool == null)
        {
            initSounds();
        }
        soundPool.play(mCheerId, mVolume, mVolume, 1, 0, 1.0f);
    }

    public void playSoundIncorrectAnswer()
    {
        if (soundPool == null)
        {
            initSounds();
        }
        soundPool.play(mZonkId, mVolume, mVolume, 1, 0, 1.0f);
    }
}
