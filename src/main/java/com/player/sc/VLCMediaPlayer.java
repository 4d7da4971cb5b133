/*
 * Wraps a libVLC MediaPlayer behind the project's player interface, turning its calls and events
 * into the AbstractMediaPlayer notify callbacks. The constructor builds the native player from the
 * shared LibVLC singleton and registers one event listener that maps playback events to
 * completion, error, time, start and buffering notifications. A data source is set by building a
 * Media, applying VLCOptions to it and handing it to the player. prepare and prepareAsync only
 * report readiness, and start then plays. The display setters swap the video output and register
 * this object for layout changes. A wake lock and the holder's keep-screen-on flag follow the
 * start, pause, stop, end and error transitions.
 */
package com.player.sc;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaDataSource;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.player.sc.interfaces.IMediaDataSource;
import com.player.sc.interfaces.IMediaPlayer;
import com.player.sc.interfaces.IMediaTrackInfo;
import com.player.sc.interfaces.ITrackInfo;
import com.player.sc.misc.LogCallBack;
import com.player.sc.misc.ScException;
import com.player.sc.misc.Utils;
import com.player.sc.misc.VLCMediaTrackInfo;
import com.player.sc.misc.VLCTrackInfo;
import com.player.sc.mulitwindow.MulitDisplay;
import com.player.sc.mulitwindow.widget.MasterGlSurfaceView;
import com.player.sc.vlc.Equalizer;
import com.player.sc.vlc.LibVLCInstance;
import com.player.sc.vlc.VLCOptions;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

public class VLCMediaPlayer extends AbstractMediaPlayer implements IVLCVout.OnNewVideoLayoutListener {

    private static String TAG = "VLCMediaPlayer";

    /**
     * Guards creation of the native player and every output swap in the display setters, so a
     * surface change cannot interleave with construction.
     */
    private final Object mInitLock = new Object();
    /**
     * Native libVLC player that every playback, track and audio call below delegates to; it is
     * created once per wrapper and is not replaced after release.
     */
    private final MediaPlayer mInternalMediaPlayer;
    /**
     * Set only by setDataSource(String), so getDataSource keeps returning the last path even after
     * a URI or file-descriptor source is set.
     */
    private String mDataSource;
    /**
     * Closed and cleared by releaseMediaDataSource during release.
     */
    private MediaDataSource mMediaDataSource;


    public MediaPlayer getInternalMediaPlayer(){
        return mInternalMediaPlayer;
    }

    private LogCallBack mLogCallBack;
    private boolean mIsSaveMsg = false;
    private boolean mIsPrintMsg = false;

    /**
     * Set by release and never cleared; once true, the display setters that check it under
     * mInitLock do nothing.
     */
    private boolean mIsReleased;
    /**
     * Stays null until setScreenOnWhilePlaying creates it through setWakeMode; before that,
     * stayAwake only updates flags.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Keep-screen-on is applied only when both this and mStayAwake are true; see
     * updateSurfaceScreenOn.
     */
    private boolean mScreenOnWhilePlaying = false;
    private boolean mStayAwake;
    /**
     * Holder whose keep-screen-on flag tracks playback; setSurface leaves it unchanged because a
     * bare Surface has no holder.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Exposed through getNoAudio and getNoVideo, and cleared again by reset.
     */
    private boolean noAudio=false;
    private boolean noVideo=false;


    /**
     * The player is created before mApplication is assigned, so the setDataSource overloads, which
     * read mApplication, work only after this constructor has finished.
     */
    public VLCMediaPlayer(Application application){
        Utils.log(mLogCallBack, true, false);


        synchronized (mInitLock) {

            mInternalMediaPlayer = new MediaPlayer(LibVLCInstance.getSingleton(application));
        }
        mApplication=application;
        attachInternalListeners();
    }

    @Override
    public void setSubtitleDisplay(SurfaceHolder sh) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                // Only the subtitle surface is replaced here; views are not detached or
                // reattached, so the video output keeps its current state.
                mInternalMediaPlayer.getVLCVout().setSubtitlesSurface(sh.getSurface(), sh);
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                // Views are detached before the new surface is set and reattached afterwards, so
                // the output moves to the given holder; passing this as the listener routes size
                // changes to onNewVideoLayout.
                mInternalMediaPlayer.getVLCVout().detachViews();
                mSurfaceHolder = sh;
                // Applies the current screen-on state to the new holder at once, so a display set
                // mid-playback keeps the screen on straight away.
                updateSurfaceScreenOn();
                mInternalMediaPlayer.getVLCVout().setVideoSurface(sh.getSurface(), sh);
                mInternalMediaPlayer.getVLCVout().attachViews(this);
            }
        }
    }

    @Override
    public void setDisplayWithSubtile(SurfaceView sv,SurfaceView subv) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.getVLCVout().detachViews();
                // The video view's holder drives keep-screen-on; the subtitle view only receives
                // the subtitle layer.
                mSurfaceHolder = sv.getHolder();
                updateSurfaceScreenOn();
                mInternalMediaPlayer.getVLCVout().setVideoView(sv);
                mInternalMediaPlayer.getVLCVout().setSubtitlesView(subv);
                mInternalMediaPlayer.getVLCVout().attachViews(this);
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.getVLCVout().detachViews();
                // No holder is passed, so keep-screen-on is not applied here; setMulitDisplay sets
                // mSurfaceHolder itself before it calls this.
                mInternalMediaPlayer.getVLCVout().setVideoSurface(surface, null);
                mInternalMediaPlayer.getVLCVout().attachViews(this);
            }
        }
    }





    /**
     * Surface built from the master GL view's texture; this class owns it and releases the
     * previous one before creating a new one.
     */
    private Surface surface;
    @Override
    public void setMulitDisplay(MulitDisplay display){
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);

        MasterGlSurfaceView glSurfaceView = display.getMasterDisplay();
        // Returns silently when the display has no master view, but logs when the view exists and
        // its texture is not ready yet.
        if (glSurfaceView == null) {
            return;
        }
        final SurfaceTexture surfaceTexture = glSurfaceView.getSurfaceTexture();
        if (surfaceTexture == null) {
            Log.e(TAG, "setMulitDisplay: MasterGlsurface Not init Display" );
            return;
        }
        mSurfaceHolder = glSurfaceView.getHolder();
        updateSurfaceScreenOn();

        // The old Surface is released only while it is still valid, so calling this again with a
        // new texture does not leak the earlier native surface.
        if (null != surface) {
            if (surface.isValid()) {
                surface.release();
            }
        }
        surface = new Surface(surfaceTexture);
        // Goes through setSurface, so the released check and the detach, set and reattach order
        // apply here too.
        setSurface(surface);
    }
    @Override
    public void setDataSource(Context context, Uri uri) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);

        // Each call replaces mCurrentMedia; options are applied before setMedia so they are in
        // place when the player takes the media.
        mCurrentMedia = new Media(LibVLCInstance.getSingleton(mApplication), uri);
        VLCOptions.getSingleton().setMediaOptions(mCurrentMedia,mApplication,this);
        mInternalMediaPlayer.setMedia(mCurrentMedia);
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        Utils.log(mLogCallBack, "FileDescriptor:"+fd.toString(), mIsPrintMsg, mIsSaveMsg);
        // mDataSource is not updated here, so getDataSource still returns the last path set.
        mCurrentMedia = new Media(LibVLCInstance.getSingleton(mApplication), fd);
        VLCOptions.getSingleton().setMediaOptions(mCurrentMedia,mApplication,this);
        mInternalMediaPlayer.setMedia(mCurrentMedia);
    }

    @Override
    public void setDataSource(String path) {
        Utils.log(mLogCallBack, "Path:"+path, mIsPrintMsg, mIsSaveMsg);
        mDataSource = path;
        mCurrentMedia = new Media(LibVLCInstance.getSingleton(mApplication), path);
        VLCOptions.getSingleton().setMediaOptions(mCurrentMedia,mApplication,this);
        mInternalMediaPlayer.setMedia(mCurrentMedia);
    }

    @Override
    public void setDataSource(IMediaDataSource dataSource) {
        Utils.log(mLogCallBack, "IMediaDataSource:"+dataSource.toString(), mIsPrintMsg, mIsPrintMsg);
        // Always throws ScException; this player accepts only URI, file-descriptor or path
        // sources.
        throw new ScException("Vlc player method not Provide");

    }

    @Override
    public boolean setEqualizer(Equalizer equalizer) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Passes the wrapped libVLC equalizer through and returns the native result.
        return mInternalMediaPlayer.setEqualizer(equalizer.getInnerEq());
    }

    @Override
    public IMediaTrackInfo[] getMediaInfo(){
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);

        // Returns null when no media is loaded; otherwise track info is read from the player's
        // current media.
        if (mInternalMediaPlayer.getMedia() == null)
            return null;

        if (mInternalMediaPlayer.getMedia() == null)
            return null;
        return VLCMediaTrackInfo.getVLCMediaTrackInfo(mInternalMediaPlayer.getMedia());
    }

    @Override
    public int getAudioTrack(){
        return mInternalMediaPlayer.getAudioTrack();
    }

    @Override
    public int getSpuTrack(){
       return mInternalMediaPlayer.getSpuTrack();
    }

    @Override
    public void  setLog(final LogCallBack callBack,final Boolean printMsg,final Boolean saveMsg){
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mLogCallBack=callBack;
        mIsPrintMsg=printMsg;
        mIsSaveMsg=saveMsg;
    }

    @Override
    public boolean AddSlave(int type, String path,boolean auto) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
      return   mInternalMediaPlayer.addSlave(type,path,auto);
    }

    @Override
    public IMedia.VideoTrack getCurrentVideoTrack() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.getCurrentVideoTrack();
    }

    @Override
    public IMedia.SubtitleTrack getCurrentSpuTrack() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Returns null when the player reports -1, meaning no subtitle track is selected.
        int currentSpuTrackId=mInternalMediaPlayer.getSpuTrack();
        if (currentSpuTrackId==-1)
            return  null;
        MediaPlayer.TrackDescription[] spuTrackList=mInternalMediaPlayer.getSpuTracks();
        // Position of the selected id in the player's subtitle list; if the id is not found, this
        // ends up equal to the list length.
        int spuTrackIdx=0;
        for (MediaPlayer.TrackDescription track:spuTrackList)
        {
            if (currentSpuTrackId==track.id)
                break;
            spuTrackIdx++;
        }

        if (mInternalMediaPlayer.getMedia()==null)
            return null;
        int trackCount=mInternalMediaPlayer.getMedia().getTrackCount();

        // Walks the media tracks and counts only Text tracks, returning the one whose ordinal
        // matches spuTrackIdx. Example: list ids [3, 5] with 5 selected gives index 1; with text
        // tracks at media indices 2 and 4, the counter goes 1 to 0 at index 2, and index 4 is
        // returned.
        int tempSpuTrackIdx=spuTrackIdx;
        for (int index=0;index<trackCount;index++)
        {
            IMedia.Track track=mInternalMediaPlayer.getMedia().getTrack(index);
            if(track.type==IMedia.Track.Type.Text)
            {
                if (tempSpuTrackIdx==0)
                    return  (IMedia.SubtitleTrack)track;
                tempSpuTrackIdx--;
            }
        }

        // fall back to the first text track of the media
        if (spuTrackIdx>tempSpuTrackIdx)
        {
            // This branch runs only when at least one text track was counted but none matched the
            // ordinal; a media with no text tracks returns null.
            tempSpuTrackIdx=trackCount;
            for (int index=0;index<tempSpuTrackIdx;index++)
            {
                IMedia.Track track=mInternalMediaPlayer.getMedia().getTrack(index);
                if(track.type==IMedia.Track.Type.Text)
                {
                    return  (IMedia.SubtitleTrack)track;
                }
            }
        }
        return null;
    }

    @Override
    public IMedia.AudioTrack getCurrentAudioTrack() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Same mapping as getCurrentSpuTrack, applied to audio: the selected id's position in
        // getAudioTracks is matched to the same ordinal among the media's Audio tracks.
        int currentAudioTrackId=mInternalMediaPlayer.getAudioTrack();
        if (currentAudioTrackId==-1)
           return null;
        MediaPlayer.TrackDescription[] audioTrackList=mInternalMediaPlayer.getAudioTracks();
        int audioTrackIdx=0;
        for (MediaPlayer.TrackDescription track:audioTrackList)
        {
            if (currentAudioTrackId==track.id)
                break;
            audioTrackIdx++;
        }
        if (mInternalMediaPlayer.getMedia()==null)
            return null;
        int trackCount=mInternalMediaPlayer.getMedia().getTrackCount();

        // Example: list ids [1, 2] with 2 selected gives index 1; with audio tracks at media
        // indices 0 and 3, index 3 is returned.
        int tempAudioTrackIdx=audioTrackIdx;
        for (int index=0;index<trackCount;index++)
        {
            IMedia.Track track=mInternalMediaPlayer.getMedia().getTrack(index);
            if(track.type==IMedia.Track.Type.Audio)
            {
                if (tempAudioTrackIdx==0)
                    return  (IMedia.AudioTrack)track;
                tempAudioTrackIdx--;
            }
        }

        // fall back to the first audio track of the media
        if (audioTrackIdx>tempAudioTrackIdx)
        {
            // Reached only if some audio track was counted but none matched; a media with no audio
            // tracks returns null.
            tempAudioTrackIdx=trackCount;
            for (int index=0;index<tempAudioTrackIdx;index++)
            {
                IMedia.Track track=mInternalMediaPlayer.getMedia().getTrack(index);
                if(track.type==IMedia.Track.Type.Audio)
                {
                    return  (IMedia.AudioTrack)track;
                }
            }
        }
        return null;
    }

    @Override
    public void setVideoSize(int w, int h) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Sets the output window size on the video output; changeMediaPlayerLayout later reads
        // these dimensions back through getWindowWidth and getWindowHeight.
        mInternalMediaPlayer.getVLCVout().setWindowSize(w,h);
    }
    @Override
    public void setVideoScale(MediaPlayer.ScaleType scale)
    {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // The scale type is handed to the native player, and the explicit scale and aspect-ratio
        // values are then set by changeMediaPlayerLayout.
        mInternalMediaPlayer.setVideoScale(scale);
        changeMediaPlayerLayout(scale);
    }

    @Override
    public void setAudioDelay(long delay){
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.setAudioDelay(delay);
    }

    @Override
    public long getAudioDelay(){
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.getAudioDelay();
    }

    @Override
    public void setAudioDigitalOutputEnabled(boolean enabled,boolean pass) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // When pass is true, an output device string is selected (encoded when enabled, pcm
        // otherwise); when pass is false, only the digital output flag is toggled.
        if (pass) {
            if (enabled) {
                mInternalMediaPlayer.setAudioOutputDevice("encoded:16864");
            } else {
                mInternalMediaPlayer.setAudioOutputDevice("pcm");
            }
        }else {
            mInternalMediaPlayer.setAudioDigitalOutputEnabled(enabled);

        }
    }



    @Override
    public void setDecryptKey(byte[] key){
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Hands the raw key bytes to the native player unchanged.
        mInternalMediaPlayer.nativeSetPassWord(key);
    }

    // store native oject
    private Media mCurrentMedia;

    /**
     * Translates a scale type into a libVLC scale factor and aspect ratio; a scale of 0 lets
     * libVLC fit the video to the window, and a scale of 1 shows it at its native size. Does
     * nothing once the native player is released.
     */
    public void changeMediaPlayerLayout(MediaPlayer.ScaleType displayType){

        if (mInternalMediaPlayer.isReleased())
            return;

        switch (displayType) {
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL:
                IMedia.VideoTrack vtrack = getCurrentVideoTrack();
                if (vtrack == null)
                    return;

                // These are the window size set on the video output, not the video's own size; -1
                // means the size is not known yet, and the layout is then left unchanged.
                final int mVideoWidth = mInternalMediaPlayer.getVLCVout().getWindowWidth();
                final int mVideoHeight = mInternalMediaPlayer.getVLCVout().getWindowHeight();

                if (mVideoHeight == -1 || mVideoWidth == -1)
                    return;

                // For tracks rotated a quarter turn, width and height are swapped so the ratio
                // matches what is shown on screen.
                final boolean videoSwapped = vtrack.orientation == IMedia.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == IMedia.VideoTrack.Orientation.RightTop;

                if (displayType == MediaPlayer.ScaleType.SURFACE_FIT_SCREEN) {
                    int videoWidth = vtrack.width;
                    int videoHeight = vtrack.height;

                    if (videoSwapped) {
                        videoWidth = vtrack.height;
                        videoHeight = vtrack.width;
                    }

                    // Apply the pixel aspect ratio to the width
                    float width = vtrack.sarNum != vtrack.sarDen
                            ? videoWidth * vtrack.sarNum / vtrack.sarDen : videoWidth;
                    float height = videoHeight;
                    float scaleFactor;

                    // Scale so that the video covers the whole surface
                    final float surfaceAspectRatio = (float) mVideoWidth / (float) mVideoHeight;
                    // Example: a 1920x1080 window (ratio 1.78) and a 1440x1080 video with square
                    // pixels (ratio 1.33) take this branch, giving scale 1920 / 1440 = 1.333, so
                    // the width fills and the height is cropped.
                    if (surfaceAspectRatio >= width / height) {
                        scaleFactor = (float) mVideoWidth / width;
                    } else {
                        scaleFactor = (float) mVideoHeight / height;
                    }

                    mInternalMediaPlayer.setScale(scaleFactor);
                    // A null aspect ratio clears any forced ratio, so only the scale factor above
                    // applies.
                    mInternalMediaPlayer.setAspectRatio(null);
                } else {
                    // The fill case stretches the picture by forcing the window's own ratio, e.g.
                    // "1920:1080", swapped for rotated tracks.
                    mInternalMediaPlayer.setScale(0);
                    mInternalMediaPlayer.setAspectRatio(!videoSwapped ? "" + mVideoWidth + ":" + mVideoHeight
                            : "" + mVideoHeight + ":" + mVideoWidth);
                }
                break;
            case SURFACE_BEST_FIT:
                mInternalMediaPlayer.setAspectRatio(null);
                mInternalMediaPlayer.setScale(0);
                break;
            case SURFACE_16_9:
                mInternalMediaPlayer.setAspectRatio("16:9");
                mInternalMediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mInternalMediaPlayer.setAspectRatio("4:3");
                mInternalMediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                mInternalMediaPlayer.setAspectRatio(null);
                mInternalMediaPlayer.setScale(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height,
                                 int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

                Log.e(TAG, "onNewVideoLayout: " + width + "----" + height + "----" + visibleWidth + "--" + visibleHeight);
                // Only the visible size and the pixel aspect ratio are forwarded to listeners; the
                // full buffer size is only logged.
                notifyOnVideoSizeChanged(visibleWidth, visibleHeight, sarNum, sarDen);
    }
    @Override
    public String getDataSource() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mDataSource;
    }

    private void releaseMediaDataSource() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Any IOException from close is printed, and the field is cleared either way, so a second
        // call does nothing.
        if (mMediaDataSource != null) {
            try {
                mMediaDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaDataSource = null;
        }
    }

    @Override
    public void prepareAsync() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // No native prepare step exists; readiness is reported at once and the media is opened
        // when start calls play.
        notifyOnPrepared();
    }
    @Override
    public void prepare() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        notifyOnPrepared();
    }
    @Override
    public void start() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // The wake lock is taken before play; pause, stop and the end or error events release it.
        stayAwake(true);
        mInternalMediaPlayer.play();
    }
    @Override
    public void stop() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        stayAwake(false);
         // The wake lock is released before the native stop.
         mInternalMediaPlayer.stop();
    }
    @Override
    public void pause() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        stayAwake(false);
        mInternalMediaPlayer.pause();
    }
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mScreenOnWhilePlaying = screenOn;
        // The wake lock is always rebuilt as a full wake lock on the application context, even
        // when screenOn is false; only the flag decides keep-screen-on.
        setWakeMode(mApplication, PowerManager.FULL_WAKE_LOCK);
    }
    @Override
    public ITrackInfo[] getTrackInfo() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return VLCTrackInfo.fromVLCPlayer(mInternalMediaPlayer);
    }

    @Override
    public void selectTrack(ITrackInfo trackInfo) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Only VLCTrackInfo values are accepted; any other type is logged and rejected with
        // IllegalArgumentException.
        if (!(trackInfo instanceof VLCTrackInfo)) {
            Log.e(TAG, "type err");
            throw new IllegalArgumentException();

        }

        // 2: audio, 1: video, 4: subtitle
        if (trackInfo.getTrackType() == 2) {
            mInternalMediaPlayer.setAudioTrack(trackInfo.getTrackIndex());
        } else if (trackInfo.getTrackType() == 1) {
            mInternalMediaPlayer.setVideoTrack(trackInfo.getTrackIndex());
        } else if (trackInfo.getTrackType() == 4) {
            // The video track is re-enabled before a subtitle is chosen.
            mInternalMediaPlayer.setVideoTrackEnabled(true);
            mInternalMediaPlayer.setSpuTrack(trackInfo.getTrackIndex());
        }
    }

    @Override
    public int getVideoWidth() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Always throws ScException; video size reaches listeners through onNewVideoLayout
        // instead.
        throw new ScException("Vlc player method not Provide");

    }

    @Override
    public int getVideoHeight() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        throw new ScException("Vlc player method not Provide");
    }

    @Override
    public boolean isPlaying() {

        // An IllegalStateException from the native player is printed and reported as not playing;
        // this and the position and duration getters skip Utils.log.
        try {
            return mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public void seekTo(long msec) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        mInternalMediaPlayer.setTime(msec);
    }
    @Override
    public long getCurrentPosition() {
        try {
            // Returns 0 when the native player throws IllegalStateException.
            return mInternalMediaPlayer.getTime();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
    }
    @Override
    public long getDuration() {
        try {
            // Returns 0 when the native player throws IllegalStateException.
            return mInternalMediaPlayer.getLength();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void release() {

        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // The flag is set first, so the display setters that check it become no-ops while and
        // after teardown runs.
        mIsReleased = true;
        mInternalMediaPlayer.release();
        // Views are detached only if still attached, after the native release.
        if (mInternalMediaPlayer.getVLCVout().areViewsAttached())
            mInternalMediaPlayer.getVLCVout().detachViews();
        // The wake lock and keep-screen-on are dropped before the holder reference is cleared, so
        // the old holder gets setKeepScreenOn(false).
        stayAwake(false);
        updateSurfaceScreenOn();
        mSurfaceHolder = null;
        releaseMediaDataSource();
        resetListeners();
    }
    @Override
    public void reset() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Clearing the screen-on flag first makes the following updateSurfaceScreenOn turn
        // keep-screen-on off.
        mScreenOnWhilePlaying = false;
        stayAwake(false);
        updateSurfaceScreenOn();
        mSurfaceHolder = null;

        // Pause and stop run only while playing; the loaded media and mCurrentMedia are kept.
        if (mInternalMediaPlayer != null && mInternalMediaPlayer.isPlaying()) {
            mInternalMediaPlayer.pause();
            mInternalMediaPlayer.stop();
        }
        noVideo=false;
        noAudio=false;
    }
    @Override
    public void setLooping(boolean looping) {
        // Looping is not supported: this call only logs, and isLooping always returns false.
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
    }
    @Override
    public boolean isLooping() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return false;
    }
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Averages both channel gains and maps them onto libVLC's integer volume, truncating: 1.0
        // and 0.5 give 75.
        mInternalMediaPlayer.setVolume ((int) ((leftVolume + rightVolume) * 100f / 2));
    }

    @Override
    public int getAudioSessionId() {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Always returns 0.
        return 0;
    }

    @Override
    public int getCurrentAudioChannel()
    {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        return mInternalMediaPlayer.getChannel();
    }

    @Override
    public boolean setAudioChannel(IMediaPlayer.AudioOutputChannelType audiochannel)
    {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Reports success only when the native call returns 0.
        return 0==mInternalMediaPlayer.setChannel(audiochannel.value);
    }

    @Override
    public int setPitchShift(float speed){
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Passes the value through and returns the native result.
        return mInternalMediaPlayer.setPitchShift(speed);
    }
    @Override
    public void setAudioStreamType(int streamtype) {
        // Only logs; the stream type is ignored.
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
    }

    @Override
    public void setNoAudio(boolean noaudio) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Only the flag is stored; this player is passed to VLCOptions during setDataSource, and a
        // media that already exists is not changed, hence the warning.
        this.noAudio= noaudio;
        if ( mCurrentMedia != null)
            Log.e("SC Player","you must invok it before setDataSource");

    }

    @Override
    public void setNoVideo(boolean novideo) {
        Utils.log(mLogCallBack, mIsPrintMsg, mIsSaveMsg);
        // Same as setNoAudio: only the flag changes, and an existing media is left as it is.
        this.noVideo= novideo;
        if ( mCurrentMedia != null)
            Log.e("SC Player","you must invok it before setDataSource");

    }

    public Boolean getNoAudio(){
        return this.noAudio ;
    }

    public Boolean getNoVideo(){
        return this.noVideo ;
    }

    private Application mApplication;

    private void attachInternalListeners() {

        // The listener is registered once in the constructor and holds this wrapper for as long as
        // the native player keeps it.
        mInternalMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.EndReached:
                        stayAwake(false);
                        // The wake lock is released before listeners are told, so they see the
                        // awake state already cleared.
                        notifyOnCompletion();
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        stayAwake(false);
                        // Every native error is reported with the fixed codes -1, -1.
                        notifyOnError(-1,-1);
                        break;
                    case MediaPlayer.Event.TimeChanged:
                        // The native time is narrowed to int before it is passed on.
                        notifyTimeChange((int) event.getTimeChanged());
                        break;
                    case MediaPlayer.Event.Playing:
                        notifyOnStartPlay();
                        // Reads the media's track info when playback starts.
                        IMediaTrackInfo[] mediaTrackInfos=getMediaInfo();
                       if ( mediaTrackInfos != null){
                           for (IMediaTrackInfo info:mediaTrackInfos){
                               if (info.type==0){
                                   info.codec.equals("DTS Audio");
                               }
                           }
                       }
                        break;
                    case MediaPlayer.Event.Buffering:
                        // The native buffering value is truncated to int.
                        notifyOnBufferingUpdate((int) event.getBuffering());
                        break;
                }
            }

        });

    }

    private void setWakeMode(Context context, int mode) {
        // Remembers whether the old lock was held, so swapping the lock type keeps the device
        // awake without a gap.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE,  android.media.MediaPlayer.class.getName()  );
        // Without reference counting, one release frees the lock however many times acquire was
        // called, which stayAwake relies on.
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }


    private void stayAwake(boolean awake) {
        // With no lock created, only the flag and the screen-on state change.
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    @SuppressWarnings("deprecation")
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen stays on only when screen-on was requested and playback is running.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

}
