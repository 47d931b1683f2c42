/*
 * Replays the latest recognizer audio. It builds a file name from
 * GenerateLanguageModelFunction.counter, looks for that file in the shared rawLogDir, and streams
 * its bytes to an AudioTrack as 16 kHz mono 16-bit PCM. The bytes are not parsed, so the file has
 * to hold raw samples in that format. Any error is logged, and the call returns null.
 */
package fr.dalrera.androsphinx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayLastSRRecordingFunction implements FREFunction {

    private static final String TAG = "PlayLastSRRecording";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Log.i(TAG, "entering function");
        File logDir = new File(GenerateLanguageModelFunction.rawLogDir);
        // Pads the counter to nine digits for values up to 999: 7 gives "000000007.raw", 42 gives
        // "000000042.raw" and 123 gives "000000123.raw". From 1000 on no extra zero is added, so
        // 1234 gives "0000001234.raw".
        String zeroes = "000000";
        if (GenerateLanguageModelFunction.counter < 10) zeroes += "00";
        else if (GenerateLanguageModelFunction.counter < 100) zeroes += "0";
        String rawFileName = zeroes + GenerateLanguageModelFunction.counter + ".raw";
        Log.d(TAG, "Will play last SR file " + rawFileName);

        File rawFile = new File(logDir, rawFileName);

        try {
            Log.i(TAG, "playing audio file");
            PlayAudioFileViaAudioTrack(rawFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error: " + e.getMessage());

        }
        return null;
    }

    private void PlayAudioFileViaAudioTrack(String filePath) throws IOException {
        int intSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

        AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);

        float maxVol = AudioTrack.getMaxVolume();

        at.setStereoVolume(maxVol, maxVol);

        File file = new File(filePath);

        // Reads up to 512 KiB per pass. In streaming mode write blocks until the chunk is queued,
        // so the call returns only close to the end of playback.
        byte[] byteData = new byte[524288];

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            at.release();
            // The track is released before the rethrow, so a missing file does not leave it
            // allocated; call catches and logs the exception.
            throw e1;
        }

        int ret = 0;
        int size = (int) file.length();
        at.play();


        int i = 0;

        try {
            // The loop stops at the length measured before reading or at end of stream, whichever
            // comes first.
            while (i < size) {

                ret = in.read(byteData, 0, byteData.length);

                if (ret == -1) {//end of stream 
                    break;
                }

                at.write(byteData, 0, ret);
                i += ret;
            }
        } finally {
            in.close();
            at.stop();

            at.release();
        }

    }
}
