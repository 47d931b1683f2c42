/*
 * Plays the audio file whose path is args[0] through a MediaPlayer. Playback goes on
 * asynchronously after call returns null, and any failure is only printed.
 */
package fr.dalrera.androsphinx;

import android.media.MediaPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.IOException;

public class PlayRecordingFileFunction implements FREFunction {
 
    private static final String TAG = "PlayRecordingFileFunction";
    MediaPlayer mediaPlayer;
    
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        try {
          
            String recordingPath = args[0].getAsString();
            PlayAudioFileViaMediaPlayer(recordingPath);
        
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }  
    
    private void PlayAudioFileViaMediaPlayer(String filePath) throws IOException
    {
       // Each call creates a new player, and the field keeps only the most recent one.
       mediaPlayer = new MediaPlayer();
       try {
           mediaPlayer.setDataSource(filePath);
           mediaPlayer.prepare();
       } catch (IOException | RuntimeException e) {
           // A player that fails to open or prepare is released before the exception propagates to
           // call.
           mediaPlayer.release();
           throw e;
       }
       // Releases the player that completed; each call replaces the field with a new player.
       mediaPlayer.setOnCompletionListener(mp -> mp.release());
       mediaPlayer.start();
    }
}
