/*
 * Records a GL texture stream and microphone audio into one output file. startRecording2 starts a
 * looper thread and, when audio is on, a capture thread, then posts a start message; the handler
 * builds the muxer and encoders and then releases the waiting capture thread. Frame messages draw
 * the caller's texture into the video encoder's input surface, while the capture thread reads PCM,
 * can pass it to a capture listener and mix in music, and feeds the audio encoder. Both threads
 * take timestamps from the synchronized nextPresentationTimeUs, and stopping waits on
 * audioDoneLock until the capture thread has finished.
 */
package com.netease.transcoding.record.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.netease.transcoding.TranscodingNative;
import com.netease.transcoding.record.AudioCaptureListener;
import com.netease.transcoding.record.MusicPlayer;
import com.netease.transcoding.util.AudioBuffer;
import com.netease.transcoding.util.FileLogger;
import com.netease.vcloud.video.render.gles.EglCore;
import com.netease.vcloud.video.render.gles.EglWindowSurface;
import com.netease.vcloud.video.render.gles.Texture2dProgram;
import com.netease.vcloud.video.render.gles.TextureDrawer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class TextureMovieEncoder {

    /**
     * Capture sources tried in this order; the first AudioRecord that reaches STATE_INITIALIZED is
     * used.
     */
    private static final int[] AUDIO_SOURCES = new int[]{MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };
    /**
     * Guards ready, running and handler; the encoder thread notifies on it once its handler
     * exists.
     */
    public final Object startLock = new Object();
    /**
     * Notified after a stop message has finished handleStopRecording, with stopRequested set to
     * true.
     */
    public final Object stopLock = new Object();
    public boolean stopRequested;
    public boolean ready;
    public String outputPath;
    public boolean musicMixing;
    /**
     * Written on the encoder thread and read by callers posting messages, hence volatile.
     */
    public volatile EncoderHandler handler;
    public AudioEncodeThread audioThread;
    private boolean running;

    private EglCore eglCore;
    private int textureId;
    private EglWindowSurface windowSurface;
    private TextureDrawer drawer;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private MediaMuxerWrapper muxer;

    private int frameCount;
    // state code, queried through isState()
    private int state = 4;
    /**
     * When true, a start also creates an AudioEncoder and a capture thread, a stop waits for that
     * thread, and frames are stamped from the shared clock instead of their own timestamp.
     */
    private boolean audioEnabled = true;
    public EncoderListener listener;
    /**
     * Held until the next startRecording2, which hands it to the new capture thread and clears it.
     */
    public MusicPlayer musicPlayer;

    /**
     * When nonzero, timestamps count from startNanos and are offset by this base.
     */
    private long baseTimeNanos = 0;
    private long startNanos = 0;

    /**
     * Shared by both threads, so the synchronized lock keeps lastPtsUs consistent; results never
     * go backwards and are at least 100 microseconds apart.
     */
    protected final synchronized long nextPresentationTimeUs() {
        long time = System.nanoTime();
        if (baseTimeNanos != 0) {
            if (startNanos == 0) {
                startNanos = time;
            }
            time = time - startNanos + baseTimeNanos;
        }
        long presentation = time / 1000L;

        // Example: lastPtsUs 5000 and a computed 4800 gives 5000, which the next check raises to
        // 5100.
        if (presentation < lastPtsUs) {
            presentation += lastPtsUs - presentation;
        }

        if (presentation == lastPtsUs) {
            presentation += 100;
        }

        lastPtsUs = presentation;
        return presentation;
    }

    /**
     * Hosts the looper that EncoderHandler runs on, so all GL and video-encoder work stays on this
     * one thread.
     */
    private final class EncoderThread extends Thread {

        public EncoderThread(String name) {
            super(name);
        }

        @Override
        public final void run() {
            // A Handler binds to the current thread's looper, so the looper must exist before the
            // handler is built.
            Looper.prepare();
            synchronized (startLock) {
                handler = new EncoderHandler(TextureMovieEncoder.this);
                ready = true;
                startLock.notify();
            }
            // Blocks here handling messages until MSG_QUIT quits the looper.
            Looper.loop();

            FileLogger.getInstance().info(TAG, "Encoder thread exiting");
            // Clearing these under startLock lets a later startRecording2 start a fresh thread.
            synchronized (startLock) {
                ready = running = false;
                handler = null;
            }
        }
    }

    /**
     * Set on the encoder thread once the encoders exist; the capture thread waits for it and then
     * clears it for the next session.
     */
    private boolean recordingStarted = false;
    private final Object recordingStartedLock = new Object();

    /**
     * Stop handshake: the encoder thread sets audioStopRequested and waits on audioDoneLock until
     * the capture thread sets audioFinished.
     */
    private boolean audioFinished = false;
    private boolean audioStopRequested = false;
    private final Object audioDoneLock = new Object();

    /**
     * Encoder configuration.
     * <p>
     * Object is immutable, which means we can safely pass it between threads without explicit
     * synchronization (and don't need to worry about it getting tweaked out from under us).
     */
    public static final class EncoderConfig {
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final int frameRate;
        final EGLContext eglContext;
        final AudioCaptureListener audioListener;

        /**
         * Copied into the encoder by startRecording2 as the base for nextPresentationTimeUs.
         */
        final long baseTimeNanos;

        public EncoderConfig(File outputFile, int width, int height, int frameRate, int bitRate,
                             EGLContext sharedEglContext, long baseTimeNanos, AudioCaptureListener audioListener) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitRate = bitRate;
            this.eglContext = sharedEglContext;
            this.baseTimeNanos = baseTimeNanos;
            this.audioListener = audioListener;
        }

        @Override
        public final String toString() {
            return "EncoderConfig: " + width + "x" + height + " " + frameRate + " @" + bitRate +
                    " to '" + outputFile.toString() + "' ctxt=" + eglContext;
        }
    }

    /**
     * Handler for EncoderThread.  Used for messages sent from the UI thread (or whatever
     * is driving the encoder) to the encoder thread.
     * <p>
     * The object is created on the encoder thread.
     */
    public static final class EncoderHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the encoder alive; if it has been collected,
         * messages are dropped with a warning.
         */
        private WeakReference<TextureMovieEncoder> encoderRef;

        public EncoderHandler(TextureMovieEncoder encoder) {
            encoderRef = new WeakReference<>(encoder);
        }

        /**
         * Runs each message on the encoder thread; start must come before any frame, resize or
         * stop message, since those use the surface, drawer and encoder it creates.
         */
        @Override  // runs on encoder thread
        public final void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            // Frame and texture messages are frequent, so they are left out of the log.
            if (what != MSG_FRAME_AVAILABLE && what != MSG_SET_TEXTURE_ID) {
                FileLogger.getInstance().info(TAG, "handleMessage what: " + what);
            }

            TextureMovieEncoder encoder = encoderRef.get();
            if (encoder == null) {
                FileLogger.getInstance().warn(TAG, "VideoEncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    EncoderConfig config = (EncoderConfig) obj;
                    FileLogger.getInstance().info(TAG, "handleStartRecording " + config);
                    // Kept so each frame can set the viewport to the configured size.
                    encoder.config = config;
                    encoder.frameCount = 0;
                    EGLContext context = config.eglContext;
                    int width = config.width;
                    int height = config.height;
                    int rate = config.frameRate;
                    int bitrate = config.bitRate;
                    File file = config.outputFile;
                    // An IOException is rethrown unchecked, which ends handling on the encoder
                    // thread before any GL setup.
                    try {
                        encoder.outputPath = file.toString();
                        encoder.muxer = new MediaMuxerWrapper(file.toString(), encoder.audioEnabled);
                        encoder.videoEncoder = new VideoEncoder(width, height, rate, bitrate, encoder.muxer);
                        if (encoder.audioEnabled) {
                            encoder.audioEncoder = new AudioEncoder(encoder.muxer);
                        }
                        // The encoders exist by now, so the capture thread may proceed.
                        synchronized (encoder.recordingStartedLock) {
                            encoder.recordingStarted = true;
                            encoder.recordingStartedLock.notify();
                        }
                    } catch (IOException ioe) {
                        throw new RuntimeException(ioe);
                    }

                    // The encoder's context shares objects with the caller's context, so the
                    // caller's texture ID can be drawn here.
                    encoder.eglCore = new EglCore(context, 1);
                    encoder.windowSurface = new EglWindowSurface(encoder.eglCore, encoder.videoEncoder.inputSurface, true);
                    // Later GL calls on this thread render into the video encoder's input surface.
                    encoder.windowSurface.makeCurrent();

                    encoder.drawer = new TextureDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
                    // With audio on, the capture thread sets this state instead, once it has tried
                    // to start recording.
                    if (!encoder.audioEnabled) {
                        encoder.state = 1;
                    }
                    // Reset so the capture loop of this session runs until the next stop.
                    encoder.audioStopRequested = false;
                    if (encoder.listener != null) {
                        encoder.listener.onStarted();
                    }
                    break;
                case MSG_STOP_RECORDING:
                    FileLogger.getInstance().info(TAG, "handler MSG_STOP_RECORDING");
                    // Blocks until video is drained and, with audio on, until the capture thread
                    // ends.
                    encoder.handleStopRecording(false);
                    synchronized (encoder.stopLock) {
                        encoder.stopRequested = true;
                        encoder.stopLock.notify();
                    }
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.textureId = inputMessage.arg1;
                    break;
                case MSG_FRAME_AVAILABLE:
                    // arg1 carries the high 32 bits and arg2 the low ones; masking stops sign
                    // extension, so arg1 1 and arg2 -1 give 0x1FFFFFFFF.
                    long timestamp = (((long) inputMessage.arg1) << 32) |
                            (((long) inputMessage.arg2) & 0xffffffffL);
                    float[] transform = (float[]) obj;
                    try {
                        // Pulls pending output without ending the stream, so the encoder can keep
                        // accepting frames.
                        encoder.videoEncoder.drain(false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        GLES20.glViewport(0, 0, encoder.config.width, encoder.config.height);
                        // A class-wide lock, shared by every encoder instance.
                        synchronized (TextureMovieEncoder.class) {
                            encoder.drawer.drawFrame(encoder.textureId, transform);
                        }

                        // Always advances the shared clock; without audio the frame's own
                        // timestamp is used instead, scaled by 1000 in the same way.
                        long ptsNanos = 1000L * encoder.nextPresentationTimeUs();
                        if (!encoder.audioEnabled) {
                            ptsNanos = 1000L * timestamp;
                        }
                        encoder.windowSurface.setPresentationTime(ptsNanos);
                        // Swapping hands the drawn frame to the video encoder; a failure only logs
                        // and drops this frame.
                        encoder.windowSurface.swapBuffers();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_QUIT:
                    FileLogger.getInstance().info(TAG, "handler MSG_QUIT");
                    // Ends Looper.loop so EncoderThread.run can clear its state.
                    Looper.myLooper().quit();
                    break;
                case MSG_FRAME_SIZE_CHANGED:
                    // Rebuilds the EGL setup on a new shared context: the surface, drawer and core
                    // are released first, because the GL objects belong to the old context.
                    EGLContext newSharedContext = (EGLContext) inputMessage.obj;
                    FileLogger.getInstance().info(TAG, "handleUpdatedSharedContext " + newSharedContext);
                    encoder.windowSurface.releaseEglSurface();
                    encoder.drawer.release(false);
                    encoder.eglCore.release();

                    encoder.eglCore = new EglCore(newSharedContext, 1);
                    // Reuses the same encoder input surface with the new core, so encoding
                    // continues into the same stream.
                    encoder.windowSurface.recreate(encoder.eglCore);
                    encoder.windowSurface.makeCurrent();
                    encoder.drawer = new TextureDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
                    break;
                default:
                    // Unknown codes throw on the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Compares against the current state code, which changes between 2, 5 and 1 over a start.
     */
    public final boolean isState(int state) {
        return this.state == state;
    }

    // Runs on encoder thread
    public final void handleStopRecording(boolean force) {
        // Ends the video stream, frees GL objects, then, with audio on, blocks until the capture
        // thread signals audioFinished before telling the listener; force goes to the drain and
        // reports onStopped(false).
        FileLogger.getInstance().info(TAG, "handleStopRecording");
        try {
            FileLogger.getInstance().info(TAG, "handleStopRecording mVideoEncoder stop" + " force: " + force);
            videoEncoder.drain(true, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoEncoder.release();

        // Nulling each object lets a later call skip it.
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (drawer != null) {
            drawer.release(false);
            drawer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        if (audioEnabled) {
            // The capture loop polls this flag and writes end of stream once it sees it.
            audioStopRequested = true;

            FileLogger.getInstance().info(TAG, "handleStopRecording mAudioEncoder stop");
            // The loop guards against waking before audioFinished is set.
            synchronized (audioDoneLock) {
                while (!audioFinished) {
                    try {
                        FileLogger.getInstance().info(TAG, "handleStopRecording wait");
                        audioDoneLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reset so the next session's stop waits again.
        audioFinished = false;
        if (listener != null) {
            FileLogger.getInstance().info(TAG, "handleStopRecording call listener onStopSuccess");
            listener.onStopped(!force);
        }
        FileLogger.getInstance().info(TAG, "handleStopRecording onStopSuccess");
    }

    /**
     * Last timestamp handed out, in microseconds.
     */
    private long lastPtsUs = 0;
    private EncoderConfig config = null;

    /**
     * Message codes handled by EncoderHandler.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_FRAME_SIZE_CHANGED = 4;
    private static final int MSG_QUIT = 5;
    private static final String TAG = "TextureMovieEncoder";

    /**
     * Overwrites the field initializers, so a new encoder starts in state 2 with audio on.
     */
    public TextureMovieEncoder() {
        state = 2;
        stopRequested = false;
        audioEnabled = true;
    }

    /**
     * State and timing are set before the running check; when a thread is already running it only
     * logs and returns, otherwise it waits for the handler before posting the start message.
     */
    public final void startRecording2(EncoderConfig config) {
        FileLogger.getInstance().info(TAG, "Encoder: startRecording()");
        state = 5;
        baseTimeNanos = config.baseTimeNanos;
        startNanos = System.nanoTime();
        // Serializes starts with the thread-exit cleanup in EncoderThread.run.
        synchronized (startLock) {
            if (running) {
                FileLogger.getInstance().warn(TAG, "Encoder thread already running");
                return;
            }
            // Set under startLock so a second concurrent start sees it and returns.
            running = true;
            (new EncoderThread("TextureMovieVideoEncoder")).start();

            // Started before the start message; the capture thread blocks until the handler has
            // created the audio encoder.
            if (audioEnabled) {
                audioThread = new AudioEncodeThread(config.audioListener);
                audioThread.start();
                FileLogger.getInstance().warn(TAG, "mAudioThread.start(),mTmpPlayer: " + musicPlayer);
                if (musicPlayer != null) {
                    audioThread.setMusicPlayer(musicPlayer);
                    audioThread.mixEnabled = musicMixing;
                    // Cleared so a later start only mixes if a player is set again.
                    musicPlayer = null;
                    musicMixing = false;
                }
            }

            // wait releases startLock so the encoder thread can set ready; interrupts are
            // swallowed and the loop keeps waiting.
            while (!ready) {
                try {
                    startLock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
        // Posted outside startLock; handler is set once ready is true.
        handler.sendMessage(handler.obtainMessage(MSG_START_RECORDING, config));
    }

    /**
     * Captures 44100 Hz mono 16-bit PCM in 2048-byte reads and feeds it to the audio encoder until
     * audioStopRequested, then signals audioDoneLock.
     */
    public final class AudioEncodeThread extends Thread {
        private MusicPlayer musicPlayer;
        public boolean mixEnabled = false;
        private AudioBuffer musicBuffer;
        private byte[] captureBytes, micBytes, musicBytes;
        private AudioCaptureListener captureListener;

        public AudioEncodeThread(AudioCaptureListener listener) {
            this.captureListener = listener;
        }

        /**
         * The music player only has an effect while mixEnabled is also true.
         */
        public final void setMusicPlayer(MusicPlayer player) {
            FileLogger.getInstance().info(TAG, "AudioThread setMusicPlayer " + " mAudioThread: " + audioThread);
            musicPlayer = player;
            musicBuffer = new AudioBuffer();
        }

        @Override
        public final void run() {
            FileLogger.getInstance().info(TAG, "AudioThread run");
            // Capture runs at urgent-audio priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            synchronized (recordingStartedLock) {
                while (!recordingStarted) {
                    try {
                        recordingStartedLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cleared so the next session's capture thread waits for its own start.
            recordingStarted = false;
            try {
                // Example: a minimum of 50000 bytes gives ((50000 / 2048) + 1) * 2048 * 2 =
                // 102400; a negative error result leaves 49152.
                int minbufsize = AudioRecord.getMinBufferSize(44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                int readbufsize = 49152;
                if (readbufsize < minbufsize) {
                    readbufsize = ((minbufsize / 2048) + 1) * 2048 * 2;
                }
                AudioRecord audioRecord = null;
                // A source that throws or stays uninitialized is skipped.
                for (final int source : AUDIO_SOURCES) {
                    try {
                        audioRecord = new AudioRecord(source, 44100,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, readbufsize);
                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord = null;
                        }
                    } catch (final Exception e) {
                        FileLogger.getInstance().error(TAG, "start Audio failed", e);
                        audioRecord = null;
                    }
                    if (audioRecord != null) {
                        break;
                    }
                }

                if (audioRecord != null) {
                    try {
                        FileLogger.getInstance().logDetail(TAG, "AudioThread:start audio recording");
                        // Each read fills at most 2048 bytes.
                        final ByteBuffer buf = ByteBuffer.allocateDirect(2048);
                        int readBytes;
                        try {
                            // A failed start is reported but capture continues into the state
                            // check and read loop.
                            audioRecord.startRecording();
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onAudioFailed();
                            }
                            FileLogger.getInstance().error(TAG, "audioRecord.startRecording() failed", e);
                        }
                        // Set whether or not startRecording succeeded.
                        state = 1;
                        try {
                            // The listener can be told twice if both the start and this check
                            // fail.
                            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                if (listener != null) {
                                    listener.onAudioFailed();
                                }
                                FileLogger.getInstance().error(TAG, "audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING"
                                        + "  no permission", null);
                            }
                            // Reads that return zero or an error are simply retried.
                            while (!audioStopRequested) {
                                buf.clear();
                                readBytes = audioRecord.read(buf, 2048);
                                if (readBytes <= 0) {
                                    continue;
                                }

                                // Reading into a ByteBuffer does not move its position, so
                                // position and flip set the limit to the bytes read.
                                buf.position(readBytes);
                                buf.flip();
                                // The listener gets a copy, and the buffer is refilled from that
                                // copy, so any change the listener makes to captureBytes is what
                                // gets encoded.
                                if (captureListener != null) {
                                    if (captureBytes == null || captureBytes.length < readBytes) {
                                        captureBytes = new byte[readBytes];
                                    }
                                    buf.get(captureBytes, 0, readBytes); // read success, will update position
                                    captureListener.onAudioCapture(captureBytes, readBytes, 44100, 16, 2);
                                    buf.clear();
                                    buf.put(captureBytes, 0, readBytes);
                                    buf.flip();
                                }
                                // Pulls one decoded chunk only when the buffered music is short;
                                // if still short, this read is encoded without music.
                                if (mixEnabled && musicPlayer != null) {
                                    if (musicBuffer.available() < readBytes) {
                                        byte[] src = musicPlayer.readDecodedData();
                                        if (src != null) {
                                            musicBuffer.write(src, 0, src.length);
                                        }
                                    }
                                    if (musicBuffer.available() >= readBytes) {
                                        byte[] mix;
                                        // Both scratch arrays are sized together from micBytes, so
                                        // they only grow.
                                        if (micBytes == null || micBytes.length < readBytes) {
                                            micBytes = new byte[readBytes];
                                            musicBytes = new byte[readBytes];
                                        }
                                        buf.get(micBytes, 0, readBytes);
                                        musicBuffer.read(musicBytes, 0, readBytes);
                                        // Mixes at unit microphone gain and the player's volume;
                                        // the returned array becomes the buffer's content.
                                        mix = TranscodingNative.audioMix(micBytes, musicBytes, micBytes, 1.0f, musicPlayer.volume);
                                        buf.clear();
                                        buf.put(mix, 0, readBytes);
                                        buf.flip();
                                    }
                                }

                                // The timestamp comes from the clock shared with video frames.
                                audioEncoder.encode(buf, readBytes,
                                        nextPresentationTimeUs());
                                audioEncoder.drain();
                            }
                            // An empty input marks end of stream after the stop request.
                            audioEncoder.encode(null, 0, nextPresentationTimeUs());
                        } finally {
                            // Stopping and releasing in finally blocks frees the recorder and
                            // encoder even when the loop throws.
                            audioRecord.stop();
                        }
                    } finally {
                        audioRecord.release();
                        audioEncoder.release();
                    }
                } else {
                    // With no usable source the encoder is still released and audioDoneLock is
                    // still signalled.
                    FileLogger.getInstance().error(TAG, "failed to initialize AudioRecord", null);
                    audioEncoder.release();
                }
            } catch (final Exception e) {
                FileLogger.getInstance().error(TAG, "AudioThread#run", e);
            }

            FileLogger.getInstance().logDetail(TAG, "AudioThread:finished");

            // Drops buffers and the music player so nothing from this session stays reachable.
            captureListener = null;
            captureBytes = null;
            if (musicPlayer != null) {
                musicPlayer.listener = null;
                musicPlayer = null;
                mixEnabled = false;
                musicBuffer = null;
                micBytes = null;
                musicBytes = null;
            }

            // Always reached after the try, so a waiting handleStopRecording is released.
            synchronized (audioDoneLock) {
                audioFinished = true;
                audioDoneLock.notify();
            }
        }
    }

    /**
     * onStarted and onStopped are called on the encoder thread, onAudioFailed on the capture
     * thread.
     */
    public interface EncoderListener {

        void onStarted();

        /**
         * success is false when the stop was forced.
         */
        void onStopped(boolean success);

        void onAudioFailed();
    }
}
