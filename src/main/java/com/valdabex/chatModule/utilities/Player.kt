/*
 * Plays one audio clip at a time through a single MediaPlayer and keeps one row's icon, SeekBar
 * and time TextView in step with playback. A tap enters through playAudio with an id; the URL
 * overload prepares asynchronously, and once prepared it starts playback and subscribes to
 * progressObservable. The observable ticks on a new thread and delivers on the main thread. stop
 * resets the icon and bar and disposes that subscription. A view tag of "white" picks the white
 * icon set.
 */
package com.valdabex.chatModule.utilities

import android.media.MediaPlayer
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.valdabex.R
import com.valdabex.util.AppUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class Player(val mediaPlayer: MediaPlayer) {

    var disposableObserver: DisposableObserver<Int>? = null
    var currentPlayView: ImageView? = null
    var currentPlayingId: String? = null
    var tv_dur: TextView? = null
    var sb_prog: SeekBar? = null
    var currentSongDur: Int? = null

    /**
     * Tapping the playing id only stops it; any other id, or a tap while idle, rebinds the views
     * and plays. Example: "a" is playing, tapping "a" stops it, tapping "b" stops "a" and starts
     * "b".
     */
    fun playAudio(strId: String, strUrl: String, audioImage: ImageView, tv_dur: TextView, sb_prog: SeekBar) {
        if (currentPlayView != null) {
            if (currentPlayView!!.tag == "white") {
                currentPlayView!!.setImageResource(R.drawable.ic_play_white)
            } else {
                currentPlayView!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
            }
        }

        if (mediaPlayer.isPlaying) {
            stop()
            if (currentPlayingId != strId) {
                initViewComponents(audioImage, strId, tv_dur, sb_prog)
                playAudio(strUrl)
            }
        } else if (!mediaPlayer.isPlaying) {
            initViewComponents(audioImage, strId, tv_dur, sb_prog)
            playAudio(strUrl)
        }
    }

    /**
     * The callbacks and stop read these fields with !!, so this must run before the URL overload
     * of playAudio or stop is called.
     */
    fun initViewComponents(audioImage: ImageView, strPlayId: String, tv_dur: TextView, sb_prog: SeekBar) {
        this.currentPlayView = audioImage
        this.currentPlayingId = strPlayId
        this.tv_dur = tv_dur
        this.sb_prog = sb_prog
    }

    fun playAudio(strUrl: String) {
        try {
            if (currentPlayView!!.tag == "white") {
                currentPlayView!!.setImageResource(R.drawable.ic_loading_white)
            } else {
                currentPlayView!!.setImageResource(R.drawable.ic_history_black_24dp)
            }
            mediaPlayer.reset()
            // Only the text before the first ";;" becomes the source, e.g. "u;;x" gives "u";
            // without ";;" the whole string is used.
            mediaPlayer.setDataSource(strUrl.split(";;")[0])
            mediaPlayer.prepareAsync()
            mediaPlayer.setOnPreparedListener {
                // progressObservable reads currentSongDur with !!, so it must be set before the
                // subscription below.
                currentSongDur = mediaPlayer.duration
                mediaPlayer.start()
                if(currentPlayView!!.tag == "white"){
                    currentPlayView!!.setImageResource(R.drawable.ic_pause_white)
                }else{
                    currentPlayView!!.setImageResource(R.drawable.ic_pause_black_24dp)
                }
                disposableObserver = progressObservable.subscribeWith(object : DisposableObserver<Int>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(progress: Int) {
                        if (progress != 0) {
                            // Positions arrive in milliseconds, and the bar receives whole
                            // seconds, e.g. 5000 becomes 5. The first tick, 0, is skipped.
                            sb_prog!!.progress = progress / 1000
                            tv_dur!!.text = AppUtil.getFormatedTime(progress.toLong()).toString()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                })
            }
            // At the natural end, stop puts the play icon back and zeroes the bar.
            mediaPlayer.setOnCompletionListener { stop() }
        } catch (e: Exception) {
            // setDataSource or reset can throw here, and the icon then returns from loading to
            // play.
            e.printStackTrace()
            if (currentPlayView!!.tag == "white") {
                currentPlayView!!.setImageResource(R.drawable.ic_play_white)
            } else {
                currentPlayView!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
            }
        }
    }

    fun stop() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        if (currentPlayView!!.tag == "white") {
            currentPlayView!!.setImageResource(R.drawable.ic_play_white)
        }else{
            currentPlayView!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
        }
        sb_prog!!.progress = 0
        disposableObserver?.dispose()
    }

    // Emits the playback position in ms once a second while the player is playing
    val progressObservable = Observable.create(ObservableOnSubscribe<Int> { e: ObservableEmitter<Int> ->
        val maxPer = currentSongDur!! / 1000
        if (maxPer >= 0) {
            var cPer = 0
            while (mediaPlayer.isPlaying) {
                e.onNext(cPer * 1000)
                Thread.sleep(1000)
                if (cPer == maxPer) {
                    break
                }
                cPer++
            }
        }
        e.onComplete()
    }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())!!
}
