/*
 * Plays short raw sound effects through one shared SoundPool that allows two streams at once. play
 * looks up the pool sound ID cached for a raw resource and plays it at once; on a miss it loads
 * the resource, caches the returned ID and plays from the load-complete callback. release clears
 * the cache and frees the pool.
 */
package com.solmenix.jdtkwzniu.weight

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool

import com.jallelin.common.ccc.base.BaseApplication

import java.util.HashMap

object SoundPoolManager {
    private val soundPool: SoundPool by lazy {
        //  创建SoundPool，最大同时播放数是2，音频的类型是多媒体
        SoundPool.Builder().setMaxStreams(2)
            .setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
            .build()
    }
    /**
     * Raw resource ID to the sound ID that load returns; the entry is written before loading
     * finishes.
     */
    private val soundMap = HashMap<Int, Int>()

    /**
     * 播放音效
     * @param rawId 音效文件的 ID（如 R.raw.click_sound）
     * @param volumeLevel 音量（0.0 至 1.0）
     * @param priority 优先级（数值越高优先级越高）
     */
    @JvmOverloads
    fun play(rawId: Int, volumeLevel: Float = 1f, priority: Int = 1) {
        val soundId = soundMap[rawId]
        if (soundId != null) {
            soundPool.play(soundId, volumeLevel, volumeLevel, priority, 0, 1f)
        } else {
            loadSoundPlay(rawId) {
                soundPool.play(it, volumeLevel, volumeLevel, priority, 0, 1f)
            }
        }
    }

    private fun loadSoundPlay(rawId: Int, playFun: (soundID: Int) -> Unit) {
        soundMap[rawId] = soundPool.load(BaseApplication.INSTANCE, rawId, 1)
        // The listener is set on the shared pool, so each call replaces the one set before; status
        // 0 means the load succeeded.
        soundPool.setOnLoadCompleteListener { _, soundID: Int, status: Int ->
            if (status == 0) {// 播放加载的音频
                playFun(soundID)
            }
        }
    }

    // 释放资源
    fun release() {
        soundMap.clear()
        soundPool.autoPause()
        soundPool.release()
    }
}
