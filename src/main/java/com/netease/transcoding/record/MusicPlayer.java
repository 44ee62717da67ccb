/*
 * Plays an audio source through MediaPlayer and decodes the same source with AudioFileDecoder, so
 * callers can pull PCM data that follows the playback. start opens both the player and the decoder
 * on the same path or file descriptor. After that, readDecodedData is polled, and each call queues
 * at most one compressed sample and takes at most one decoded buffer without blocking. The first
 * read moves the decoder to the player's position, and when looping, the decoder is rewound
 * whenever its output ends. Stereo output is folded to mono before it is returned.
 */
package com.netease.transcoding.record;

import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaPlayer;

import com.netease.transcoding.record.audio.AudioFileDecoder;
import com.netease.transcoding.util.FileLogger;
import com.netease.transcoding.util.SdkVersion;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

public final class MusicPlayer {
  private final String TAG = "MusicPlayer";
  MediaPlayer player;
  AudioFileDecoder decoder;
  /**
   * Holds the result of the decoder's open call; readDecodedData returns null while it is false.
   */
  boolean decoderReady = false;
  public PlayerCallback listener;
  /**
   * Read only in start, right after playback begins, and applied to both channels.
   */
  public float volume = 1F;
  /**
   * Cleared on the first readDecodedData call, so the catch-up seek happens once per instance.
   */
  boolean needsSeek = true;

  private String path;
  private FileDescriptor fileDescriptor;
  private long offset;
  private long length;
  boolean looping;

  public MusicPlayer(FileDescriptor fileDescriptor, long startOffset, long length, boolean looping) {
    this.fileDescriptor = fileDescriptor;
    this.offset = startOffset;
    this.length = length;
    this.looping = looping;
    this.volume = 1f;
  }

  /**
   * Returns false when neither a path nor a descriptor is set, or when any setup step throws. The
   * return is true once the player has been prepared and started.
   */
  public final boolean start() {
    boolean result = false;
    if (path != null || fileDescriptor != null) {
      result = true;
      player = new MediaPlayer();
      decoder = new AudioFileDecoder();
      try {
        if (path != null) {
          player.setDataSource(path);
          decoderReady = decoder.open(path);
        } else if (fileDescriptor != null) {
          player.setDataSource(fileDescriptor, offset, length);
          decoderReady = decoder.open(fileDescriptor, offset, length);
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(looping);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding here lets the decoded stream start over together with the playback.
            if (looping && decoder != null) {
              // rewind the decoder so that the decoded data loops with the playback
              AudioFileDecoder audioDecoder = decoder;
              FileLogger.getInstance().info("AudioFileDecoder", "rewind");
              rewind(audioDecoder);
              audioDecoder.hasOutput = false;
            }
          }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            // A player that is still playing seeks back to the start. Otherwise the player and
            // decoder are released and start builds new ones. Returning false makes MediaPlayer
            // also call the completion listener.
            if (player != null && player.isPlaying()) {
              player.seekTo(0);
            } else {
              releasePlayerAndDecoder();
              start();
            }
            return false;
          }
        });
        player.prepare();
        player.start();
        player.setVolume(volume, volume);
      } catch (Exception e) {
        e.printStackTrace();
        result = false;
      }
    }
    return result;
  }

  private void releasePlayerAndDecoder() {
    if (player != null) {
      player.release();
    }
    if (decoder != null) {
      decoder.release();
    }
  }

  /**
   * Seeks the extractor to the first sync sample and flushes the codec to drop queued buffers. It
   * then clears both done flags, so the next read feeds input again.
   */
  private static void rewind(AudioFileDecoder decoder) {
    decoder.extractor.seekTo(0L, MediaExtractor.SEEK_TO_NEXT_SYNC);
    decoder.codec.flush();
    decoder.inputDone = false;
    decoder.outputDone = false;
  }

  /**
   * Position in milliseconds, or -1 whenever the player is missing or not playing.
   */
  public final int getPosition() {
    if (player != null && player.isPlaying()) {
      return player.getCurrentPosition();
    } else {
      return -1;
    }
  }

  public final byte[] readDecodedData() {
    try {
      if (decoder != null && decoderReady) {
        // Example: if playback is already at 1500 ms on the first read, the decoder seeks to 1500
        // * 1000 = 1500000. Positions of 200 ms or less, and -1, cause no seek.
        if (needsSeek) {
          needsSeek = false;
          int currentPosition = getPosition();
          if (currentPosition > 200) {
            FileLogger.getInstance().debug(TAG, "getDecodeBuffer getCurrentPosition: " + getPosition() + " so seek to currentPosition");
            if (decoder != null) {
              decoder.seekTo(currentPosition * 1000);
            }
          }
        }
        AudioFileDecoder decoder = this.decoder;
        if (looping && decoder.outputDone) {
          // a looping player does not signal completion, so the decoder rewinds here
          rewind(decoder);
        }
        // Holds the input sample length first, then is reused for the decoded output length.
        int size = 0;
        if (!decoder.inputDone) {
          int inIndex = decoder.codec.dequeueInputBuffer(0);
          if (inIndex >= 0) { // 有效输入缓冲区索引
            ByteBuffer codecData;
            if (SdkVersion.isSdkAtLeast(21)) {
              codecData = decoder.codec.getInputBuffer(inIndex);
            } else {
              codecData = decoder.codec.getInputBuffers()[inIndex];
            }
            assert codecData != null;
            size = decoder.extractor.readSampleData(codecData, 0);
            // A read of zero or less marks the end of input, and an empty buffer is still queued
            // with BUFFER_FLAG_END_OF_STREAM so the codec can drain.
            if (size <= 0) {
              decoder.inputDone = true;
              size = 0;
            }
            long timeStampUs = decoder.extractor.getSampleTime();
            int flags = decoder.extractor.getSampleFlags();
            if (decoder.inputDone) {
              flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }
            decoder.codec.queueInputBuffer(inIndex, 0, size, timeStampUs, flags);
            // Moves the extractor to the next sample so the following call reads new data.
            decoder.extractor.advance();
          } else {
            FileLogger.getInstance().debug("AudioFileDecoder", "decoder dequeue input buffer error : " + inIndex);
          }
        }
        if (!decoder.outputDone) {
          MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
          // A timeout of 0 keeps the dequeue from blocking, and hasOutput is reset first so it is
          // true only when this call got a buffer.
          int outIndex = decoder.codec.dequeueOutputBuffer(bufferInfo, 0);
          decoder.hasOutput = false;
          // The three INFO cases only log, and the call then returns null.
          switch (outIndex) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
             FileLogger.getInstance().debug("AudioFileDecoder", "decode:INFO_OUTPUT_BUFFERS_CHANGED");
              break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
              FileLogger.getInstance().info("AudioFileDecoder", "decode:INFO_OUTPUT_FORMAT_CHANGED");
              // 参考：https://developer.android.com/reference/android/media/MediaCodec.html
              //format应该和input media的format一致，除了两种情况:
              //1: "csd-0" 和 "csd-1", 用以描述原始数据的格式和编解码器的配置
              //可以通过MediaExtractor.getTrackFormat,或者MediaFormat.getByteBuffer访问这两个key
              //所有output buffers 从 第一块输出buffer都是以BUFFER_FLAG_CODEC_CONFIG标记的
              //2：音频通道的数量可以不同
              FileLogger.getInstance().info("AudioFileDecoder", "decode output new format:" + decoder.codec.getOutputFormat().toString());
              break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
              FileLogger.getInstance().debug("AudioFileDecoder", "decode:INFO_TRY_AGAIN_LATER");
              break;
            default:
              if (outIndex >= 0) { // 有效输出缓冲区索引
                // The end-of-stream buffer's data is still copied and returned; outputDone stops
                // further dequeues until a rewind.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                  decoder.outputDone = true;
                }
                ByteBuffer outputData;
                if (SdkVersion.isSdkAtLeast(21)) {
                  outputData = decoder.codec.getOutputBuffer(outIndex);
                } else {
                  outputData = decoder.codec.getOutputBuffers()[outIndex];
                }
                size = bufferInfo.size;
                // pcmData is reused across calls while the size stays the same, so callers get the
                // same array back each time.
                if (decoder.pcmData == null || decoder.pcmData.length != size) {
                  decoder.pcmData = new byte[size];
                }
                // Copies the decoded bytes, then clear resets the codec buffer before
                // releaseOutputBuffer hands it back.
                outputData.get(decoder.pcmData);
                outputData.clear();
                // For two channels, monoData is rebuilt from pcmData on every buffer.
                int channels = decoder.getChannelCount();
                if (channels == 2) { //双声道把数据封装为单声道
                  decoder.monoData = AudioFileDecoder.toMono(decoder.getChannelCount(), decoder.pcmData);
                }
                decoder.codec.releaseOutputBuffer(outIndex, false);
                decoder.hasOutput = true;
              } else {
                FileLogger.getInstance().error("AudioFileDecoder", "decoder dequeue output buffer error : " + outIndex, null);
              }
              break;
          }
        }
        int decodeFlag = this.decoder.hasOutput ? 1 : 0;
        int eosFlag = decoder.outputDone ? 1 : 0;

        // Returns the mono copy for two-channel audio and the raw bytes otherwise. A null result
        // only means no data came out on this call.
        if (decodeFlag == 1) {
          if (this.decoder.getChannelCount() == 2) {
            return this.decoder.monoData;
          } else {
            return this.decoder.pcmData;
          }
        }
      }
    } catch (Exception e) {
      FileLogger.getInstance().error(TAG, "getDecodeBuffer failed: ", e);
    }
    return null;
  }

  public interface PlayerCallback {
  }
}
