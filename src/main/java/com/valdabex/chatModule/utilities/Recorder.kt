/*
 * Records microphone audio as 3GPP with AMR-NB into the file at strPath, capped at
 * Constants.MAX_REC_DUR milliseconds. The constructor prepares the MediaRecorder and builds a cold
 * ticking observable. start sets recInProgress and subscribes, and the first item, 0, starts the
 * recorder on the main thread. The public stop only clears the flag. The ticking loop then ends,
 * and onComplete runs the private stop(true), which disposes, stops and releases the recorder and
 * tells RecorderListener whether stopping succeeded. Because the recorder is released, each
 * instance serves one recording.
 */
package com.valdabex.chatModule.utilities

import android.media.MediaRecorder
import android.util.Log

import com.valdabex.chatModule.Constants

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class Recorder(strPath: String, recListenr: RecorderListener) {
    var disposableObserver: DisposableObserver<Long>? = null
    var mediaTrackObservable: Observable<Long> ? = null
    var recorder: MediaRecorder ? = null
    var recInProgress: Boolean = false
    val MAX_PLAY_DUR: Int = Constants.MAX_REC_DUR
    var recorderListener: RecorderListener? = null

    init {
        recorderListener = recListenr
        try {
            recorder = MediaRecorder()
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder!!.setOutputFile(strPath)
            // A setup failure is only printed, so the recorder may be unprepared; recorder.start
            // in onNext then throws and ends in stop(false).
            recorder!!.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Emits 0 to start recording, then ticks until stopped or the maximum duration is reached
        mediaTrackObservable = Observable.create { e: ObservableEmitter<Long> ->
                e.onNext(0L)
                try {
                    // MAX_PLAY_DUR is in ms, e.g. 60000 gives 600 ticks of 100 ms valued 100 to 60000.
                    val maxPer = MAX_PLAY_DUR / 100
                    if (1 <= maxPer) {
                        for (cPer in 1..maxPer) {
                            // The worker thread reads this flag once per 100 ms tick, so a call to
                            // stop() takes effect within about one tick.
                            if (recInProgress) {
                                Log.e("Progress", cPer.toString())
                                e.onNext(cPer * 100L)
                                Thread.sleep(100)
                                if (cPer == maxPer) {
                                    break
                                }
                            } else {
                                break
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // After onError the onComplete below is ignored by RxJava, so this path
                    // reaches stop(false) only.
                    e.onError(ex)
                } catch (error: ExceptionInInitializerError) {
                    e.onError(error)
                }
                e.onComplete()
        } .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun start(){
        recInProgress = true
        // The observer is stored so that stop(Boolean) can check and dispose it; stop(Boolean)
        // dereferences it with !!, so start must come first.
        disposableObserver = mediaTrackObservable!!.subscribeWith(object: DisposableObserver<Long>() {
            override fun onNext(aLong: Long) {
                if (aLong == 0L) {
                    Log.e("Record Started", "Record Started")
                    try {
                        recorder!!.start()
                    } catch (e: Exception) {
                        stop(false)
                        e.printStackTrace()
                    }
                }
            }

            override fun onError(e: Throwable) {
                stop(false)
            }
            override fun onComplete() {
                stop(true)
            }
        })

    }

    fun stop(){
        recInProgress = false
    }

    private fun stop(isSave: Boolean){
        // Once the observer is disposed, later calls do nothing, so stopping, reporting and
        // releasing happen at most once.
        if(!disposableObserver!!.isDisposed){
            disposableObserver!!.dispose()
            try {
                recorder!!.stop()
                // MediaRecorder.stop throws if the recording never got valid data, for example
                // when stopped right after starting, and the listener then gets false.
                recorderListener!!.recordStop(true)
            }catch (e: Exception){
                e.printStackTrace()
                recorderListener!!.recordStop(false)
                Log.e("Record Complete","Completed")
            }
            // Runs whether stopping succeeded or not.
            recorder!!.release()
            recInProgress = false
        }
    }

    fun interface RecorderListener {
        fun recordStop(isSaved: Boolean)
    }
}
