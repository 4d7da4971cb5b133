/*
 * Holds the current volume, loaded once from preferences, and publishes every change to LiveData.
 * The companion's sharedVolume mirrors whichever instance was last constructed or set, so code
 * without an instance can read it. setVolumeLevel and persistVolume both map a level to the stored
 * scale with (level - 20) * 100.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.volume

import androidx.lifecycle.MutableLiveData
import com.belbevio.muse.desktop.db.AppDatabase2

/**
 * 音量状态管理
 */
class VolumeState(private val preferencesHelper: AppDatabase2) {
    companion object VolumeStateReader {
        private var sharedVolume = 0

        // 获取当前音量
        fun getCurrentVolume(): Int {
            return sharedVolume
        }

        // 检查是否有音量
        fun hasVolume(): Boolean {
            // Any nonzero value counts, including negatives: level 10 maps to -1000 and still
            // reports true.
            return getCurrentVolume() != 0
        }
    }

    private var volume: Int = preferencesHelper.getVolume() // 除100，加20

    private val volumeLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * postValue lets construction happen off the main thread; observers get the value
     * asynchronously.
     */
    init {
        // 在初始化时发布当前音量
        volumeLiveData.postValue(volume)
        sharedVolume = volume
    }

    fun getVolume(): Int {
        return volume
    }

    fun setVolume(volume: Int) {
        this.volume = volume
        sharedVolume = volume
        volumeLiveData.postValue(volume)
    }

    fun getVolumeLiveData(): MutableLiveData<Int> {
        return volumeLiveData
    }

    fun setVolumeLevel(volume: Int) {
        // Level 25 becomes (25 - 20) * 100 = 500; level 20 becomes 0.
        setVolume((volume - 20) * 100)
    }

    fun persistVolume(volume: Int) {
        // Writes only to preferences; the in-memory volume and LiveData keep their old value until
        // setVolume or setVolumeLevel is called.
        preferencesHelper.saveVolume((volume - 20) * 100)
    }
}
